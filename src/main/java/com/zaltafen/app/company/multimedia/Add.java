/*
 * Lets the user attach one image with a description to a company and submit it. Tapping the photo
 * runs a permission check, then offers a gallery picker, or a chooser that also includes the
 * camera when camera access is granted. The picked or captured image comes back in
 * onActivityResult. There it is size-checked, read into an int array by Files.getFileArray,
 * format-checked and previewed, and only then is canUpload set. The send button needs a valid
 * description and canUpload before posting the bytes through WSCompanies.InsertMultimedia, whose
 * reply arrives in this activity's onSuccess or onFailure.
 */
package com.zaltafen.app.company.multimedia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Companies.Company;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Caches;
import com.zaltafen.utilities.Files;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompanies;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The company comes from the "company" intent extra and must be present, since loadData reads its
 * name for the title.
 */
public class Add extends AppCompatActivity implements View.OnClickListener, ActivityToolbar.PermissionsRequested, IAsyncTaskHelper<com.zaltafen.entities.Error> {
    //Layout
    private LinearLayout       layout;

    private TextView           title;

    private EditText           description;

    private AppCompatImageView photo;

    private AppCompatButton    cancel, send;

    //Data
    private Company company;

    /**
     * Image contents as returned by Files.getFileArray. They are set together with canUpload and
     * sent unchanged.
     */
    private int[] multiData;

    //Photo
    private boolean canUpload = false;
    /**
     * Target Uri for a camera capture. onActivityResult uses it when the returned Intent carries
     * no data Uri.
     */
    private Uri file;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Add instance;

