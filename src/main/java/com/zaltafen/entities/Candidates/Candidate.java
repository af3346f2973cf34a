/*
 * Holds the candidate's whole profile as one Gson-mapped object and keeps it in step with the
 * service and local storage. A fresh reply is merged in with update(), which overwrites the
 * profile fields by reference, and save() writes the object back. update() and the updateX setters
 * leave saving to the caller, while insertVacancy() and Validated() save at once. Most list and
 * object getters create and store an empty value on first read, so reading can change what a later
 * save() writes. The derived helpers (tag, full name, location, knowledge groups) recompute their
 * results on each call.
 */
package com.zaltafen.entities.Candidates;

import com.google.gson.Gson;
import com.zaltafen.entities.Settings;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in candidate. It is kept in memory by Singleton and stored as JSON in the
 * "Candidate" preference, so the field names are the JSON keys. A candidate that has not signed
 * in has IdCandidate 0.
 */
public class Candidate {

    /**
     * Read by exist() and placed first in getTag(); Gson leaves it at 0 when the JSON has no
     * IdCandidate key.
     */
    private long IdCandidate;
    private int IdUser;
    private String Email;
    private String Password;
    private String Name;
    private String Surname;
    private String Job;
    private String Resume;
    private String Photo;
    private byte IdSex;
    private String BirthDate;
    private int Age;
    private int IdMaritalStatus;
    private int IdNationality;
    private int IdDocumentType;
    private String CPF;
    private String Phone1;
    private String Phone2;
    private String Address;
    private int Number;
    private String CEP;
    private String Complement;
    /**
     * IdLocation2 and Location2 are copied as a pair by update(), but getLocation() uses only the
     * Location2 text, never the id.
     */
    private int IdLocation2;
    private String Location2;
    private long IdLocation3;
    private String Location3;
    /**
     * 999 in either coordinate means the candidate has no position.
     */
    private double Latitude;
    private double Longitude;
    private int IdGenderIdentity;
    private int IdSexualOrientation;
    private int IdRace;
    private String DeficiencyInformation;
    private int IdStatus;
    private int IdVisibility;
    private boolean Premium;
    private boolean Validated;
    private boolean Incomplete;
    private boolean NDR;
    private List<Integer> Vehicles;
    private List<Integer> Licenses;
    private List<Integer> Deficiencies;
    /**
     * Unlike the other lists, getMultimedias() returns this field as stored, so it is null when
     * the JSON had no Multimedias value.
     */
    private List<Multimedia> Multimedias;
    private List<Experience> Experiences;
    private List<Studie> Studies;
    private List<Language> Languages;
    private List<Knowledge> Knowledges;
    private List<Skill> Skills;
    /**
     * Preference and Contract have no default: their getters return the field as stored, which is
     * null when the JSON lacks them.
     */
    private Preference Preference;
    private Contract Contract;
    private Competences Competences;
    private TestList Tests;
    /**
     * Ids of the vacancies the candidate has applied to.
     */
    private List<Long> Vacancies;
    private Settings Settings;
    /**
     * Lowercase unlike the other fields, so its JSON key is "error"; update() does not copy it, so
     * this object keeps whatever error was parsed into it.
     */
    private com.zaltafen.entities.Error error;

    // --------------------------------------------------------------------------------
    //  PUBLIC METHODS
    // --------------------------------------------------------------------------------

    /**
     * An id of 0 or less means nobody is signed in.
     */
    public boolean exist() {
        // A Candidate built with new, or parsed from JSON without IdCandidate, has 0 and so
        // returns false.
        return IdCandidate > 0;
    }

    /**
     * Stores the candidate as JSON in the "Candidate" preference, where Singleton reads it back.
     */
    public void save() {
        // Gson writes every non-transient field, Password and error included, and by default skips
        // nulls, so a list still null is left out while one created by a getter is written as an
        // empty array.
        Preferences.save("Candidate", new Gson().toJson(this));
    }

