/*
 * Shows the personal data of the candidate held by Singleton and lets the user change the profile
 * photo. onCreateView binds the views and, when the device has a camera, wires the photo controls.
 * onResume calls loadData each time, so the screen picks up edits made in the edit activity that
 * onClickEdit opens. Photo changes run from onClickPhoto through the permission check to the
 * Dialogs.Photo callbacks onTake, onSelect and onDelete. The first two start an activity-result
 * launcher whose callback reads the image bytes, and all three end in update, which uploads them,
 * stores the returned candidate and redraws the photo at several sizes.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.utilities.ActivityResultContracts;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.utilities.MaskedFormatter;
import com.zaltafen.app.utilities.Permissions;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Files;
import com.zaltafen.utilities.Images;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;

/**
 * Acts as its own click listener, photo-dialog listener and permissions callback, so the dialogs
 * and requests it starts call back into this instance.
 */
public class Personal extends FragmentBase implements View.OnClickListener, Dialogs.OnPhotoListener, Permissions.PermissionsCallBack {
    public static Personal instance;

    /**
     * Static, so it holds whichever Edit activity last created this fragment's view; other methods
     * use it for context, the snackbar layout and refresh.
     */
    public static Edit parent;
    private AppCompatImageView iPhoto;
    private AppCompatTextView tName, tBirthDate, tMaritialStatus, tDocument, tPhone, tEmail, tAddress;
    private AppCompatTextView tSex, tJob, tNationality, tLicense;
    private LinearLayout llVehicle;
    private FloatingActionButton bEdit, bPhoto;

