/*
 * Edits the candidate's gender identity, sexual orientation and race as spinner values. It runs
 * either as a step of the registration flow, when the "register" extra is true, or as a plain
 * edit. The mode read in loadPrevious decides the header, the title and the button labels, and
 * whether the navigation icon and the dismiss button appear. Apply requires the consent checkbox
 * whenever any value is chosen and sends the three ids through WSCandidates.Update. A server error
 * or a failure re-enables Apply; a clean result is merged into Singleton's candidate, saved, and
 * the screen closes.
 */
package com.zaltafen.app.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

public class Diversity extends ActivityToolbar implements
		View.OnClickListener,
		IAsyncTaskHelper<Candidate>, CompoundButton.OnCheckedChangeListener {
	
	/* Instancia */
	public static Diversity instance;
	Context context = Singleton.getContext();

	/* Vistas */
	private TextView tApply,
			tCancel,
			tInfo,
			tError;
	private Spinner sGenderIdentify,
			sSexualOrientation,
			sRace;
	private AppCompatCheckBox cCheckBox;
	private View vSteps;
	private LinearLayout llHeader;

	/**
	 * Set from the intent in loadPrevious, before loadLayout and loadData read it; false unless
	 * the caller passes true.
	 */
	private Boolean register = false;
	/**
	 * Set from whether the stored preference key "ActionMatch" exists; when true, the registration
	 * title leaves out the edit_register_free text.
	 */
	private Boolean match = false;
	
	/* Creación */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		/* Valores por Defecto */
		super.setTitle(R.string.edit_modify_title);
		super.setAccess(Enums.Accessibility.Private);
		instance = this;
		
		/* Carga */
		loadPrevious();
		loadLayout();
		loadData();
		
	}
	
	@SuppressWarnings("unchecked")
	private void loadPrevious() {
	
		/* Previos */
		register = getIntent().getBooleanExtra("register", false);
		match = com.zaltafen.utilities.Preferences.exist("ActionMatch");

	}
	
	/* Vistas */
	
	private void loadLayout() {

		/* Layout & Títulos */
		int header = (register) ? R.layout.activity_header_steps : 0;
		// The steps header is inflated only in registration mode; otherwise 0 is passed for it.
		setContentView(R.layout.activity_edit_diversity, header, R.layout.activity_footer);

		/* Hace Invisible la Navegacion */
		if (register) {
			super.hideNavigationIcon();
		}

		/* Vistas */
		/* -- Encabezado */
		llHeader = findViewById(R.id.llHeader);
		vSteps = findViewById(R.id.vHeader_Steps);

		/* -- Diversidad */
		tInfo = findViewById(R.id.tEdit_Diversity_Info);
		sGenderIdentify = findViewById(R.id.sEdit_Diversity_GenderIdentify);
		sSexualOrientation = findViewById(R.id.sEdit_Diversity_SexualOrientation);
		sRace = findViewById(R.id.sEdit_Diversity_Race);

		/* -- CheckBox */
		cCheckBox = findViewById(R.id.cEdit_Diversity_Text);

		/* -- Error */
		tError 					= findViewById(R.id.tEdit_Diversity_Error);

		/* Vistas Comunes */
		tApply 					= findViewById(R.id.tFooter_Apply);
		tCancel					= findViewById(R.id.tFooter_Cancel);
		
		/* Eventos */
		cCheckBox.setOnCheckedChangeListener(this);
		tApply.setOnClickListener(this);
		tCancel.setOnClickListener(this);
		
	}
	
	private void loadData() {
		
		/* Candidato */
		Candidate candidate = Singleton.getCandidate();

		/* Header */
		if (register) {
			// In registration mode the header text and the steps bar weight both take the value 6;
			// plain edits use the modify title.
			setTitle(getString(R.string.edit_register_title, !match ? getString(R.string.edit_register_free) : ""), getString(R.string.edit_register_header, getString(R.string.edit_diversity_title), "6"));
			((LinearLayout.LayoutParams) vSteps.getLayoutParams()).weight = 6;
		}
		else {
			setTitle(R.string.edit_modify_title, R.string.edit_diversity_title);
		}

		/* Información */
		tInfo.setTextBold(getString(R.string.edit_diversity_info_link));
		// Only the link part of the info text is bold and clickable, with this activity as
		// listener; onClick opens the info dialog for the tEdit_Diversity_Info id.
		tInfo.setTextClickable(getString(R.string.edit_diversity_info_link), R.color.textColorLink, this);

		/* Diversidad */
		sGenderIdentify.setValue(candidate.getIdGenderIdentity());
		sSexualOrientation.setValue(candidate.getIdSexualOrientation());
		sRace.setValue(candidate.getIdRace());

		/* Botones */
		tApply.setText((register) ? R.string.next : R.string.save);
		// Apply reads Next during registration and Save otherwise; the Dismiss button shows only
		// in registration.
		tCancel.setText(R.string.dismiss);
		tCancel.setVisibility((register) ? View.VISIBLE : View.GONE);
		
	}
	
	/* onClick Handler */
	
	@Override
	public void onClick(View view) {
		
		/* Vista */
		switch (view.getId()) {
		
			case R.id.tFooter_Apply:
				onClickApply();
				break;

			case R.id.tEdit_Diversity_Info:
				onClickInfo();
				break;

			case R.id.tFooter_Cancel:
				onClickCancel();
				break;

		}
		
	}

	/**
	 * Styles the consent checkbox: checked uses the primary color with the medium font, and
	 * unchecked the tertiary color with the regular font.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int color = isChecked ? R.color.textColorPrimary : R.color.textColorTertiary;
		int font = isChecked ? R.font.source_sans_pro_medium : R.font.source_sans_pro;

		buttonView.setTextColor(ContextCompat.getColor(this, color));
		buttonView.setTypeface(ResourcesCompat.getFont(this, font));

	}

	/* Eventos */

	public void onClickApply() {
		
		/* Si está habilitado */
		if (tApply.isEnabled()) {
			
			/* Seguimiento */
			Tracker.click((register) ? "CLICK_NEXT" : "CLICK_SAVE");

			/* No se vuelve a permitir tocar guardar */
			tApply.setEnabled(false);

			/* No visibilidad del Teclado */
			Utilities.closeKeyBoard();
			
			/* Valida */
			if (validate()) {
	        	
	        	/* Género, Orientación & Raza */
	        	int genderIdentify = sGenderIdentify.getValue();
				int sexualOrientation = sSexualOrientation.getValue();
	        	int race = sRace.getValue();

				/* Parámetros */
				WSCandidates.Update.Params params = new WSCandidates.Update.Params(genderIdentify, sexualOrientation, race);
	        	
				/* Envía la actualización */
				WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);

	        }
			else {
				
				/* Ya puede volver a tocar guardar */
				tApply.setEnabled(true);

				// Validation fails only on missing consent, so tError is shown here; validate
				// itself hides it at the start of each pass.
				tError.setVisibility(View.VISIBLE);
				
			}
			
	    }
		
	}
	
	public void onClickInfo() {

		/* Abre el Popup */
		Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.edit_diversity_dialog_title, R.string.edit_diversity_dialog_message, true);
		dialog.withImage(R.drawable.bg_diversity);
		dialog.withGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		dialog.setAccept(R.string.accept);
		// The flag is set only when show reports that the dialog opened.
		if (dialog.show()) {
			Config.APP_DIALOG_ACTIVATE = true;
		}

    }

	public void onClickCancel() {

		// Closes without sending anything; in registration mode this is the Dismiss action.
		finish();

	}

	/* Validaciones */
	
	private boolean validate() {
		
		boolean valid = true;
		
		tError.setVisibility(View.GONE);

		// Only positive ids count as chosen: with all three spinners at 0 the form is valid
		// unticked, while race set to 2 makes the result depend on the checkbox.
		if (sGenderIdentify.getValue() > 0 || sSexualOrientation.getValue() > 0 || sRace.getValue() > 0) {
			valid = cCheckBox.isChecked();
		}

		return valid;
		
	}
	
	/* Resultados WebService */
	
	/**
	 * Resultado exitoso del servicio.
	 */
	public void onSuccess(Candidate candidate) {

		/* Error */
		if (candidate.getError().getId() > 0) {
			Snackbar.make(instance.getLayout(), candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
			// An error id above zero keeps the screen open with the server's message and
			// re-enables Apply, which onClickApply disabled before sending.
			tApply.setEnabled(true);
		}
		else {
			// Merged into the shared candidate before save, so the stored copy has the new values.
			Singleton.getCandidate().update(candidate);
			Singleton.getCandidate().save();
			finish();
		}

	}

	/**
	 * Resultado fallido en el servicio.
	 */
	public void onFailure(Exception exception) {

		/* Error */
		Snackbar.make(instance.getLayout(), getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
		// Re-enables Apply so the failed update can be sent again.
		tApply.setEnabled(true);

	}

}
