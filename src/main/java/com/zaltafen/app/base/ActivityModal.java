/*
 * Shows a centred popup activity built from an Attributes object passed in the intent under
 * "attributes", and finishes when none is given. loadLayout sizes the window, then shows only the
 * gif, image and texts that are set. Tapping the action closes the popup. Each create also appends
 * the attributes name to the shared activity name, and that name is what onResume tracks.
 */
package com.zaltafen.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.utilities.GIFView;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;

import java.io.Serializable;

public class ActivityModal extends AppCompatActivity implements View.OnClickListener
{
    private GIFView gif;
    private AppCompatImageView image;
    private AppCompatTextView title;
    private AppCompatTextView description;
    private AppCompatTextView action;
    private LinearLayout content;
    /**
     * Read from the intent in loadLayout, and null when the extra is missing.
     */
    private Attributes attributes;

    /**
     * Points to the most recently created popup, set in onCreate.
     */
    public static ActivityModal instance;

    /**
     * Serializable so it can travel as an intent extra. A zero gif or image id means that view
     * stays hidden.
     */
    public static class Attributes implements Serializable
    {
        private String name;
        private int gif = 0;
        private int image = 0;
        private String title;
        private String description;
        private String action;

        public Attributes(String name, String title, String description, String action)
        {
            this.name = name;
            this.title = title;
            this.description = description;
            this.action = action;
        }

        /**
         * The setters return this so they can be chained after the constructor.
         */
        public Attributes withGif(int gif)
        {
            this.gif = gif;
            return this;
        }

        public Attributes withImage(int image)
        {
            this.image = image;
            return this;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The shared context and the default crash handler are set before the layout loads, so
        // failures while inflating go to ExceptionHandler.
        Singleton.setContext(this);
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        loadLayout();
    }

    @Override public void onResume()
    {
        super.onResume();
        // Seteamos los requisitos de singleton y del tracking
        Singleton.setContext(this);
        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    /***********************
     * ONCLICK DE VISTAS
     ***********************/

    @Override public void onClick(View view)
    {
        // Only the action view has this listener, so tapping it closes the popup.
        finish();
    }

    /****************************
     * MÉTODOS INTERNOS DE CLASE
     ****************************/

    private void loadLayout()
    {
        // Cargamos la vista del diálogo
        setContentView(R.layout.activity_modal);

        // Si es una activity, se debe ajustar aquí el tamaño de popup
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int margin = (int) (getResources().getDimension(R.dimen.dialog_margin));
        // The popup fills the screen width minus one margin on each side. For example, a 1080 px
        // screen with a 48 px margin gives a width of 984.
        params.width = Systems.getScreenWidth() - 2 * margin;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        // Referenciamos las vistas
        gif = findViewById(R.id.modal_gif);
        image = findViewById(R.id.modal_image);
        title = findViewById(R.id.modal_title);
        description = findViewById(R.id.modal_description);
        action = findViewById(R.id.modal_action);
        action.setOnClickListener(this);

        // Recuperamos los Attributes y los mostramos
        attributes = (Attributes) getIntent().getSerializableExtra("attributes");
        if (attributes != null)
        {
            // Appended on every create before onResume sends it to the tracker.
            Config.APP_ACTIVITY_NAME += attributes.name;

            gif.setGIFResource(attributes.gif);
            // The gif view is shown only for a non-zero gif id, and the image view only for a
            // non-zero image id.
            gif.setVisibility(attributes.gif != 0 ? View.VISIBLE : View.GONE);
            image.setImageResource(attributes.image);
            image.setVisibility(attributes.image != 0 ? View.VISIBLE : View.GONE);
            title.setText(attributes.title);
            // Empty or null texts hide their views, so a popup may show only an image and a
            // button.
            title.setVisibility(!TextUtils.isEmpty(attributes.title) ? View.VISIBLE : View.GONE);
            description.setText(attributes.description);
            description.setVisibility(!TextUtils.isEmpty(attributes.description) ? View.VISIBLE : View.GONE);
            action.setText(attributes.action);
            action.setVisibility(!TextUtils.isEmpty(attributes.action) ? View.VISIBLE : View.GONE);
        }
        else
            finish();
    }
}
