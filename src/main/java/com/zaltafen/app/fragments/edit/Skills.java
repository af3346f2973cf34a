/*
 * Shows the current candidate's skills as wrapping chips with a total count, or an info panel when
 * the candidate has none. The list is read from Singleton.getCandidate() in both onCreateView and
 * onResume, so changes made in the skills editor appear when this fragment comes back. Tapping the
 * info panel or the add button opens that editor.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Skill;
import com.zaltafen.entities.GenericList;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Utilities;

public class Skills extends FragmentBase implements View.OnClickListener {
    /**
     * Kept final and refilled with setList on each load. Only its list is read afterwards, for the
     * chips and for the count.
     */
    private final GenericList<Skill> skills = new GenericList<>();

    private AppCompatTextView total;
    private FlexboxLayout content;
    private Info info;
    private NestedScrollView scroll;
    private FloatingActionButton button;

    public static Skills instance;
    /**
     * Static, so it is shared by every Skills fragment and holds the activity of the most recent
     * onCreateView. onClick uses it as the Intent context.
     */
    public static Edit parent;

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        loadData();
    }

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_skills_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_skills, container, false);
        parent = (Edit) getActivity();

        info = view.findViewById(R.id.cEdit_Skills_Info);
        scroll = view.findViewById(R.id.sEdit_Skills_Scroll);
        content = view.findViewById(R.id.cEdit_Skills_Content);
        total = view.findViewById(R.id.tEdit_Skills_Total);
        button = view.findViewById(R.id.bEdit_Skills_Add);

        info.setOnClickListener(this);
        button.setOnClickListener(this);

        loadData();
        return view;
    }

    private void loadData() {
        // With no skills, only visibility changes. Chips from an earlier load stay in content but
        // sit inside the hidden scroll view.
        if (Singleton.getCandidate().getSkills().size() > 0) {
            skills.setList(Singleton.getCandidate().getSkills());
            // Cleared first because loadData runs on every resume. Without this, each return would
            // append a second set of chips.
            content.removeAllViews();
            for (Skill item : skills.getList()) {
                StringBuilder sb = new StringBuilder();
                sb.append(item.getSkillName());

                LayoutInflater inflater = (LayoutInflater) (Singleton.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                // 5 dp is converted to pixels for the screen density and set on all four sides, so
                // neighbouring chips end up 10 dp apart.
                int margin = (int) Systems.dipToPixels(5.0F);
                params.setMargins(margin, margin, margin, margin);

                TextView chip = (TextView) inflater.inflate(R.layout.widget_textview_chips, content, false);
                chip.setLayoutParams(params);
                chip.setDrawableRight(0);
                chip.setEllipsize(TextUtils.TruncateAt.END);
                chip.setText(sb);

                content.addView(chip);
            }
            // The plural form is picked by the count, and the same count is shown formatted by
            // Texts.numberFormat. For example, 1 skill selects the singular form and 12 selects
            // the plural one.
            total.setText(getResources().getQuantityString(R.plurals.edit_skill_number, skills.getList().size(), Texts.numberFormat(skills.getList().size())));

            info.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            scroll.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so the info panel and the add button both open the same
        // editor with no extras.
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Skills.class);
        startActivity(intent);
    }
}