    /**
     * Takes every field from a candidate returned by the service, its Settings included. The
     * reply's error is not copied. Call save() afterwards to keep the result.
     */
    public void update(Candidate candidate) {
        // Fields are assigned by reference, not copied, so afterwards this candidate shares its
        // lists and objects with the argument. A null in the reply overwrites the stored value
        // with null, and the lazy getters then recreate empty lists.
        IdCandidate = candidate.IdCandidate;
        IdUser = candidate.IdUser;
        Email = candidate.Email;
        Password = candidate.Password;
        Name = candidate.Name;
        Surname = candidate.Surname;
        Job = candidate.Job;
        Resume = candidate.Resume;
        Photo = candidate.Photo;
        IdSex = candidate.IdSex;
        BirthDate = candidate.BirthDate;
        Age = candidate.Age;
        IdMaritalStatus = candidate.IdMaritalStatus;
        IdNationality = candidate.IdNationality;
        IdDocumentType = candidate.IdDocumentType;
        CPF = candidate.CPF;
        Phone1 = candidate.Phone1;
        Phone2 = candidate.Phone2;
        Address = candidate.Address;
        Number = candidate.Number;
        CEP = candidate.CEP;
        Complement = candidate.Complement;
        IdLocation2 = candidate.IdLocation2;
        Location2 = candidate.Location2;
        IdLocation3 = candidate.IdLocation3;
        Location3 = candidate.Location3;
        Latitude = candidate.Latitude;
        Longitude = candidate.Longitude;
        IdGenderIdentity = candidate.IdGenderIdentity;
        IdSexualOrientation = candidate.IdSexualOrientation;
        IdRace = candidate.IdRace;
        DeficiencyInformation = candidate.DeficiencyInformation;
        IdStatus = candidate.IdStatus;
        IdVisibility = candidate.IdVisibility;
        Premium = candidate.Premium;
        Validated = candidate.Validated;
        Incomplete = candidate.Incomplete;
        NDR = candidate.NDR;
        Vehicles = candidate.Vehicles;
        Licenses = candidate.Licenses;
        Deficiencies = candidate.Deficiencies;
        Multimedias = candidate.Multimedias;
        Experiences = candidate.Experiences;
        Studies = candidate.Studies;
        Languages = candidate.Languages;
        Knowledges = candidate.Knowledges;
        Skills = candidate.Skills;
        Preference = candidate.Preference;
        Contract = candidate.Contract;
        Competences = candidate.Competences;
        Tests = candidate.Tests;
        Vacancies = candidate.Vacancies;
        Settings = candidate.Settings;
    }

    /**
     * Reloads the candidate from the service; the Read task stores the result in Singleton.
     */
    public void read() {
        WSCandidates.Read.getInstance().execute();
    }

    public void updateCounters() {
        // Refreshes the counters held by Singleton; no field of this candidate is read or changed.
        Singleton.getCounters().update();
    }

    /**
     * These setters replace a whole list or object by reference and do not save; call save() to
     * keep the change.
     */
    public void updateExperiences(List<Experience> experiences) {
        Experiences = experiences;
    }

    public void updateStudies(List<Studie> studies) {
        Studies = studies;
    }

    public void updateLanguages(List<Language> languages) {
        Languages = languages;
    }

    public void updateSkills(List<Skill> skills) {
        Skills = skills;
    }

    public void updateCompetences(Competences competences) {
        Competences = competences;
    }

    /**
     * Records an application to a vacancy, once, and saves the candidate.
     */
    public void insertVacancy(long idVacancy) {
        // The isMatch() check keeps each id once, so a repeated call neither adds a duplicate nor
        // rewrites the preference.
        if (!isMatch(idVacancy)) {
            getVacancies().add(idVacancy);
            save();
        }
    }

    public boolean isMatch(long idVacancy) {
        // getVacancies() turns a null list into an empty one, so a candidate with no applications
        // returns false instead of failing.
        return getVacancies().contains(idVacancy);
    }

    /**
     * Marks the account as validated and saves the candidate.
     */
    public void Validated(boolean validated) {
        // save() writes the whole object, so any unsaved change made earlier is stored along with
        // the flag.
        Validated = validated;
        save();
    }

    public boolean hasCoordinates() {
        // Both values are compared exactly with 999, and either one alone removes the position:
        // Latitude 999 with Longitude -46.6 gives false. The default 0.0 of a new candidate counts
        // as a position.
        return Latitude != 999 && Longitude != 999;
    }

    /**
     * Text made of everything the navigation menu shows, so a change in it tells a screen to
     * redraw the menu.
     */
    public String getTag() {
        // Nulls print as text: IdCandidate 42, Premium true, IdSex 1, Name "Ana", no surname, Job
        // null and Photo null give "42|true|1|Ana|null|null".
        return IdCandidate + "|" + Premium + "|" + IdSex + "|" + getFullName() + "|" + Job + "|" + Photo;
    }

    public String getFullName() {
        // Missing parts become empty text and trim() drops the space left between them: Name null
        // and Surname "Silva" give " Silva", trimmed to "Silva"; both null give an empty string.
        return ((Name != null ? Name : "") + " " + (Surname != null ? Surname : "")).trim();
    }

    /**
     * "City - State", or only the city when the state is empty.
     */
    public String getLocation() {
        // Only Location2 is checked: Location3 "Campinas" with Location2 "SP" gives "Campinas -
        // SP", and with Location2 "" gives "Campinas".
        if (Location2 == null || Location2.isEmpty()) {
            return Location3;
        } else {
            return Location3 + " - " + Location2;
        }
    }

    /**
     * First-level knowledge ids, each once, in the order they first appear.
     */
    public List<Integer> getIdKnowledges1() {
        // contains() keeps only the first occurrence of each group: pairs (3,10), (5,20), (3,11)
        // give [3, 5]. An empty knowledge list gives an empty result.
        List<Integer> ids = new ArrayList<>();
        for (Knowledge knowledge : getKnowledges())
            if (!ids.contains(knowledge.getIdKnowledge1()))
                ids.add(knowledge.getIdKnowledge1());
        return ids;
    }

