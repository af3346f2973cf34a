/*
 * Edits the logged-in candidate's skill list and sends the whole list to the server. The skills
 * held by the Singleton candidate are copied into a local working list, and every chip in the
 * flexbox is drawn from that list. Typing into the autocomplete and pressing include adds a skill.
 * Tapping a chip's right-hand icon removes that skill. After either change all chips are rebuilt.
 * Apply posts the working list through WSCandidates.UpdateSkills. On success the returned list
 * replaces the candidate's skills and is saved before the screen closes.
 */
package com.zaltafen.app.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Skill;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

public class Skills extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<List<Skill>> {
    //*********** Properties  **********//
    public static Skills instance;
    private LinearLayout llHeader;
    private AutoComplete aEditSkill;
    private FlexboxLayout lSkills;
    private AppCompatButton bIncludeSkill;
    /**
     * Working copy of the skills. Include appends to it, removal swaps in a new list, and Apply
     * sends it; the candidate object is untouched until the server replies.
     */
    private List<Skill> skills;

    private TextView tApply;
    private TextView tCancel;

    //*********** Special Methods  **********//
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_skills_title);
        super.setAccess(Enums.Accessibility.Private);
        instance = this;
        loadLayout();
        loadData();
    }

    //*********** Load Data  **********//
    private void loadLayout() {
        setContentView(R.layout.activity_edit_skills, R.layout.activity_header_skills, R.layout.activity_footer);
        llHeader = (LinearLayout)findViewById(R.id.llHeader_Skill);
        aEditSkill = (AutoComplete)findViewById(R.id.aEdit_Skill);
        bIncludeSkill = (AppCompatButton)findViewById(R.id.bInclude_Skill);
        lSkills = (FlexboxLayout)findViewById(R.id.lEdit_Candidate_Skills);

        tApply = (TextView) findViewById(R.id.tFooter_Apply);
        tCancel = (TextView) findViewById(R.id.tFooter_Cancel);

        tCancel.setVisibility(View.VISIBLE);

        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);

        bIncludeSkill.setOnClickListener(this);
    }

    private void loadData() {
        Candidate candidato = Singleton.getCandidate();
        if (candidato.getSkills() != null) {
            // A new ArrayList copies the candidate's skills, so edits here change nothing on the
            // candidate until the save succeeds.
            skills = new ArrayList<>(candidato.getSkills());
            refreshSkills();
        }
    }

    private void refreshSkills() {
        // All chips are removed before re-adding, so the layout mirrors the list exactly and never
        // shows a removed skill twice.
        lSkills.removeAllViews();
        for (Skill skill : skills) {
            String iName = skill.getSkillName();
            TextView chip = (TextView) ((LayoutInflater)Singleton.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.widget_textview_chips, lSkills, false);   //No attach

            FlexboxLayout.LayoutParams lParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 4dp margin on every side, converted to pixels for the current screen density.
            int padding = (int)Systems.dipToPixels(4);
            lParams.setMargins(padding, padding, padding, padding);

            chip.setLayoutParams(lParams);
            chip.setOnTouchListener(new View.OnTouchListener() {
                // The skill name is captured per chip so the listener knows which entry to drop.
                final String skillName = iName;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Drawable[] dw = ((TextView)v).getCompoundDrawables();
                        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                        // right-hand (delete) icon.
                        Drawable icon = dw.length > 0 ? dw[2] : null;
                        // A press only counts as a delete when its X lies within one icon width of
                        // the chip's right edge; e.g. right = 300 and icon width 40 means X must
                        // be at least 260.
                        if (icon != null && event.getRawX() >= (v.getRight() - dw[2].getBounds().width())) {
                            // Builds a fresh list of the remaining skills, swaps it in and
                            // redraws. Returning true consumes the touch.
                            List<Skill> newSkills = new ArrayList<>();
                            for (Skill skill : skills)
                                if (skill.getSkillName() != skillName)
                                    newSkills.add(skill);
                            skills = newSkills;
                            refreshSkills();
                            return true;
                        }
                    }
                    // Touches outside the icon are not consumed, so the chip keeps its normal
                    // touch handling.
                    return false;
                }
            });
            chip.setText(String.valueOf(iName));
            lSkills.addView(chip);
        }
    }

    //*********** Activity Overrides  **********//
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bInclude_Skill:
                IncludeChip();
                break;
            case R.id.tFooter_Apply:
                SaveChanges();
                break;
        }
    }

    //*********** Special Methods  **********//
    private void IncludeChip() {
        Utilities.closeKeyBoard();
        // An empty input does nothing; the keyboard is still closed first.
        if (!TextUtils.isEmpty(aEditSkill.getText()))
        {
            // Duplicate check ignores case, so "Java" is not added when "java" is already listed.
            boolean yaExiste = false;
            for (Skill s : skills)
                if (s.getSkillName().toLowerCase().equals(aEditSkill.getText().toLowerCase()))
                {
                    yaExiste = true;
                    break;
                }
            if (!yaExiste)
                skills.add(new Skill(aEditSkill.getValue(), aEditSkill.getText()));
            // The input is cleared and the chips redrawn even when the entry was a duplicate.
            aEditSkill.clear();
            refreshSkills();
        }
    }

    private void SaveChanges() {
        // The disabled Apply button blocks a second submit while the request runs; onFailure
        // enables it again.
        if (tApply.isEnabled())  {
            Tracker.click("CLICK_SAVE");
            tApply.setEnabled(false);
            Utilities.closeKeyBoard();
            WSCandidates.UpdateSkills.Params params = new WSCandidates.UpdateSkills.Params(skills);
            WSCandidates.UpdateSkills.getInstance(getString(R.string.sending), this).execute(params);
        }
    }

    private boolean validate() {
        return skills.size() > 0;
    }

    @Override
    public void onSuccess(List<Skill> result) {
        // The server's returned list, not the local copy, becomes the candidate's skills, and it
        // is persisted before finishing.
        Singleton.getCandidate().updateSkills(result);
        Singleton.getCandidate().save();
        finish();
    }

    @Override
    public void onFailure (Exception ex) {
        Utilities.closeKeyBoard();
        // The error snackbar is anchored on Edit.instance's layout. Apply is re-enabled so the
        // user can retry.
        Snackbar.make(Edit.instance.getLayout(), getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        tApply.setEnabled(true);
    }
}
