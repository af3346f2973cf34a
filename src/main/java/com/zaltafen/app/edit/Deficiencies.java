/*
 * Edits the candidate's deficiency ids, a free-text note and the attached documents, then sends
 * them to the server with WSCandidates.Update. loadData fills the views from Singleton's candidate
 * and copies its documents of type 16 into the documents list. That list is shared by the picker
 * callback, onDelete and the save parameters. Adding a file goes through a storage permission
 * check, the system document picker and a size and format check. Save is disabled while a request
 * runs and re-enabled by onFailure or by a server error in onSuccess; a clean result is merged
 * into the singleton candidate, saved, and the screen closes.
 */
package com.zaltafen.app.edit;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.holders.DocumentHolder;
import com.zaltafen.app.interfaces.IDownloader;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.utilities.Permissions;
import com.zaltafen.app.widgets.CheckGroup;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Multimedia;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Files;
import com.zaltafen.utilities.Lists;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Deficiencies extends ActivityToolbar implements
		View.OnClickListener,
		IAsyncTaskHelper<Candidate>,
		Permissions.PermissionsCallBack,
		IDownloader {
	
	/* Instancia */
	public static Deficiencies instance;

	/* Vistas */
	private AppCompatCheckBox cCheck;
	private TextView tError;
	private TextView tSave;
	private EditText eInformation;
	private CheckGroup cDeficiencies;
	private AppCompatTextView tTitle;
	private LinearLayout llDocuments;
	private AppCompatButton bAdd;
	/**
	 * Shared by loadLaudos, the picker callback, onDelete and the save parameters; changes after
	 * loading are mirrored into llDocuments by refreshDocuments.
	 */
	private List<Candidate_Multimedia> documents = new ArrayList<>();

	/**
	 * Registered as a field initializer, at construction, because androidx requires launchers to
	 * be registered before the activity is started. The callback gets null when the picker is
	 * closed without a choice.
	 */
	private ActivityResultLauncher<String[]> launcherStorage = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {

		if (uri != null) {

			Log.d("STORAGE", uri.toString());
			int[] bytes = Files.getBytes(uri);

			// A negative size is taken as a failed read. Otherwise the 5 MB limit is inclusive: a
			// 5 MB file goes on to the format check, and a 6 MB one gets the size message.
			if (Files.getContentSizeInMegas(bytes) < 0) {
				Snackbar.make(getLayout(), getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
			}
			else if (Files.getContentSizeInMegas(bytes) <= 5) {

				if (Files.isValidFormat(uri)) {

					// New uploads get type 16, the same type loadLaudos keeps, so uploaded and
					// loaded documents are handled alike.
					Candidate_Multimedia document = new Candidate_Multimedia(Files.getFileName(uri), bytes, (byte)16);

					documents.add(document);
					// The document is added to the list first, so refreshDocuments finds no holder
					// for it and appends one.
					refreshDocuments(document);

				} else {
					Snackbar.make(getLayout(), getString(R.string.error_msg_procesing_file_format), Snackbar.LENGTH_LONG).show();
				}
			}
			else if (Files.getContentSizeInMegas(bytes) > 5) {
				Snackbar.make(getLayout(), getString(R.string.error_msg_procesing_file_size), Snackbar.LENGTH_SHORT).show();
			}

		}
	});

	/* Creación */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		/* Valores por Defecto */
		super.setTitle(R.string.edit_modify_title, R.string.edit_deficiencies_title);
		super.setAccess(Enums.Accessibility.Private);
		instance = this;
		
		/* Carga */
		loadLayout();
		loadData();
		
	}
	
	/* Vistas */
	
	private void loadLayout() {
		
		/* Layout & Títulos */
		setContentView(R.layout.activity_edit_deficiencies, 0, R.layout.activity_footer);
		
		/* Vistas */
		cDeficiencies 			= findViewById(R.id.cEdit_Deficiencies_Deficiencies);
		eInformation 			= findViewById(R.id.eEdit_Deficiencies_Information);
		tTitle 					= findViewById(R.id.tEdit_Deficiencies_Title);
		llDocuments 			= findViewById(R.id.llEdit_Deficiencies_Documents);
		bAdd 					= findViewById(R.id.bEdit_Deficiencies_Add);
		cCheck 					= findViewById(R.id.cEdit_Deficiencies_Check);
		tError 					= findViewById(R.id.tEdit_Deficiencies_Error);
		tSave 					= findViewById(R.id.tFooter_Apply);
		
		/* Eventos */
		cDeficiencies.setOnClickListener(this);
		tSave.setOnClickListener(this);
		bAdd.setOnClickListener(this);
		
	}
	
	private void loadData() {

		/* Candidato */
		Candidate candidate = Singleton.getCandidate();

		/* MultiCheck */
		cDeficiencies.setValues(Lists.toArray(candidate.getDeficiencies()));

		/* Información */
		eInformation.setText(candidate.getDeficiencyInformation());

		/* Laudos */
		loadLaudos(candidate.getMultimedias());

	}

	private void loadLaudos(List<Multimedia> multimedias) {

		/* Si tiene Laudos */
		if ((multimedias != null) && (multimedias.size() > 0)) {

			/* Documentos */
			for (Multimedia multimedia : multimedias) {
				// Only multimedia with idType 16 become documents here; the candidate's other
				// multimedia stay out of this screen and out of the save parameters.
				if (multimedia.idType == 16) {
					documents.add(new Candidate_Multimedia(multimedia));
				}
			}
			// The title gets a count suffix: two documents give the title followed by " (2)", and
			// none gives the bare title.
			tTitle.setText(new StringBuilder().append(getString(R.string.edit_deficiencies_laudos_title)).append((documents.size() > 0) ? " (" + documents.size() + ")" : "").toString());

			/* Vistas */
			llDocuments.removeAllViews();
			/* -- Documentos */
			for (Candidate_Multimedia document : documents) {
				DocumentHolder uiHolder = new DocumentHolder(this, document);
				llDocuments.addView(uiHolder);
			}

				/* -- Muestra solo el que se tiene */
			llDocuments.setVisibility((documents.size() > 0) ? View.VISIBLE : View.GONE);

		}

	}
	
	/* onClick Handler */
	
	public void onClick(View view) {
		
		/* No Visibilidad del Teclado */
		Utilities.closeKeyBoard();
		
		/* Vista */
		if (view instanceof AppCompatCheckBox) {
			/* -- Elimina el Error */
			if (cDeficiencies.getValues().length != 0)
				cDeficiencies.cleanError();
		}
		else {
			// Checkbox clicks were handled above, clearing the group error only once at least one
			// value is selected; any other view is dispatched by id.
			switch (view.getId()) {

				case R.id.bEdit_Deficiencies_Add:
					onClickAddDocument();
					break;

				case R.id.tFooter_Apply:
					onClickSave();
					break;

			}
		}

	}
	
	/* Eventos */
	
	private void onClickSave() {

		/* Si está habilitado */
		if (tSave.isEnabled()) {
			
			/* Seguimiento */
			Tracker.click("CLICK_SAVE");
			
			/* No se vuelve a permitir tocar guardar */
			tSave.setEnabled(false);
				
			/* No Visibilidad del Teclado */
			Utilities.closeKeyBoard();
			
			/* Error */
			cDeficiencies.setError("");
	        
			/* Valida */
	        if (validate()) {
	        	
	        	/* Deficiencias */
	        	List<Integer> deficiencies = Arrays.asList(cDeficiencies.getValues());
	        	
	        	/* Información */
	        	String information = eInformation.getText();

				/* Parámetros */
				WSCandidates.Update.Params params = new WSCandidates.Update.Params(deficiencies, information, documents);
	        	
				/* Envía la actualización */
				WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);

	        } 
	        else {
	        	
	        	/* Ya puede volver a tocar guardar */
	        	tSave.setEnabled(true);
	        	
	        }

	    }
		
	}
	
	/* Validaciones */
	
	private boolean validate() {
		
		/* Error */
		error = null;
		// Clears every earlier error first, so only the failures of this pass stay visible.
		tError.setVisibility(View.GONE);
		cDeficiencies.cleanError();
		eInformation.clearError();
		boolean valid = true;
		
		/* Validaciones */
		valid 	&= cDeficiencies.validate();
		// &= keeps running each validation after a failure, so both widgets show their own errors.
		valid 	&= eInformation.validate();

		// Typing information without selecting any deficiency is an error on the group. With at
		// least one deficiency selected the cCheck box must be ticked, or tError shows and the
		// method returns false at once.
		if ((cDeficiencies.getNumSelecteds() == 0) && (!TextUtils.isEmpty(eInformation.getText()))) {
			/* -- Obliga al Aviso Legal */
			cDeficiencies.setError(getResources().getString(R.string.edit_deficiencies_snack));;
			valid 	&= false;
		}
		else if ((cDeficiencies.getNumSelecteds() > 0) && (!cCheck.isChecked())) {
			tError.setVisibility(View.VISIBLE);
			return false;
		}

		return valid;
		
	}

	/**
	 * An error id above zero means the server rejected the update: its description is shown and
	 * Save is enabled again for a retry, undoing the disable done before sending.
	 */
	public void onSuccess(Candidate candidate) {

		/* Error */
		if (candidate.getError().getId() > 0) {
			Snackbar.make(instance.getLayout(), candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
			tSave.setEnabled(true);
		}
		else {
			// The response is merged into the shared candidate before save, so the persisted copy
			// includes the update.
			Singleton.getCandidate().update(candidate);
			Singleton.getCandidate().save();
			finish();
		}

	}

	/**
	 * Any exception leaves the candidate untouched and re-enables Save so the user can send again.
	 */
	public void onFailure(Exception exception) {

		/* Error */
		Snackbar.make(instance.getLayout(), getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
		tSave.setEnabled(true);

	}

	/* Añade Certificaciones */

	private void onClickAddDocument() {

		/* Permisos */
		if (Permissions.checkAndRequestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {

			/* Filtro */
			String[] mimeTypes = {"image/*","application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/pdf"};

			/* Ingresa el Documento */
			if (launcherStorage != null) {

				// OpenDocument takes the mime types as its input, limiting the picker to images,
				// Word files and PDFs.
				launcherStorage.launch(mimeTypes);

			}

		}

	}

	/* Permisos */

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Hands the raw result to Permissions with this as the PermissionsCallBack, whose Map
		// overload follows.
		Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);

	}

	/**
	 * Denied storage access shows a dialog whose accept button opens this app's settings page. A
	 * grant launches the picker with the same filter as onClickAddDocument.
	 */
	@Override
	public void onRequestPermissionsResult(Map<String, Boolean> map) {

		/* Si no está permitido el acceso al almacenamiento */
		if (!map.get("android.permission.READ_EXTERNAL_STORAGE")) {

			Intent appDetails = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));

			Dialogs.Dialog dialog =  new Dialogs.Dialog(R.string.dialog_permissions_storage);
			dialog.setAccept(R.string.understood, () -> startActivity(appDetails));
			dialog.show();

			/* Sale */
			return;

		}
		else {

			/* Filtro */
			String[] mimeTypes = {"image/*","application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/pdf"};

			/* Ingresa el Documento */
			if (launcherStorage != null) {

				launcherStorage.launch(mimeTypes);

			}

		}

	}

	/**
	 * Toggles the holder for one document: it is appended when not shown and removed when found,
	 * so callers must add to or remove from documents first. The title count and the list's
	 * visibility are recomputed from documents each time.
	 */
	public void refreshDocuments(Candidate_Multimedia item) {

		tTitle.setText(new StringBuilder().append(getString(R.string.edit_deficiencies_laudos_title)).append((documents.size() > 0) ? " (" + documents.size() + ")" : "").toString());

		int pos = -1;

		/* Busca la posición del documento */
		for(int i = 0; i < llDocuments.getChildCount();i++){

			// Compares by reference, so only the holder built for this exact object matches.
			if(item == ((DocumentHolder)llDocuments.getChildAt(i)).getDocument()){

				pos = i;

			}

		}

		/* Si hay que agregar */
		if(pos == -1){

			DocumentHolder uiHolder = new DocumentHolder(this, item);
			llDocuments.addView(uiHolder);

		}
		/* Si hay eliminar */
		else{

			llDocuments.removeViewAt(pos);

		}

		llDocuments.setVisibility((documents.size() > 0) ? View.VISIBLE : View.GONE);

	}

	/**
	 * Enqueues a system download of the document's Path, titled with its Title; the notification
	 * stays visible during the download and after it completes.
	 */
	@Override
	public void onDownload(Object item) {

		if (item instanceof Candidate_Multimedia) {

			Candidate_Multimedia document = (Candidate_Multimedia)item;

			DownloadManager downloadmanager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(document.Path);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDescription("jobportal.example").setTitle(document.Title);

			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			downloadmanager.enqueue(request);

		}

	}

	/**
	 * Only documents still in the list are removed, after which refreshDocuments finds their
	 * holder and drops it. An object not in the list is ignored, so it cannot make
	 * refreshDocuments add a holder.
	 */
	@Override
	public void onDelete(Object item) {

		if (item instanceof Candidate_Multimedia) {

			Candidate_Multimedia document = (Candidate_Multimedia)item;

			if(documents.contains(document)){

				documents.remove(document);
				this.refreshDocuments(document);

			}

		}

	}

}