    /**
     * Second-level knowledge ids of one first-level group.
     */
    public List<Integer> getIdKnowledges2(int idKnowledge1) {
        // With the same pairs, group 3 gives [10, 11] and an unknown group gives an empty list; a
        // pair stored twice appears twice.
        List<Integer> ids = new ArrayList<>();
        for (Knowledge knowledge : getKnowledges())
            if (knowledge.getIdKnowledge1() == idKnowledge1)
                ids.add(knowledge.getIdKnowledge2());
        return ids;
    }

    // --------------------------------------------------------------------------------
    //  GETTERS & SETTERS
    // --------------------------------------------------------------------------------

    public long getIdCandidate() {
        return IdCandidate;
    }

    public int getIdUser() {
        return IdUser;
    }

    public String getEmail() {
        return Email;
    }

    public String getPassword() {
        return Password;
    }

    public String getName() {
        return Name;
    }

    public String getJob() {
        return Job;
    }

    public String getResume() {
        return Resume;
    }

    public String getPhoto() {
        return Photo;
    }

    public byte getIdSex() {
        return IdSex;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public int getAge() {
        return Age;
    }

    public int getIdMaritalStatus() {
        return IdMaritalStatus;
    }

    public int getIdNationality() {
        return IdNationality;
    }

    public int getIdDocumentType() {
        return IdDocumentType;
    }

    public String getCPF() {
        return CPF;
    }

    public String getPhone1() {
        return Phone1;
    }

    public String getPhone2() {
        return Phone2;
    }

    public String getAddress() {
        return Address;
    }

    public int getNumber() {
        return Number;
    }

    public String getCEP() {
        return CEP;
    }

    public String getComplement() {
        return Complement;
    }

    public int getIdLocation2() {
        return IdLocation2;
    }

    public long getIdLocation3() {
        return IdLocation3;
    }

    public String getLocation3() {
        return Location3;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getIdGenderIdentity() {
        return IdGenderIdentity;
    }

    public int getIdSexualOrientation() {
        return IdSexualOrientation;
    }

    public int getIdRace() {
        return IdRace;
    }

    public String getDeficiencyInformation() {
        return DeficiencyInformation;
    }

    public int getIdStatus() {
        return IdStatus;
    }

    public int getIdVisibility() {
        return IdVisibility;
    }

    public boolean isPremium() {
        return Premium;
    }

    public boolean isValidated() {
        return Validated;
    }

    public boolean isIncomplete() {
        return Incomplete;
    }

    public boolean isNDR() {
        return NDR;
    }

    // The list getters below replace null with a stored empty list, so callers can check size()
    // or add without a null check.

    public List<Integer> getVehicles() {
        if (Vehicles == null) {
            Vehicles = new ArrayList<>();
        }
        return Vehicles;
    }

    public List<Integer> getLicenses() {
        if (Licenses == null) {
            Licenses = new ArrayList<>();
        }
        return Licenses;
    }

    public List<Integer> getDeficiencies() {
        if (Deficiencies == null) {
            Deficiencies = new ArrayList<>();
        }
        return Deficiencies;
    }

    public List<Multimedia> getMultimedias() {
        return Multimedias;
    }

    public List<Experience> getExperiences() {
        if (Experiences == null) {
            Experiences = new ArrayList<>();
        }
        return Experiences;
    }

    public List<Studie> getStudies() {
        if (Studies == null) {
            Studies = new ArrayList<>();
        }
        return Studies;
    }

    public List<Language> getLanguages() {
        if (Languages == null) {
            Languages = new ArrayList<>();
        }
        return Languages;
    }

    public List<Knowledge> getKnowledges() {
        if (Knowledges == null) {
            Knowledges = new ArrayList<>();
        }
        return Knowledges;
    }

    public List<Skill> getSkills() {
        if (Skills == null) {
            Skills = new ArrayList<>();
        }
        return Skills;
    }

    public List<Long> getVacancies() {
        if (Vacancies == null) {
            Vacancies = new ArrayList<>();
        }
        return Vacancies;
    }

    public TestList getTests() {
        if (Tests == null) {
            Tests = new TestList();
        }
        return Tests;
    }

    /**
     * Never null: a candidate without an evaluation gets an empty one (not enabled, not started).
     */
    public Competences getCompetences() {
        if (Competences == null) {
            Competences = new Competences();
        }
        return Competences;
    }

    public Preference getPreference() {
        return Preference;
    }

    public Contract getContract() {
        return Contract;
    }

    /**
     * Never null: the default Settings apply until the candidate changes them.
     */
    public Settings getSettings() {
        if (Settings == null) {
            Settings = new Settings();
        }
        return Settings;
    }

    /**
     * Passing null is allowed: the next getSettings() call puts default Settings back.
     */
    public void setSettings(Settings settings) {
        Settings = settings;
    }

    /**
     * No method here assigns it, so it holds only what was parsed into this object.
     */
    public com.zaltafen.entities.Error getError() {
        return error;
    }
}