    private AppCompatTextView tResume, tVehicle;

    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * before it is created, as the Activity Result API requires. GetContent hands back null when
     * the user cancels; a null Uri or unreadable bytes leave the photo unchanged.
     */
    private final ActivityResultLauncher<String> launcherStorage = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.GetContent(),
            uri -> {
                if (uri != null) {
                    int[] bytes = Files.getBytes(uri);
                    if (bytes != null) {
                        Log.d("PHOTO", uri.toString());
                        update(bytes);
                    }
                }
            });

    // The contract delivers whether the picture was taken and the Uri it was saved to
    private final ActivityResultLauncher<Uri> launcherPicture = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            pair -> {
                // A photo is uploaded only when the capture succeeded and its file can be read as
                // bytes; a cancelled capture or a null result does nothing.
                if (pair != null && (Boolean) pair.first) {
                    int[] bytes = Files.getBytes((Uri) pair.second);
                    if (bytes != null) {
                        Log.d("PHOTO", ((Uri) pair.second).toString());
                        update(bytes);
                    }
                }
            });

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_personal_tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // Reloading on every resume shows changes saved by the edit activity once the user returns
        // from it.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_personal, container, false);

        parent = (Edit) getActivity();

        bPhoto = view.findViewById(R.id.bEdit_Personal_Photo);
        iPhoto = view.findViewById(R.id.iEdit_Personal_Photo);
        tName = view.findViewById(R.id.tEdit_Personal_Name);
        tJob = view.findViewById(R.id.tEdit_Personal_Job);
        tResume = view.findViewById(R.id.tEdit_Personal_Resume);
        tSex = view.findViewById(R.id.tEdit_Personal_Sex);
        tBirthDate = view.findViewById(R.id.tEdit_Personal_BirthDate);
        tMaritialStatus = view.findViewById(R.id.tEdit_Personal_MaritalState);
        tNationality = view.findViewById(R.id.tEdit_Personal_Nationality);
        tDocument = view.findViewById(R.id.tEdit_Personal_Document);
        tPhone = view.findViewById(R.id.tEdit_Personal_Phone);
        tEmail = view.findViewById(R.id.tEdit_Personal_Email);
        tAddress = view.findViewById(R.id.tEdit_Personal_Address);
        llVehicle = view.findViewById(R.id.llEdit_Personal_Vehicle);
        tVehicle = view.findViewById(R.id.tEdit_Personal_Vehicle);
        tLicense = view.findViewById(R.id.tEdit_Personal_License);

        bEdit = view.findViewById(R.id.bEdit_Personal_Edit);
        bEdit.setOnClickListener(this);

        // Without any camera the photo button is hidden and neither photo view gets a click
        // listener, so the photo cannot be changed from this screen at all, not even by picking
        // from storage.
        if (parent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            bPhoto.setOnClickListener(this);
            iPhoto.setOnClickListener(this);
        } else {
            bPhoto.setVisibility(View.GONE);
        }

        return view;
    }

    private void loadData() {
        Candidate candidate = Singleton.getCandidate();
        // A status icon is set first: the delete icon when a photo is stored and the pencil
        // otherwise. Images then targets the same view, with a placeholder chosen by sex (man,
        // woman, or generic for any other id).
        Drawable drawable = AppCompatResources.getDrawable(parent,
                !TextUtils.isEmpty(candidate.getPhoto()) ? R.drawable.ic_holder_delete : R.drawable.ic_pencil);

        iPhoto.setImageDrawable(drawable);
        int placeholder = candidate.getIdSex() == Enums.Sex.Man.Id() ? R.drawable.ic_edit_man
                : candidate.getIdSex() == Enums.Sex.Woman.Id() ? R.drawable.ic_edit_woman : R.drawable.ic_edit_person;
        Images.create(candidate.getPhoto()).onView(iPhoto)
                .withDimen(R.dimen.photo_candidate_edit_width)
                .withPlaceholder(placeholder)
                .withShape(Images.Image.Shape.Circle)
                .onEmpty(0)
                .show();

        tName.setText(candidate.getFullName());

        tJob.setVisibility(TextUtils.isEmpty(candidate.getJob()) ? View.GONE : View.VISIBLE);
        tJob.setText(candidate.getJob());

        tResume.setVisibility(!TextUtils.isEmpty(candidate.getResume()) ? View.VISIBLE : View.GONE);
        tResume.setText(candidate.getResume());

        // These dictionary lookups take a type, an id and a third argument of 0, and the returned
        // entry's text is shown as is.
        tSex.setText(Singleton.getDictionaries().get(Enums.Dictionaries.Sex, candidate.getIdSex(), 0).getText());

        // Hidden when no birth date is stored; otherwise the format string receives the
        // medium-style date and the candidate's age.
        tBirthDate.setVisibility(TextUtils.isEmpty(candidate.getBirthDate()) ? View.GONE : View.VISIBLE);
        tBirthDate.setText(getString(R.string.edit_personal_birthdate,
                Texts.dateFormat(candidate.getBirthDate(), true, Enums.DateFormat.Medium),
                candidate.getAge()));

        Dictionary dictionary = Singleton.getDictionaries().get(Enums.Dictionaries.MaritalStatus, candidate.getIdMaritalStatus(), 0);
        tMaritialStatus.setText(dictionary.getText());
        // Hidden when the looked-up marital status has no text, so no blank row is left.
        tMaritialStatus.setVisibility(TextUtils.isEmpty(dictionary.getText()) ? View.GONE : View.VISIBLE);

        Dictionary nationality = Singleton.getDictionaries().get(Enums.Dictionaries.Nationality, candidate.getIdNationality(), 0);
        tNationality.setText(nationality.getText());

        tDocument.setText(getDocument(candidate));

        // Two phones are joined with a comma: phone1 "1111" and phone2 "2222" give "1111, 2222".
        // An empty phone2 leaves just phone1.
        String phone = "";
        if (!candidate.getPhone2().isEmpty()) {
            phone = candidate.getPhone1() + ", " + candidate.getPhone2();
        } else {
            phone += candidate.getPhone1();
        }
        tPhone.setText(phone);

        tEmail.setText(candidate.getEmail());
        tAddress.setText(getAddress(candidate));

        // The vehicle block stays visible if either list has entries; the vehicle and license
        // lines below then hide themselves one by one.
        llVehicle.setVisibility(candidate.getVehicles().size() > 0 || candidate.getLicenses().size() > 0 ? View.VISIBLE : View.GONE);

        String vehicles = "";
        // The ", " separator goes only between items, so ids whose texts are A and B give "A, B"
        // with no leading separator.
        for (int idVehicle : candidate.getVehicles()) {
            if (vehicles.isEmpty()) {
                vehicles += Singleton.getDictionaries().get(Enums.Dictionaries.Vehicle, idVehicle, 0).getText();
            } else {
                vehicles += ", " + Singleton.getDictionaries().get(Enums.Dictionaries.Vehicle, idVehicle, 0).getText();
            }
        }

        tVehicle.setText(vehicles);
        tVehicle.setVisibility(candidate.getVehicles().size() > 0 ? View.VISIBLE : View.GONE);

        String licenses = "";
        for (int idLicense : candidate.getLicenses()) {
            if (licenses.isEmpty()) {
                licenses += Singleton.getDictionaries().get(Enums.Dictionaries.License, idLicense, 0).getText();
            } else {
                licenses += ", " + Singleton.getDictionaries().get(Enums.Dictionaries.License, idLicense, 0).getText();
            }
        }
        // The joined license names are inserted into a format string instead of being shown bare.
        tLicense.setText(getString(R.string.edit_personal_license, licenses));
        tLicense.setVisibility(candidate.getLicenses().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a two-line address from the street, the number only when positive, the CEP only when
     * non-empty, a newline, the location, and the complement when present. Street "Rua A", number
     * 12, CEP "01000-000", location "X" and complement "apto 3" give "Rua A, 12, 01000-000",
     * newline, "X, apto 3". Number 0 drops the ", 12" part.
     */
    private String getAddress(Candidate candidate) {
        String address = candidate.getAddress();
        if (candidate.getNumber() > 0)
            address += ", " + candidate.getNumber();
        if (!TextUtils.isEmpty(candidate.getCEP()))
            address += ", " + candidate.getCEP();

        address += "\n" + candidate.getLocation();

        if (!TextUtils.isEmpty(candidate.getComplement()))
            address += ", " + candidate.getComplement();

        return address;
    }

    /**
     * Prefixes the document-type name to the number returned by getCPF, whatever the type. Only
     * CPF and RNM numbers go through MaskedFormatter, each with its own mask and with literals
     * excluded from the raw value; other types are shown unformatted. If formatting throws
     * ParseException, the bare number is returned without the type prefix.
     */
    private String getDocument(Candidate candidate) {
        String document;
        try {
            Dictionary dictionary = Singleton.getDictionaries().get(Enums.Dictionaries.DocumentType, candidate.getIdDocumentType(), 0);

            document = candidate.getCPF();
            String mask = "";
            MaskedFormatter formatter = new MaskedFormatter();
            if (candidate.getIdDocumentType() == Enums.DocumentType.CPF.Id()
                    || candidate.getIdDocumentType() == Enums.DocumentType.RNM.Id()) {
                mask = candidate.getIdDocumentType() == Enums.DocumentType.CPF.Id() ? "###.###.###-##" : "AAAAAAA-A";
                formatter = new MaskedFormatter(mask);
                formatter.setLiteralsIncluded(false);
                document = formatter.valueToString(document);
            }
            document = dictionary.getText() + " " + document;

        } catch (ParseException ex) {
            document = candidate.getCPF();
        }
        return document;
    }


    @Override
    public void onClick(View view) {
        // The photo image and the photo button share one action; they only have this listener when
        // the device has a camera.
        switch (view.getId()) {
            case R.id.bEdit_Personal_Edit:
                onClickEdit();
                break;
            case R.id.iEdit_Personal_Photo:
            case R.id.bEdit_Personal_Photo:
                onClickPhoto();
                break;
            default:
                break;
        }
    }

    private void onClickEdit() {
        // Opens the separate edit activity; the fields are refreshed through onResume when the
        // user comes back.
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Personal.class);
        startActivity(intent);
    }

    private void onClickPhoto() {
        // Both permissions are requested at once because the dialog leads to both the camera and
        // the gallery; onTake and onSelect still check their own permission before launching.
        String[] permissions = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The dialog opens here only when checkAndRequestPermissions returns true;
        // onRequestPermissionsResult also opens it after a permission request.
        if (Permissions.checkAndRequestPermissions(parent, permissions)) {
            Dialogs.Photo photo = new Dialogs.Photo();
            photo.setListener(this);
            photo.show();
        }
    }

    /**
     * Uploads the photo bytes through WSCandidates.Update, showing the sending message while the
     * call runs. A response whose error is null or has id 0 counts as success: the returned
     * candidate is merged into the Singleton copy and saved, the photo views are redrawn and the
     * parent is refreshed. Any other error shows its description, and a failed call shows a
     * generic error message.
     */
    private void update(int[] photo) {
        WSCandidates.Update.Params parameters = new WSCandidates.Update.Params(photo);
        WSCandidates.Update.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Candidate>() {
            @Override
            public void onSuccess(Candidate object) {
                if (object.getError() == null || object.getError().getId() == 0) {

                    // The old photo reference must be read before update(object) overwrites it, so
                    // that it can be deleted if the new candidate has no photo.
                    String previous = Singleton.getCandidate().getPhoto();
                    Singleton.getCandidate().update(object);
                    Singleton.getCandidate().save();

                    String photo = Singleton.getCandidate().getPhoto();
                    int placeholder;
                    if (object.getIdSex() == Enums.Sex.Man.Id())
                        placeholder = R.drawable.ic_edit_man;
                    else if (object.getIdSex() == Enums.Sex.Woman.Id())
                        placeholder = R.drawable.ic_edit_woman;
                    else
                        placeholder = R.drawable.ic_edit_person;

                    // An empty photo after the update means the photo was removed: the previous
                    // image is deleted and the sex-based placeholder is shown.
                    if (TextUtils.isEmpty(photo)) {

                        Images.delete(previous);

                        iPhoto.setImageResource(placeholder);

                    } else {
                        // Rebuilds the statistics, bar and menu sizes, which have no target view
                        // here. Bar and menu get an accent border of 4 and 8 for premium
                        // candidates and 0 otherwise.
                        Images.Image image = Images.create(photo)
                                .withDimen(R.dimen.photo_candidate_statistics)
                                .withShape(Images.Image.Shape.Circle);
                        image.show();

                        image = Images.create(photo)
                                .withDimen(R.dimen.photo_candidate_bar_width)
                                .withShape(Images.Image.Shape.Circle, Singleton.getCandidate().isPremium() ? 4 : 0,
                                        R.color.colorAccent);

                        image.show();

                        image = Images.create(photo)
                                .withDimen(R.dimen.photo_candidate_menu_width)
                                .withShape(Images.Image.Shape.Circle, Singleton.getCandidate().isPremium() ? 8 : 0,
                                        R.color.colorAccent);

                        image.show();

                        // The on-screen photo uses the response's photo field, with the same size,
                        // placeholder and shape as in loadData.
                        image = Images.create(object.getPhoto())
                                .onView(iPhoto)
                                .withDimen(R.dimen.photo_candidate_edit_width)
                                .withPlaceholder(placeholder)
                                .withShape(Images.Image.Shape.Circle)
                                .onEmpty(0);

                        image.show();
                    }

                    parent.refresh();
                } else {
                    Snackbar.make(parent.getLayout(), object.getError().getDescription(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(parameters);
    }

    @Override
    public void onDelete() {
        // An empty array is uploaded; if the returned candidate then has no photo, update deletes
        // the previous image and shows the placeholder.
        int[] photo = new int[]{};
        update(photo);
    }

    @Override
    public void onTake() {
        // Rechecks CAMERA because onRequestPermissionsResult opens the dialog whatever the outcome
        // of the request.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(Singleton.getContext(), android.Manifest.permission.CAMERA)) {
            try {
                // The capture target is a temp file in the app-specific Pictures directory,
                // exposed through FileProvider. The authority packageName + ".provider" has to
                // match the provider declared for the app, or getUriForFile throws. If the file
                // cannot be created, the IOException is logged and no camera starts.
                File file = File.createTempFile("TMP_", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                file.deleteOnExit();

                final Uri photo = FileProvider.getUriForFile(requireContext(),
                        requireContext().getPackageName() + ".provider", file);

                if (launcherPicture != null) {
                    launcherPicture.launch(photo);
                }
            } catch (IOException ioex) {
                Log.e("Personal", "onClickPhoto: ", ioex);
            }
        } else {
            // Without the permission, a dialog explains why it is needed, and its accept button
            // opens this app's page in the system settings.
            final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + parent.getPackageName()));

            Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.dialog_permissions_photo);
            dialog.setAccept(R.string.understood, () -> parent.startActivity(i));
            dialog.show();
        }
    }

    @Override
    public void onSelect() {
        // Same pattern as onTake, but for storage access; the launcher asks for any image type.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(Singleton.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (launcherStorage != null) {
                launcherStorage.launch("image/*");
            }
        } else {
            final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + parent.getPackageName()));

            Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.dialog_permissions_storage);
            dialog.setAccept(R.string.understood, () -> parent.startActivity(i));
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(Map<String, Boolean> grantedPermissions) {
        // Opens the photo dialog after the permission request whatever the map contains; a denied
        // permission is handled in onTake and onSelect.
        Dialogs.Photo photo = new Dialogs.Photo();
        photo.setListener(this);
        photo.show();
    }
}
