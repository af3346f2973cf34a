/*
 * A styled text widget built on the AppCompat text view that can decorate parts of its own text
 * after that text is set. The XML constructor and the Attributes copy constructor both fill an
 * Attributes record and then run initViews. initViews tints the compound drawables and applies
 * each non-empty styling phrase through the matching setText* method. It can also show a
 * placeholder background with a fade animation while the text is empty. Each phrase method
 * searches the current text case-insensitively, wraps each non-overlapping match in a span and
 * writes the result back. Calls therefore stack, and each must come after the text it targets is
 * set.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.zaltafen.app.R;

public class TextView extends AppCompatTextView {

    /**
     * Holds the styling requested from XML or from code. The String fields name phrases to find in
     * the text, and textsBold lists several phrases to make bold. The two int fields are resource
     * ids, where 0 means none.
     */
    public static class Attributes {
        public String textBold;
        public CharSequence[] textsBold;
        public String textItalic;
        public String textStrike;
        public String textSuperscript;
        public String textSubscript;
        public String textUnderline;
        public int loadingColor;
        public int drawable;
    }

    /**
     * Set by the two initializing constructors. The three-argument constructor leaves it unset.
     */
    protected Attributes attributes;

    private Context context;

    /**
     * Placeholder fade, created by initViews only when a loading background is applied to empty
     * text. While it is non-null, the placeholder is still showing.
     */
    private Animation animation;

    public TextView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        if (animation != null) startAnimation(animation);
        super.onAttachedToWindow();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Styleable values are read by index below. A missing text attribute becomes an empty
        // string and a missing array becomes an empty array, so initViews can test them without
        // null checks.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextView);

        attributes = new Attributes();
        attributes.textBold = a.getText(2) != null ? a.getText(2).toString() : "";
        attributes.textsBold = a.getTextArray(8) != null ? a.getTextArray(8) : new CharSequence[]{};
        attributes.textItalic = a.getText(3) != null ? a.getText(3).toString() : "";
        attributes.textStrike = a.getText(4) != null ? a.getText(4).toString() : "";
        attributes.textUnderline = a.getText(7) != null ? a.getText(7).toString() : "";
        attributes.textSuperscript = a.getText(6) != null ? a.getText(6).toString() : "";
        attributes.textSubscript = a.getText(5) != null ? a.getText(5).toString() : "";
        // Resource ids default to 0, which initViews treats as not set.
        attributes.loadingColor = a.getResourceId(1, 0);
        attributes.drawable = a.getResourceId(0, 0);
        // recycle hands the TypedArray back to the framework, so it must come after the last read.
        a.recycle();

        initViews();
    }

    /**
     * Copies each field into a fresh Attributes, so later changes to the caller's object do not
     * reach this view. Only textsBold gets a default, because initViews reads its length directly.
     * Null strings are fine, since TextUtils.isEmpty treats them as empty.
     */
    public TextView(Context context, Attributes attributes) {
        super(context);
        this.context = context;
        this.attributes = new Attributes();
        this.attributes.textBold = attributes.textBold;
        this.attributes.textsBold = attributes.textsBold != null ? attributes.textsBold : new CharSequence[]{};
        this.attributes.textItalic = attributes.textItalic;
        this.attributes.textStrike = attributes.textStrike;
        this.attributes.textUnderline = attributes.textUnderline;
        this.attributes.textSuperscript = attributes.textSuperscript;
        this.attributes.textSubscript = attributes.textSubscript;
        this.attributes.loadingColor = attributes.loadingColor;
        this.attributes.drawable = attributes.drawable;
        initViews();
    }

    /**
     * Only stores the context. No attributes are read and initViews is not called, so no custom
     * styling or tinting is applied on this path.
     */
    public TextView(Context kontext, AttributeSet attrs, int defStyle) {
        super(kontext, attrs, defStyle);
        this.context = kontext;
    }

    /**
     * Applies the stored Attributes once, in a fixed order: drawable tint, then phrase styles,
     * then backgrounds. The phrase styles add spans over text already present, so they only find
     * matches in text set during the super constructor.
     */
    private void initViews() {
        for (int i = 0; i < getCompoundDrawables().length; i++) {
            Drawable drawable = getCompoundDrawables()[i];
            if (drawable != null) {
                // mutate gives this view its own drawable state, so the SRC_IN tint does not
                // recolor the same resource elsewhere. SRC_IN keeps the drawable's shape and
                // paints it in the text color.
                drawable.mutate().setColorFilter(getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            }
        }
        if (!TextUtils.isEmpty(attributes.textBold)) setTextBold(attributes.textBold);
        if (attributes.textsBold.length > 0) setTextBold(attributes.textsBold);
        if (!TextUtils.isEmpty(attributes.textItalic)) setTextItalic(attributes.textItalic);
        if (!TextUtils.isEmpty(attributes.textStrike)) setTextStrike(attributes.textStrike);
        if (!TextUtils.isEmpty(attributes.textUnderline)) setTextUnderline(attributes.textUnderline);
        if (!TextUtils.isEmpty(attributes.textSuperscript))
            setTextSuperscript(attributes.textSuperscript);
        if (!TextUtils.isEmpty(attributes.textSubscript))
            setTextSubscript(attributes.textSubscript);
        // The loading background is used only while the text is empty. It stays until the
        // setText(String) overload clears it.
        if (attributes.loadingColor > 0) {
            if (TextUtils.isEmpty(getText())) {
                setBackgroundResource(attributes.loadingColor);
                animation = AnimationUtils.loadAnimation(context, R.anim.fade);
            }
        }
        // A drawable background set here replaces any loading background applied just above, but
        // the pending animation is kept.
        if (attributes.drawable > 0) {
            ViewCompat.setBackground(this, AppCompatResources.getDrawable(context, attributes.drawable));
        }
    }

    /**
     * Appends on a new line when text already exists: "Hello" followed by addText("World") gives
     * "Hello\nWorld". The concatenation builds a plain String, so spans added earlier are dropped.
     */
    public void addText(String text) {
        if (!TextUtils.isEmpty(getText())) text = getText() + "\n" + text;
        setText(text);
    }

    /**
     * Only this String overload removes the loading placeholder. The span methods below pass a
     * SpannableStringBuilder, which goes to the inherited CharSequence setter and leaves the
     * placeholder in place.
     */
    public void setText(String text) {
        if (animation != null) {
            setBackgroundResource(0);
            clearAnimation();
            animation = null;
        }
        super.setText(text);
    }

    /**
     * Bolds every case-insensitive match. The search resumes at the end of each match, so matches
     * never overlap: "aa" in "aaaa" bolds 0–2 and 2–4. The loop stops when indexOf returns -1 or
     * the resume point reaches the text length. Each match rebuilds from getText(), so earlier
     * spans are kept.
     */
    public void setTextBold(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Applies the phrases in array order, each through the single-phrase bold search.
     */
    public void setTextBold(CharSequence[] textsBold) {
        for (CharSequence text : textsBold) {
            setTextBold(text.toString());
        }
    }

    /**
     * Same search and resume rule as setTextBold, with an italic style span.
     */
    public void setTextItalic(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.StyleSpan(Typeface.ITALIC), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Same matching as setTextBold. The matched range is also pinned to the current text color, so
     * later setTextColor calls leave the struck text at its old color.
     */
    public void setTextStrike(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.StrikethroughSpan(), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    n.setSpan(new android.text.style.ForegroundColorSpan(getCurrentTextColor()), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Same matching as setTextBold, adding an underline span.
     */
    public void setTextUnderline(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.UnderlineSpan(), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Raises each match and draws it at half size, so on a 16sp line the match shows at 8sp.
     */
    public void setTextSuperscript(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.SuperscriptSpan(), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    n.setSpan(new android.text.style.RelativeSizeSpan(0.5f), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Mirrors setTextSuperscript, but lowers each match below the baseline, also at half size.
     */
    public void setTextSubscript(String text) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.SubscriptSpan(), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    n.setSpan(new android.text.style.RelativeSizeSpan(0.5f), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Also retints the compound drawables so they follow the text color. setEnabled relies on this
     * to recolor both together.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        setDrawableColor(color);
    }

    /**
     * Here color is a color resource id resolved through ContextCompat.getColor, not a packed
     * ColorInt as in the override above. Matching follows setTextBold.
     */
    public void setTextColor(String text, int color) {
        if (text.length() > 0) {
            int i = 0;
            while (text.length() > 0 && i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.ForegroundColorSpan(ContextCompat.getColor(context, color)), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Adds a background color only. The 0 text color tells the three-argument form to add no
     * foreground span.
     */
    public void setTextHighlight(String text, @ColorInt int color) {
        setTextHighlight(text, color, 0);
    }

    /**
     * Matching follows setTextBold. Because 0 means no text color, a fully transparent text color
     * cannot be requested.
     */
    public void setTextHighlight(String text, @ColorInt int backgroundColor, @ColorInt int textColor) {
        if (text.length() > 0) {
            int i = 0;
            while (i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.BackgroundColorSpan(backgroundColor), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (textColor != 0) {
                        n.setSpan(new android.text.style.ForegroundColorSpan(textColor), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setText(n);
                    i = length;
                }
            }
        }
    }

    /**
     * Wraps each match in a URLSpan for url, then recolors the phrase with the primary color
     * resource. It then installs LinkMovementMethod, without which the spans would not react to
     * taps.
     */
    public void setTextUrl(String text, String url) {
        if (text.length() > 0) {
            int i = 0;
            while (i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.URLSpan(url), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
            setTextColor(text, R.color.colorPrimary);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Only enables tap handling for spans already in the text.
     */
    public void setTextClickable() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Styles the phrase as clickable with no listener, so taps do nothing.
     */
    public void setTextClickable(String text) {
        setTextClickable(text, null);
    }

    /**
     * Makes the whole current text one clickable span in the primary color.
     */
    public void setTextClickable(View.OnClickListener listener) {
        setTextClickable(getText().toString(), R.color.colorPrimary, listener);
    }

    public void setTextClickable(String text, View.OnClickListener listener) {
        setTextClickable(text, R.color.colorPrimary, listener);
    }

    /**
     * color is a color resource id, passed on to setTextColor(String, int). Each match gets its
     * own ClickableSpan sharing the one listener, which is called only when non-null.
     */
    public void setTextClickable(String text, int color, View.OnClickListener listener) {
        if (text.length() > 0) {
            int i = 0;
            while (i > -1 && i < getText().length()) {
                i = getText().toString().toLowerCase().indexOf(text.toLowerCase(), i);
                if (i > -1) {
                    int length = text.length() + i;
                    SpannableStringBuilder n = new SpannableStringBuilder(getText());
                    n.setSpan(new android.text.style.ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) listener.onClick(widget);
                        }
                    }, i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(n);
                    i = length;
                }
            }
            setTextColor(text, color);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Uses the current text color for the icon and attaches no tap action.
     */
    public void setDrawableInline(@DrawableRes int drawableResource) {
        setDrawableInline(drawableResource, getCurrentTextColor(), null);
    }

    public void setDrawableInline(@DrawableRes int drawableResource, View.OnClickListener listener) {
        setDrawableInline(drawableResource, getCurrentTextColor(), listener);
    }

    /**
     * Appends two spaces and draws the icon over the last one, so the first space leaves a gap.
     * Earlier spans are dropped because the text is rebuilt from its String form. measure(0, 0)
     * gives the natural height, and the square icon is sized from it: a height of 48 px gives a 30
     * px icon. A ClickableSpan on the same character forwards taps to the listener. If the
     * drawable cannot be loaded, nothing changes.
     */
    public void setDrawableInline(@DrawableRes int drawableResource, @ColorInt int color, View.OnClickListener listener) {
        String text = getText().toString() + "  ";
        SpannableStringBuilder n = new SpannableStringBuilder(text);
        Drawable drawable = ContextCompat.getDrawable(context, drawableResource);
        if (drawable != null) {
            int size;
            measure(0, 0);
            size = (int) (getMeasuredHeight() / 1.6);
            drawable.setTint(color);
            drawable.setBounds(0, 0, size, size);
            android.text.style.ImageSpan drawableSpan = new android.text.style.ImageSpan(drawable, android.text.style.ImageSpan.ALIGN_CENTER);
            android.text.style.ClickableSpan clickableSpan = new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onClick(view);
                }
            };
            n.setSpan(drawableSpan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            n.setSpan(clickableSpan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(n);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Same in-place SRC_IN tinting as initViews, but with a caller-given color.
     */
    public void setDrawableColor(int color) {
        for (int i = 0; i < getCompoundDrawables().length; i++) {
            Drawable drawable = getCompoundDrawables()[i];
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Tints the existing background instead of replacing it. Without a background, the color
        // is set as a plain background.
        if (getBackground() == null) {
            super.setBackgroundColor(color);
            return;
        }
        getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Each of these setters passes 0 for the other three positions, which removes any drawable
     * already there. They use the relative variant, so Left maps to start and Right to end; these
     * swap sides in right-to-left layouts.
     */
    public void setDrawableTop(int drawableTop) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableTop, 0, 0);
    }

    public void setDrawableRight(int drawableRight) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRight, 0);
    }

    public void setDrawableLeft(int drawableLeft) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, 0, 0, 0);
    }

    public void setDrawableBottom(int drawableBottom) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, drawableBottom);
    }

    public void setDrawablePadding(int padding) {
        setCompoundDrawablePadding(padding);
    }

    /**
     * Returns the relative array (start, top, end, bottom), so indexes line up with the relative
     * setters and the tint loops.
     */
    @Override
    public Drawable[] getCompoundDrawables() {
        return getCompoundDrawablesRelative();
    }

    /**
     * Reports truncation from the current layout. It returns true when the last line has
     * ellipsized characters or when the line count exceeds the max-lines limit. Before the first
     * layout pass, getLayout is null and the result is false.
     */
    public boolean isEllipsize() {
        Layout layout = getLayout();
        boolean result = false;
        if (layout != null) {
            int lines = layout.getLineCount();
            int ellipsisCount = lines > 0 ? layout.getEllipsisCount(lines - 1) : 0;
            if (lines > 0 && (ellipsisCount > 0 || TextViewCompat.getMaxLines(this) < lines)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Switches the text color, and through the override the drawable tint too, between the primary
     * and hint color resources.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.textColorHintOverWhite));
        }
    }
}