    /**
     * Sets the shared context, crash handler and activity name. It then reads the intent before
     * building the layout, and builds the layout before setting the title, which needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Singleton.setContext(this);
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

        loadPrevious();
        loadLayout();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        Singleton.setContext(this);
        Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    /**
     * Both request codes check the permissions again through ContextCompat instead of reading
     * grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request made by uploadPhoto. The disk cache is initialised only when
            // both read and write access are held.
            case 1: {
                int hasReadPermission =
                        ContextCompat.checkSelfPermission(Singleton.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

                int hasWritePermission =
                        ContextCompat.checkSelfPermission(Singleton.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if(hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED)
                    Caches.init();

                // An empty grantResults means the request was interrupted, so the picker is
                // offered only after a real answer. onPermissionsRequested then works with
                // whatever was granted.
                if (grantResults.length > 0) {
                    onPermissionsRequested();
                }

                break;
            }
            // Code 2 needs only read access before the cache is initialised, and likewise resumes
            // the picker only after a real answer.
            case 2: {
                int hasReadPermission =
                        ContextCompat.checkSelfPermission(Singleton.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

                int hasCameraPermission =
                        ContextCompat.checkSelfPermission(Singleton.getContext(), Manifest.permission.CAMERA);

                if(hasReadPermission == PackageManager.PERMISSION_GRANTED)
                    Caches.init();

                if (grantResults.length > 0) {
                    onPermissionsRequested();
                }

                break;
            }
        }
    }

    private void loadPrevious() {
        company = (Company) getIntent().getSerializableExtra("company");
    }

    private void loadLayout() {
        //View
        setContentView(R.layout.activity_company_multimedia);

        // The width is the screen width less the dialog margin, converted by Systems.getPixels;
        // the height follows the content.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getWindow().getAttributes();
        int sides = (int)getResources().getDimension(R.dimen.dialog_margin);
        layoutParams.width = Systems.getScreenWidth() - (int)Systems.getPixels(sides, getResources());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);

        layout = (LinearLayout) findViewById(R.id.llCompany_Multimedia_Layout);

        title = (TextView) findViewById(R.id.tCompany_Multimedia_Title);

        description = (EditText) findViewById(R.id.eCompany_Multimedia_Description);

        photo = (AppCompatImageView) findViewById(R.id.iCompany_Multimedia_Photo);

        cancel = (AppCompatButton) findViewById(R.id.bCompany_Multimedia_Cancel);
        send = (AppCompatButton) findViewById(R.id.bCompany_Multimedia_Send);

        photo.setOnClickListener(this);

        cancel.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    private void loadData() {
        // The title is a string resource formatted with the company's name.
        title.setText(getResources().getString(R.string.company_detail_multimedia_title, company.getName()));
    }

    @Override
    public void onClick(View widget) {
        switch (widget.getId()) {
            case R.id.iCompany_Multimedia_Photo:{
                uploadPhoto();
                break;
            }
            case R.id.bCompany_Multimedia_Cancel:{
                finish();
                break;
            }
            case R.id.bCompany_Multimedia_Send:{
                sendMultimedia();
                break;
            }
        }
    }


    //Upload Photo
    private void uploadPhoto() {
        // Builds the list of permissions still missing. With read access already held, only the
        // camera is requested. Without it, read access is requested, plus write if missing, and
        // the camera is left out.
        List<String> permissions = new ArrayList<String>();

        int hasReadPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if(hasReadPermission == PackageManager.PERMISSION_GRANTED) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);
        } else {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // When something is missing, the answer arrives in onRequestPermissionsResult under code
        // 1; otherwise the picker is offered at once.
        if (permissions.size() > 0) ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        else onPermissionsRequested();
    }

    /**
     * Also serves as the ActivityToolbar.PermissionsRequested callback. It chooses intents by the
     * current permissions: read and camera give a chooser with both, read alone gives the gallery,
     * camera alone gives only a message, and neither does nothing. Every launch uses request code
     * 1010.
     */
    @Override
    public void onPermissionsRequested() {
        Intent gallery = null;
        Intent camera = null;

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            gallery = new Intent(Intent.ACTION_GET_CONTENT);

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        if(gallery != null && camera != null) {
            Caches.init();

            // The chooser's base intent accepts any content type but limits it to images through
            // EXTRA_MIME_TYPES.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

            // The camera writes its picture to a new file from Files.getOutputMediaFile. The file
            // is kept in the file field for onActivityResult.
            file = Uri.fromFile(Files.getOutputMediaFile());

            if(file != null) {
                camera.putExtra(MediaStore.EXTRA_OUTPUT, file);

                Intent title = Intent.createChooser(intent, "Selecionar uma ação");
                // EXTRA_INITIAL_INTENTS places the camera and the gallery picker at the top of the
                // chooser.
                title.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera, intent});
                startActivityForResult(title, 1010);
            }
        } else if(gallery != null) {
            Caches.init();

            gallery.setType("image/*");
            startActivityForResult(gallery, 1010);
        } else if(camera != null) {
            // With camera access but no read access, only a snackbar asking for disk access is
            // shown.
            Snackbar.make(layout, "É preciso ter acesso ao disco para usar a camara", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only successful results of request 1010.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            if(file != null || data != null) {
                Uri filePath = null;
                // A data Uri returned by the gallery takes precedence; otherwise the camera output
                // file is used.
                if (data != null && data.getData() != null) filePath = data.getData();
                else if (file != null) filePath = file;

                if (filePath != null) {
                    try {
                        // First size check on the stream, before reading it. If available()
                        // reports more than 5*1024*1024 = 5,242,880 bytes, for example 6,291,456
                        // for a 6 MiB file, the size message is shown and handling stops.
                        if(getContentResolver().openInputStream(filePath).available() > 5*1024*1024) {
                            Snackbar.make(layout, getString(R.string.error_msg_procesing_file_size), Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        final Uri finalFile = filePath;
                        // Reads the file asynchronously. Every later check and the preview happen
                        // in the callback.
                        Files.getFileArray(filePath, new IAsyncTaskHelper<int[]>() {
                            @Override
                            public void onSuccess(int[] bytes) {
                                // getContentSizeInMegas has three outcomes. A negative value shows
                                // the processing error, up to 5 goes on to the format check, and
                                // above 5 shows the size message.
                                if(Files.getContentSizeInMegas(bytes) < 0) Snackbar.make(layout, getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
                                else if(Files.getContentSizeInMegas(bytes) <= 5) {
                                    if (Files.isValidImageFormat(finalFile)) {
                                        try {
                                            // canUpload and multiData are set before the preview
                                            // is decoded, so a preview that fails with
                                            // FileNotFoundException still leaves the image ready
                                            // to send.
                                            canUpload = true;
                                            multiData = bytes;
                                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(finalFile));
                                            photo.setImageBitmap(bitmap);

                                            // Once the preview is set, the image view grows to
                                            // fill its parent.
                                            photo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                                            photo.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else Snackbar.make(layout, getString(R.string.error_msg_procesing_file_format), Snackbar.LENGTH_SHORT).show();
                                } else if(Files.getContentSizeInMegas(bytes) > 5) Snackbar.make(layout, getString(R.string.error_msg_procesing_file_size), Snackbar.LENGTH_SHORT).show();
                            }

                            // A read failure leaves canUpload and multiData unchanged.
                            @Override
                            public void onFailure(Exception ex) {
                                Snackbar.make(layout, getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    } catch (FileNotFoundException e) {
                        // A stream that cannot be opened, a read error, or any other exception all
                        // end in the same processing-error message.
                        Snackbar.make(layout, getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Snackbar.make(layout, getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Snackbar.make(layout, getString(R.string.error_msg_procesing_file), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //Send Multimedia
    private void sendMultimedia() {
        // The description must pass its own validation. After that, canUpload decides between
        // posting and showing a snackbar asking for an image.
        if(description.validate()) {
            if(canUpload) {
                // Sends the company id, the description text and the image bytes in one call.
                WSCompanies.InsertMultimedia.Params params = new WSCompanies.InsertMultimedia.Params(company.getIdCompany(), description.getText(), multiData);
                // The sending string is handed to the wrapper together with this activity as the
                // result callback.
                WSCompanies.InsertMultimedia wsCompanies = WSCompanies.InsertMultimedia.getInstance(getString(R.string.sending), this);
                wsCompanies.execute(params);
            } else Snackbar.make(layout, "debe seleccionar una imagen para subir", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * For a server reply with a nonzero error id, its description is shown and the screen stays
     * open. For id 0, an indefinite snackbar appears whose action closes the activity.
     */
    @Override
    public void onSuccess(com.zaltafen.entities.Error error) {
        if(error.getId() != 0) Snackbar.make(layout, error.getDescription(), Snackbar.LENGTH_LONG).show();
        else {
            Snackbar.make(layout, "Su foto esta pendiente de moderación", Snackbar.LENGTH_INDEFINITE).setAction("entiendo", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Failures are only logged.
     */
    @Override
    public void onFailure(Exception ex) {
        Log.d("Error", ex.getMessage());
    }
}
