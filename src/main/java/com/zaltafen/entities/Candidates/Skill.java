/*
 * Skill entry pairing an id with a name; after construction only the name can be read.
 */
package com.zaltafen.entities.Candidates;

public class Skill {

    private int IdSkill;
    private String SkillName;

    public Skill(int idSkill, String skillName) {
        IdSkill = idSkill;
        SkillName = skillName;
    }

    public String getSkillName() {
        return SkillName;
    }
}
