/*
 * Shows the candidate's job preferences (working hours, contract type, managerial level range and
 * minimum salary) on a tab of the Edit activity. loadData reads the Preference from Singleton's
 * candidate, looks each id up in the matching dictionary and writes the text into the bound views;
 * it runs at the end of onCreateView and again on every resume. Unlike the other tabs there is no
 * empty-state placeholder, and the edit button opens the objectives editing activity.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Utilities;

public class Objectives extends FragmentBase implements View.OnClickListener {

    // <editor-folder desc="CONSTRUCTOR">
    public static Objectives instance;

    // </editor-folder desc="CONSTRUCTOR">

    // <editor-folder desc="PARAMETERS">
    public static Edit parent;
    // </editor-folder>

    // <editor-folder desc="ATTRIBUTES">
    private TextView tWorkingHours;
    private TextView tContractWorkType;
    private TextView tManagerialLevel;
    private TextView tSalary;
    private FloatingActionButton bEdit;

    // </editor-folder>

    // <editor-folder desc="FRAGMENT">
    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_objectives_tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // INITIALIZING DATA
        loadData();

        // Hide keyboard
        Utilities.closeKeyBoard();
    }

    // </editor-folder desc="FRAGMENT">

    // <editor-folder desc="COMPONENTS">
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INITIALIZE VIEW
        View root = inflater.inflate(R.layout.fragment_edit_objectives, container, false);

        // INSTANCE FRAGMENT PARENT
        parent = (Edit) getActivity();

        // INSTANCE VIEW WIDGETS
        tWorkingHours = (TextView) root.findViewById(R.id.tEdit_Objectives_WorkingHours);
        tContractWorkType = (TextView) root.findViewById(R.id.tEdit_Objectives_ContractWorkType);
        tManagerialLevel = (TextView) root.findViewById(R.id.tEdit_Objectives_ManagerialLevel);
        tSalary = (TextView) root.findViewById(R.id.tEdit_Objectives_Salary);
        bEdit = (FloatingActionButton) root.findViewById(R.id.bEdit_Objectives_Edit);

        // EVENTS
        bEdit.setOnClickListener(this);

        loadData();

        return root;
    }
    // </editor-folder desc="COMPONENTS">

    // <editor-folder desc="METHODS">
    private void loadData() {
        // The Preference is read fresh on each call, so values saved in the editing activity show
        // after resume.
        Preference preference = Singleton.getCandidate().getPreference();

        Dictionary workingHours = Singleton.getDictionaries().get(Enums.Dictionaries.WorkingHours, preference.getIdWorkingHours(), 0);
        Dictionary workType = Singleton.getDictionaries().get(Enums.Dictionaries.ContractWorkType, preference.getIdContractWorkType(), 0);
        Dictionary managerMin = Singleton.getDictionaries().get(Enums.Dictionaries.ManagerialLevel, preference.getIdManagerialLevelMin(), 0);
        Dictionary managerMax = Singleton.getDictionaries().get(Enums.Dictionaries.ManagerialLevel, preference.getIdManagerialLevelMax(), 0);

        // A null dictionary entry leaves the field as an empty string instead of failing on
        // getText.
        tWorkingHours.setText(workingHours != null ? workingHours.getText() : "");
        tContractWorkType.setText(workType != null ? workType.getText() : "");

        // The managerial text is written only when a minimum-level entry was found.
        if (managerMin != null) {
            String manager = managerMin.getText();
            if (managerMax != null) {
                // Equal min and max ids show just the minimum's text, and different ids fill the
                // range string resource with both texts; for ids 2 and 4 the format gets the
                // level-2 text, then the level-4 text. A missing maximum entry also leaves just
                // the minimum.
                manager = preference.getIdManagerialLevelMin() == preference.getIdManagerialLevelMax() ? manager : parent.getString(R.string.edit_objectives_manageriallevel, manager, managerMax.getText());
            }
            tManagerialLevel.setText(manager);
        }

        // The minimum salary is formatted by Texts.numberFormat and then inserted into the salary
        // string resource; the salary line is always written, unlike the managerial one.
        tSalary.setText(getString(R.string.edit_objectives_salary, Texts.numberFormat(preference.getSalaryMin())));
    }
    // </editor-folder desc="METHODS">

    // <editor-folder desc="EVENTS">
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Objectives.class);
        // Opens the editing activity of the same simple name with no extras.
        startActivity(intent);
    }
    // </editor-folder>
}
