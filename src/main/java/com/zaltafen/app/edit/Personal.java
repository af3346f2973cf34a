/*
 * Step subclass for personal data and photo, with two separate paths to the server. Apply runs
 * through the hooks: loadLayout finds the widgets and starts the asynchronous dictionary loads,
 * loadData fills the fields from the Singleton candidate, validate checks the required ones, and
 * send posts every field in one WSCandidates.Update with this activity as the callback; next opens
 * Objectives. The photo path starts at the photo view: permissions are asked, Dialogs.Photo calls
 * back onTake, onSelect or onDelete, the launchers return the image, and updatePhoto posts it on
 * its own, updating and saving the candidate when it is accepted.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ActivityResultContracts;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.utilities.Permissions;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Files;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Lists;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.WSCandidates;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Edits the candidate's personal data and photo. The data is sent in one update when applied; a
 * new or deleted photo is sent at once, as in the Personal tab. In register mode ("register"
 * extra) it is step 1 of the sign-up flow, the document is required, and it hands on to
 * Objectives.
 */
public class Personal extends Step implements Dialogs.OnPhotoListener, Permissions.PermissionsCallBack {
    /**
     * Set in onCreate, so it refers to the last Personal created.
     */
    public static Personal instance;

    private AppCompatImageView iPhoto;
    private EditText eName, eSurname, eJob, eResume, eBirthDate, eDocument;
    private EditText ePhone1, ePhone2, eCEP, eAddress, eNumber, eComplement;
    private Spinner sSex, sMaritalStatus, sNationality, sDocumentType, sLocation2, sLocation3, sVehicles, sLicenses;

