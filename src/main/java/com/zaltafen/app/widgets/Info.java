/*
 * Builds an info panel with a title, description, extra text, an action button and one optional
 * image, placed at one of five positions, all inflated from the widget_info layout. Each of the
 * three constructors fills a private Attributes object first and then calls initViews, which reads
 * that object to find the child views, set their text, colors and visibility, and call
 * loadDrawable. The setters update both the Attributes object and the matching view, so the object
 * always holds the current state. Any text that is null or empty hides its view. Clicks on the
 * action button are passed to the listener given to setOnClickListener, with this panel as the
 * clicked view.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zaltafen.app.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Info extends LinearLayout implements View.OnClickListener {

    /**
     * Current settings for the panel. initViews and loadDrawable read it, so it must be set before
     * either runs. The setters keep it in step with the views.
     */
    protected Attributes attributes;

    protected LinearLayout layout;
    protected AppCompatTextView title;
    protected AppCompatTextView description;
    protected AppCompatTextView extra;
    protected AppCompatButton action;
    protected AppCompatImageView imageTop;
    protected AppCompatImageView imageRight;
    protected AppCompatImageView imageBottom;
    protected AppCompatImageView imageLeft;
    protected AppCompatImageView imageCenter;

    /**
     * Kept for loadDrawable, which resolves the drawable resource against it.
     */
    private Context context;
    /**
     * Always this panel. onClick passes it to the listener in place of the button that was
     * actually clicked.
     */
    private Info control;
    private OnClickListener listener;

    /**
     * The int values stored in Attributes.drawablePosition. loadDrawable's switch and getImage
     * both compare against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawablePosition {
        int TOP = 0;
        int RIGHT = 1;
        int BOTTOM = 2;
        int LEFT = 3;
        int CENTER = 4;
    }

    /**
     * Fills defaults for code-built panels. The text fields stay null, and TextUtils.isEmpty
     * treats null as empty, so all four text views start hidden. bgColor and drawableColor keep
     * the int default 0, which equals Color.TRANSPARENT, so there is no background and no tint.
     */
    public Info(Context context) {
        super(context);
        this.context = context;
        this.control = this;
        this.attributes = new Attributes();
        this.attributes.actionColor = ContextCompat.getColorStateList(context, R.color.colorPrimary);
        this.attributes.gravity = Gravity.LEFT;
        this.attributes.drawablePosition = DrawablePosition.LEFT;
        this.attributes.titleColor = ContextCompat.getColorStateList(context, R.color.colorPrimary);
        this.attributes.descriptionColor = ContextCompat.getColorStateList(context, R.color.colorPrimary);
        this.attributes.extraColor = ContextCompat.getColorStateList(context, R.color.textColorTertiary);
        this.attributes.titleSize = context.getResources().getDimensionPixelSize(R.dimen.info_title_size);
        initViews(context);
    }

    /**
     * Copies each field into a fresh Attributes, so setters on this panel never change the
     * caller's object. The ColorStateList fields are copied as references, so both objects share
     * the same color lists.
     */
    public Info(Context context, Attributes attributes) {
        super(context);
        this.context = context;
        this.control = this;
        this.attributes = new Attributes();
        this.attributes.title = attributes.title;
        this.attributes.description = attributes.description;
        this.attributes.extra = attributes.extra;
        this.attributes.action = attributes.action;
        this.attributes.actionColor = attributes.actionColor;
        this.attributes.gravity = attributes.gravity;
        this.attributes.drawable = attributes.drawable;
        this.attributes.drawablePosition = attributes.drawablePosition;
        this.attributes.titleColor = attributes.titleColor;
        this.attributes.descriptionColor = attributes.descriptionColor;
        this.attributes.extraColor = attributes.extraColor;
        this.attributes.titleSize = attributes.titleSize;
        this.attributes.bgColor = attributes.bgColor;
        this.attributes.drawableColor = attributes.drawableColor;
        initViews(context);
    }

    /**
     * Reads the XML attributes by their index in R.styleable.Info. Any text attribute that is
     * absent becomes an empty string and its view is hidden. Colors and the title size fall back
     * to app resources when absent.
     */
    public Info(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.control = this;
        // Indices into R.styleable.Info
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Info);
        this.attributes = new Attributes();
        this.attributes.title = ta.getText(11) != null ? ta.getText(11).toString() : "";
        this.attributes.description = ta.getText(4) != null ? ta.getText(4).toString() : "";
        this.attributes.extra = ta.getText(9) != null ? ta.getText(9).toString() : "";
        this.attributes.action = ta.getText(1) != null ? ta.getText(1).toString() : "";
        // getColorStateList is called twice here only for the null check. If the attribute is
        // missing, the primary color list is used.
        this.attributes.actionColor = ta.getColorStateList(2) != null ? ta.getColorStateList(2) : ContextCompat.getColorStateList(context, R.color.colorPrimary);
        // Without the attribute, the text keeps Gravity.LEFT. This value is only applied in
        // loadDrawable's branch that runs when there is no drawable.
        this.attributes.gravity = ta.getInt(0, Gravity.LEFT);
        // A result of 0 means no drawable was given. loadDrawable only shows an image when this
        // value is above 0.
        this.attributes.drawable = ta.getResourceId(6, 0);
        this.attributes.drawablePosition = ta.getInt(8, DrawablePosition.LEFT);
        this.attributes.titleColor = ta.getColorStateList(12) != null ? ta.getColorStateList(12) : ContextCompat.getColorStateList(context, R.color.colorPrimary);
        this.attributes.descriptionColor = ta.getColorStateList(5) != null ? ta.getColorStateList(5) : ContextCompat.getColorStateList(context, R.color.colorPrimary);
        this.attributes.extraColor = ta.getColorStateList(10) != null ? ta.getColorStateList(10) : ContextCompat.getColorStateList(context, R.color.textColorTertiary);
        // A result of 0 (Color.TRANSPARENT) for drawableColor means no tint. loadDrawable checks
        // that value before applying a filter.
        this.attributes.bgColor = ta.getColor(3, Color.TRANSPARENT);
        this.attributes.drawableColor = ta.getColor(7, Color.TRANSPARENT);
        // The result is in pixels, so initViews sets the size with COMPLEX_UNIT_PX and no second
        // scaling happens. For example, a size written as 18sp reaches the view already converted
        // to pixels.
        this.attributes.titleSize = ta.getDimensionPixelSize(13, context.getResources().getDimensionPixelSize(R.dimen.info_title_size));
        // The TypedArray must be recycled once every value has been read, and before initViews
        // runs.
        ta.recycle();
        initViews(context);
    }

    /**
     * Inflates widget_info into this LinearLayout (attachToRoot true), so the findViewById calls
     * below can find the children. Then it pushes every Attributes value onto them. Every field of
     * attributes must be set before this is called.
     */
    protected void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_info, this, true);
        this.layout = findViewById(R.id.widget_info_layout);
        this.title = findViewById(R.id.widget_info_title);
        this.description = findViewById(R.id.widget_info_description);
        this.extra = findViewById(R.id.widget_info_extra);
        this.action = findViewById(R.id.widget_info_action);
        this.imageTop = findViewById(R.id.widget_info_drawable_top);
        this.imageRight = findViewById(R.id.widget_info_drawable_right);
        this.imageBottom = findViewById(R.id.widget_info_drawable_bottom);
        this.imageLeft = findViewById(R.id.widget_info_drawable_left);
        this.imageCenter = findViewById(R.id.widget_info_drawable_center);
        // Every click on the action button comes to onClick on this panel, which forwards it to
        // listener.
        this.action.setOnClickListener(this);
        this.title.setText(attributes.title);
        this.title.setTextColor(attributes.titleColor);
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.titleSize);
        // Each text view is shown only when its text is neither null nor empty. Otherwise it is
        // GONE and takes up no space.
        this.title.setVisibility(TextUtils.isEmpty(attributes.title) ? GONE : VISIBLE);
        this.description.setText(attributes.description);
        this.description.setTextColor(attributes.descriptionColor);
        this.description.setVisibility(TextUtils.isEmpty(attributes.description) ? GONE : VISIBLE);
        this.extra.setText(attributes.extra);
        this.extra.setVisibility(TextUtils.isEmpty(attributes.extra) ? GONE : VISIBLE);
        this.extra.setTextColor(attributes.extraColor);
        this.extra.setVisibility(TextUtils.isEmpty(attributes.extra) ? GONE : VISIBLE);
        this.action.setText(attributes.action);
        this.action.setVisibility(TextUtils.isEmpty(attributes.action) ? GONE : VISIBLE);
        // The background is set on the inner layout, not on this panel.
        this.layout.setBackgroundColor(attributes.bgColor);
        // The action color tints the button's background, not its text.
        ViewCompat.setBackgroundTintList(this.action, attributes.actionColor);
        // Runs last because it changes the gravity of the text views that were set up above.
        loadDrawable();
    }

    /**
     * Updates the stored title and the view together. A null or empty string hides the title.
     */
    public void setTitle(String s) {
        attributes.title = s;
        title.setText(s);
        title.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    /**
     * Takes a string resource id. getString throws Resources.NotFoundException if the id does not
     * exist.
     */
    public void setTitle(int i) {
        setTitle(getResources().getString(i));
    }

    public void setDescription(String s) {
        attributes.description = s;
        description.setText(s);
        description.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        // The top padding of the title is raw pixels, not dp. It is 10 when the description is
        // hidden and 5 when it is shown.
        title.setPadding(title.getPaddingLeft(), TextUtils.isEmpty(s) ? 10 : 5, title.getPaddingRight(), title.getPaddingBottom());
    }

    public void setDescription(int i) {
        setDescription(getResources().getString(i));
    }

    public void setExtra(String s) {
        attributes.extra = s;
        extra.setText(s);
        extra.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    public void setExtra(int i) {
        setExtra(getResources().getString(i));
    }

    /**
     * The new drawable uses the current drawablePosition and drawableColor. Passing 0 removes the
     * image and brings back the gravity stored in attributes.
     */
    public void setDrawable(int i) {
        attributes.drawable = i;
        loadDrawable();
    }

    public void setAction(String s) {
        attributes.action = s;
        action.setText(s);
        action.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
    }

    public void setAction(int i) {
        setAction(getResources().getString(i));
    }

    /**
     * Returns the image view for the current position. It returns null for CENTER and for any
     * value outside TOP, RIGHT, BOTTOM and LEFT.
     */
    public AppCompatImageView getImage() {
        if (attributes.drawablePosition == DrawablePosition.TOP) return imageTop;
        if (attributes.drawablePosition == DrawablePosition.RIGHT) return imageRight;
        if (attributes.drawablePosition == DrawablePosition.BOTTOM) return imageBottom;
        if (attributes.drawablePosition == DrawablePosition.LEFT) return imageLeft;
        return null;
    }

    /* OnClick */

    @Override
    public void onClick(View v) {
        // The listener receives this panel, not the button, so one listener can tell several
        // panels apart.
        if (listener != null) listener.onClick(control);
    }

    /**
     * A plain holder of values with no checks. Colors are ColorStateList or ARGB ints, titleSize
     * is in pixels, and drawable is a resource id where 0 means none.
     */
    public static class Attributes {
        public String title;
        public String description;
        public String extra;
        public String action;
        public ColorStateList actionColor;
        public int gravity;
        public int drawable;
        public int drawablePosition;
        public ColorStateList titleColor;
        public ColorStateList descriptionColor;
        public ColorStateList extraColor;
        public int titleSize;
        public int bgColor;
        public int drawableColor;

        public Attributes() {
        }
    }

    /* Drawable */

    private void loadDrawable() {
        // Resource ids from the app are positive, so 0 (the default from getResourceId) means no
        // image.
        if (attributes.drawable > 0) {
            // All five image views are hidden first, so after a position change only the view
            // chosen below is left visible.
            imageTop.setVisibility(GONE);
            imageRight.setVisibility(GONE);
            imageBottom.setVisibility(GONE);
            imageLeft.setVisibility(GONE);
            imageCenter.setVisibility(GONE);
            // AppCompatResources can also load vector drawables on older API levels.
            Drawable d = AppCompatResources.getDrawable(context, attributes.drawable);
            switch (attributes.drawablePosition) {
                // TOP centers the title, description, extra and action above the texts. For
                // example, with drawablePosition 0 the image goes into imageTop and every text
                // block is centered under it.
                case DrawablePosition.TOP:
                    ((LayoutParams) title.getLayoutParams()).gravity = Gravity.CENTER;
                    title.setGravity(Gravity.CENTER);
                    ((LayoutParams) description.getLayoutParams()).gravity = Gravity.CENTER;
                    description.setGravity(Gravity.CENTER);
                    ((LayoutParams) extra.getLayoutParams()).gravity = Gravity.CENTER;
                    extra.setGravity(Gravity.CENTER);
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other users of the same resource. SRC_IN keeps the drawable's shape and
                    // fills it with drawableColor.
                    if (attributes.drawableColor != Color.TRANSPARENT)
                        d.mutate().setColorFilter(attributes.drawableColor, PorterDuff.Mode.SRC_IN);
                    imageTop.setImageDrawable(d);
                    imageTop.setVisibility(VISIBLE);
                    ((LayoutParams) action.getLayoutParams()).gravity = Gravity.CENTER;
                    break;
                case DrawablePosition.RIGHT:
                    ((LayoutParams) title.getLayoutParams()).gravity = Gravity.LEFT;
                    title.setGravity(Gravity.LEFT);
                    ((LayoutParams) description.getLayoutParams()).gravity = Gravity.LEFT;
                    description.setGravity(Gravity.LEFT);
                    if (attributes.drawableColor != Color.TRANSPARENT)
                        d.mutate().setColorFilter(attributes.drawableColor, PorterDuff.Mode.SRC_IN);
                    imageRight.setImageDrawable(d);
                    imageRight.setVisibility(VISIBLE);
                    ((LayoutParams) action.getLayoutParams()).gravity = Gravity.LEFT;
                    break;
                case DrawablePosition.BOTTOM:
                    ((LayoutParams) title.getLayoutParams()).gravity = Gravity.CENTER;
                    title.setGravity(Gravity.CENTER);
                    ((LayoutParams) description.getLayoutParams()).gravity = Gravity.CENTER;
                    description.setGravity(Gravity.CENTER);
                    if (attributes.drawableColor != Color.TRANSPARENT)
                        d.mutate().setColorFilter(attributes.drawableColor, PorterDuff.Mode.SRC_IN);
                    imageBottom.setImageDrawable(d);
                    imageBottom.setVisibility(VISIBLE);
                    ((LayoutParams) action.getLayoutParams()).gravity = Gravity.CENTER;
                    break;
                case DrawablePosition.LEFT:
                    ((LayoutParams) title.getLayoutParams()).gravity = Gravity.LEFT;
                    title.setGravity(Gravity.LEFT);
                    ((LayoutParams) description.getLayoutParams()).gravity = Gravity.LEFT;
                    description.setGravity(Gravity.LEFT);
                    if (attributes.drawableColor != Color.TRANSPARENT)
                        d.mutate().setColorFilter(attributes.drawableColor, PorterDuff.Mode.SRC_IN);
                    imageLeft.setImageDrawable(d);
                    imageLeft.setVisibility(VISIBLE);
                    ((LayoutParams) action.getLayoutParams()).gravity = Gravity.LEFT;
                    break;
                case DrawablePosition.CENTER:
                    ((LayoutParams) title.getLayoutParams()).gravity = Gravity.CENTER;
                    title.setGravity(Gravity.CENTER);
                    ((LayoutParams) description.getLayoutParams()).gravity = Gravity.CENTER;
                    description.setGravity(Gravity.CENTER);
                    if (attributes.drawableColor != Color.TRANSPARENT)
                        d.mutate().setColorFilter(attributes.drawableColor, PorterDuff.Mode.SRC_IN);
                    imageCenter.setImageDrawable(d);
                    imageCenter.setVisibility(VISIBLE);
                    ((LayoutParams) action.getLayoutParams()).gravity = Gravity.CENTER;
                    break;
            }
        } else {
            // Without a drawable, every image is hidden and the gravity from attributes (LEFT
            // unless set) is applied to all four text and button views.
            imageTop.setVisibility(GONE);
            imageRight.setVisibility(GONE);
            imageBottom.setVisibility(GONE);
            imageLeft.setVisibility(GONE);
            imageCenter.setVisibility(GONE);
            ((LayoutParams) title.getLayoutParams()).gravity = attributes.gravity;
            title.setGravity(attributes.gravity);
            ((LayoutParams) description.getLayoutParams()).gravity = attributes.gravity;
            description.setGravity(attributes.gravity);
            extra.setGravity(attributes.gravity);
            ((LayoutParams) extra.getLayoutParams()).gravity = attributes.gravity;
            ((LayoutParams) action.getLayoutParams()).gravity = attributes.gravity;
        }
    }

    /**
     * This overrides the View method, so the panel itself is never made clickable. The listener is
     * stored and fires only through onClick, which the action button triggers.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