    // Launchers are registered as field initializers, before the activity is created.
    private final ActivityResultLauncher<String> launcherStorage = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.GetContent(),
            uri -> {
                // The picker returns null when the user backs out without choosing.
                if (uri != null) {
                    // Bytes that can't be read are dropped, and nothing is sent.
                    int[] bytes = Files.getBytes(uri);
                    if (bytes != null) updatePhoto(bytes);
                }
            });

    private final ActivityResultLauncher<Uri> launcherPicture = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            pair -> {
                // The first element tells whether the camera saved the picture.
                if (pair != null && (Boolean) pair.first) {
                    // The second element is the uri that onTake handed to the camera, where the
                    // picture was written.
                    int[] bytes = Files.getBytes((Uri) pair.second);
                    if (bytes != null) updatePhoto(bytes);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already points at this activity while the base
        // class runs its own setup.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setStepView(R.layout.activity_edit_personal);
        iPhoto = findViewById(R.id.iEdit_Personal_Photo);
        eName = findViewById(R.id.eEdit_Personal_Name);
        eSurname = findViewById(R.id.eEdit_Personal_Surname);
        eJob = findViewById(R.id.eEdit_Personal_Job);
        eResume = findViewById(R.id.eEdit_Personal_Resume);
        sSex = findViewById(R.id.sEdit_Personal_Sex);
        eBirthDate = findViewById(R.id.eEdit_Personal_BirthDate);
        sMaritalStatus = findViewById(R.id.sEdit_Personal_MaritalStatus);
        sNationality = findViewById(R.id.sEdit_Personal_Nationality);
        sDocumentType = findViewById(R.id.sEdit_Personal_DocumentType);
        eDocument = findViewById(R.id.eEdit_Personal_Document);
        ePhone1 = findViewById(R.id.eEdit_Personal_Phone1);
        ePhone2 = findViewById(R.id.eEdit_Personal_Phone2);
        eCEP = findViewById(R.id.eEdit_Personal_CEP);
        eAddress = findViewById(R.id.eEdit_Personal_Address);
        eNumber = findViewById(R.id.eEdit_Personal_Number);
        eComplement = findViewById(R.id.eEdit_Personal_Complement);
        sLocation2 = findViewById(R.id.sEdit_Personal_Location2);
        sLocation3 = findViewById(R.id.sEdit_Personal_Location3);
        sVehicles = findViewById(R.id.sEdit_Personal_Vehicles);
        sLicenses = findViewById(R.id.sEdit_Personal_Licenses);

        // The widgets' dictionary attribute has no entry for these lists, so they are read here.
        loadOptions(sSex, Enums.Dictionaries.Sex);
        loadOptions(sMaritalStatus, Enums.Dictionaries.MaritalStatus);
        loadOptions(sNationality, Enums.Dictionaries.Nationality);
        loadOptions(sDocumentType, Enums.Dictionaries.DocumentType);
        loadOptions(sVehicles, Enums.Dictionaries.Vehicle);
        loadOptions(sLicenses, Enums.Dictionaries.License);

        eBirthDate.setOnFocusChangeListener(noFocusChangeReturn);
        // Photo taps go through onClick to onClickPhoto.
        iPhoto.setOnClickListener(this);
    }

    private void loadOptions(final Spinner spinner, Enums.Dictionaries type) {
        // The options arrive asynchronously; on failure the spinner is loaded with null rather
        // than left waiting.
        Singleton.getDictionaries().get(type, 0, new IAsyncTaskHelper<List<Dictionary>>() {
            @Override
            public void onSuccess(List<Dictionary> result) {
                spinner.loadData(result);
            }

            @Override
            public void onFailure(Exception exception) {
                spinner.loadData(null);
            }
        });
    }

    @Override
    protected void loadData() {
        Candidate candidate = Singleton.getCandidate();

        setStepTitle(R.string.edit_personal_title, 1);

        showPhoto(candidate);
        eName.setText(candidate.getName());
        // See getSurname: the surname field is filled from the full name.
        eSurname.setText(getSurname(candidate));
        eJob.setText(candidate.getJob());
        eResume.setText(candidate.getResume());
        // Values set before the options arrive are kept until they do.
        sSex.setValue(candidate.getIdSex());
        // The stored date is read as day/month/year; if it doesn't parse, the field is left empty.
        Date birthDate = Dates.toDate(candidate.getBirthDate(), "dd/MM/yyyy");
        eBirthDate.setText(birthDate != null ? Texts.dateFormat(birthDate, Enums.DateFormat.None) : "");
        sMaritalStatus.setValue(candidate.getIdMaritalStatus());
        sNationality.setValue(candidate.getIdNationality());
        sDocumentType.setValue(candidate.getIdDocumentType());
        // The document field shows the candidate's CPF value.
        eDocument.setText(candidate.getCPF());
        ePhone1.setText(candidate.getPhone1());
        ePhone2.setText(candidate.getPhone2());
        eCEP.setText(candidate.getCEP());
        eAddress.setText(candidate.getAddress());
        // A house number of 0 or less is shown as an empty field.
        eNumber.setText(candidate.getNumber() > 0 ? Integer.toString(candidate.getNumber()) : "");
        eComplement.setText(candidate.getComplement());
        sLocation2.setValue(candidate.getIdLocation2());
        sLocation3.setValue((int) candidate.getIdLocation3());
        // The multi-choice spinners take the candidate's lists as arrays.
        sVehicles.setValues(Lists.toArray(candidate.getVehicles()));
        sLicenses.setValues(Lists.toArray(candidate.getLicenses()));

        // In register mode the button reads Next, otherwise Save.
        tApply.setText(register ? R.string.next : R.string.save);
        tCancel.setText(R.string.cancel);
        // The registration can't go on without this step, so it has no dismiss.
        tCancel.setVisibility(register ? View.GONE : View.VISIBLE);
    }

    /**
     * The candidate keeps no separate surname getter: it is what follows the name in the full
     * name.
     */
    private String getSurname(Candidate candidate) {
        String name = candidate.getName() != null ? candidate.getName() : "";
        String fullName = candidate.getFullName() != null ? candidate.getFullName() : "";
        // Example: name "Ana" and full name "Ana Lima Souza" give "Lima Souza". If the full name
        // doesn't start with the name, the surname is empty; a null name counts as "", which
        // returns the whole full name trimmed.
        return fullName.startsWith(name) ? fullName.substring(name.length()).trim() : "";
    }

    private void showPhoto(Candidate candidate) {
        // Man and woman ids pick their own drawable; any other sex id gets the neutral one.
        int placeholder = candidate.getIdSex() == Enums.Sex.Man.Id() ? R.drawable.ic_edit_man
                : candidate.getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.ic_edit_woman : R.drawable.ic_edit_person;
        // Without a photo url the placeholder is set at once; otherwise the photo is loaded round,
        // at the edit size, with the same placeholder.
        if (TextUtils.isEmpty(candidate.getPhoto())) {
            iPhoto.setImageResource(placeholder);
        } else {
            Images.create(candidate.getPhoto()).onView(iPhoto)
                    .withDimen(R.dimen.photo_candidate_edit_width)
                    .withPlaceholder(placeholder)
                    .withShape(Images.Image.Shape.Circle)
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only these three ids are handled; any other id is ignored and not passed to the base
        // class.
        switch (view.getId()) {
            case R.id.iEdit_Personal_Photo:
                onClickPhoto();
                break;
            case R.id.tFooter_Apply:
                onClickApply();
                break;
            case R.id.tFooter_Cancel:
                // Cancel closes the screen without sending anything.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // During registration there is no way back from the first step.
        if (!register)
            super.onBackPressed();
    }

    /**
     * Every field is validated so all show their errors; error keeps the first failing one.
     */
    @Override
    protected boolean validate() {
        error = null;
        // Only these fields are checked; job, resume, second phone, CEP, number, complement,
        // marital status, vehicles and licenses are never validated here.
        View[] fields = {eName, eSurname, sSex, eBirthDate, sNationality, sDocumentType, eDocument, ePhone1, eAddress, sLocation2, sLocation3};
        boolean valid = true;
        for (View field : fields) {
            boolean ok;
            // Any field that isn't an EditText is cast to Spinner, so this array may hold only
            // those two types.
            if (field instanceof EditText) {
                ((EditText) field).clearError();
                ok = ((EditText) field).validate();
            } else {
                ((Spinner) field).clearError();
                ok = ((Spinner) field).validate();
            }
            valid &= ok;
            if (!ok && error == null) error = field;
        }

        // The birth date must be a real past date, day/month/year.
        if (!eBirthDate.isEmpty()) {
            // A text that doesn't parse as dd/MM/yyyy gives null and fails.
            Date birthDate = Dates.toDate(eBirthDate.getText(), "dd/MM/yyyy");
            if (birthDate == null || Dates.compare(birthDate, Dates.now()) <= 0) {
                eBirthDate.setError(R.string.edit_personal_birthdate_error);
                // The birth date error only becomes error if no field earlier in the list failed.
                if (error == null) error = eBirthDate;
                valid = false;
            }
        }
        return valid;
    }

    @Override
    protected void send() {
        // The birth date is parsed again and sent in the DateFormat.None form. Math.max turns a
        // negative spinner value into 0, so -1 for marital status or the third location is sent as
        // 0. Example for the document: "AB-12.3" is sent as "AB123".
        WSCandidates.Update.Params params = new WSCandidates.Update.Params(
                eName.getText(), eSurname.getText(), eJob.getText(), eResume.getText(),
                (byte) sSex.getValue(),
                Texts.dateFormat(Dates.toDate(eBirthDate.getText(), "dd/MM/yyyy"), Enums.DateFormat.None),
                Math.max(sMaritalStatus.getValue(), 0), sNationality.getValue(), sDocumentType.getValue(),
                // The document is kept as its letters and digits only, as the Personal tab masks it.
                eDocument.getText().replaceAll("[^0-9A-Za-z]", ""),
                ePhone1.getText(), ePhone2.getText(), eCEP.getText(), eAddress.getText(),
                Numbers.parseInt(eNumber.getText(), 0), eComplement.getText(),
                sLocation2.getValue(), Math.max(sLocation3.getValue(), 0),
                Arrays.asList(sVehicles.getValues()), Arrays.asList(sLicenses.getValues()));
        // The answer comes back to this activity through the callback Step handles.
        WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
    }

    @Override
    protected void next() {
        // The register flag is passed on so Objectives stays in sign-up mode; finish drops this
        // step from the back stack.
        Intent intent = new Intent(this, Objectives.class);
        intent.putExtra("register", register);
        startActivity(intent);
        finish();
    }

    /* Photo */

    private void onClickPhoto() {
        // Asked together, because the dialog offers both camera and gallery.
        if (Permissions.checkAndRequestPermissions(this, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // When the permissions still have to be asked, the answer arrives in
            // onRequestPermissionsResult(Map), which opens the dialog itself.
            showPhotoDialog();
        }
    }

    private void showPhotoDialog() {
        // The dialog reports the user's choice back to onTake, onSelect or onDelete.
        Dialogs.Photo photo = new Dialogs.Photo();
        photo.setListener(this);
        photo.show();
    }

    /**
     * Sends the photo bytes at once; an empty array deletes the photo.
     */
    private void updatePhoto(int[] photo) {
        // This constructor carries only the photo, so the other personal fields are not part of
        // the request.
        WSCandidates.Update.Params params = new WSCandidates.Update.Params(photo);
        WSCandidates.Update.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Candidate>() {
            @Override
            public void onSuccess(Candidate candidate) {
                // A missing error object or an error id of 0 counts as success: the returned
                // candidate is merged into the stored one, saved, and the photo is redrawn from
                // the stored copy.
                if (candidate.getError() == null || candidate.getError().getId() == 0) {
                    Singleton.getCandidate().update(candidate);
                    Singleton.getCandidate().save();
                    showPhoto(Singleton.getCandidate());
                } else {
                    // The server's message is shown and the old photo stays.
                    Snackbar.make(layout, candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(params);
    }

    @Override
    public void onDelete() {
        // Deleting sends a photo of zero bytes.
        updatePhoto(new int[]{});
    }

    @Override
    public void onTake() {
        // Checked again here because the dialog opens whatever answer the permission request got.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)) {
            try {
                // Shared with the camera through the "<package>.provider" FileProvider.
                File file = File.createTempFile("TMP_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                file.deleteOnExit();
                // The picture is written to this uri, and launcherPicture reads it back from
                // there.
                launcherPicture.launch(FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            } catch (IOException ioex) {
                // A file that can't be created is only logged; the user sees nothing.
                Log.e("Personal", "onTake: ", ioex);
            }
        } else {
            // Without camera permission the user is sent to the system settings.
            showSettings(R.string.dialog_permissions_photo);
        }
    }

    @Override
    public void onSelect() {
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Any image type can be picked.
            launcherStorage.launch("image/*");
        } else {
            showSettings(R.string.dialog_permissions_storage);
        }
    }

    /**
     * Without the permission the user is sent to the app's system settings.
     */
    private void showSettings(int message) {
        // The intent is built first so the accept callback only has to start it.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        Dialogs.Dialog dialog = new Dialogs.Dialog(message);
        // The settings screen opens only when the user accepts the dialog.
        dialog.setAccept(R.string.understood, () -> startActivity(intent));
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class gets the result first; the Permissions helper then reports to this
        // activity's map callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRequestPermissionsResult(Map<String, Boolean> grantedPermissions) {
        // The dialog opens whatever the answer; onTake and onSelect check their own permission.
        showPhotoDialog();
    }
}
