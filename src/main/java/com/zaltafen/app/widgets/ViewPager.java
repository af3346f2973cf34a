package com.zaltafen.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentAdapterBase;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an androidx ViewPager with an optional dot indicator and previous/next footer buttons. It
 * listens to its own inner pager and forwards page events to the single external listener.
 */
public class ViewPager extends RelativeLayout implements androidx.viewpager.widget.ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager control;

    private Context context;

    // Los attributos del control
    public static class Attributes{
        /**
         * The control keeps its own enabled flag, so the touch overrides use it instead of the
         * View enabled state.
         */
        public boolean enabled = true;
        public boolean circular = false;
        public boolean indicator = false;

        public boolean button = false;
        public boolean dismiss = false;
        public boolean preview = false;

        public int indicatorColor;
        public int indicatorUnselectedColor;
        public int buttonColor;
        public int padding;
        public int margin;
    }

    protected Attributes attributes;            // Los atributos del control

    protected LinearLayout footer;              // Los tres componentes fundamentales
    protected LinearLayout indicator;           // del control
    protected androidx.viewpager.widget.ViewPager pager;

    protected AppCompatButton previous;         //
    protected AppCompatButton next;             // Los controles para
    protected List<AppCompatImageView> dots;    // la gestión interna

    protected FragmentAdapterBase adapter;      // El nuestro adapter
    protected int height;                       // <> Altura del control

    protected androidx.viewpager.widget.ViewPager.OnPageChangeListener listener; // <> Listener externo..

    public ViewPager(Context context){
        super(context);
        this.context = context;
        this.control = this;
        this.attributes = new Attributes();
        this.attributes.indicatorColor = 0xffffffff;
        this.attributes.indicatorUnselectedColor = Color.parseColor("#33ffffff");
        this.attributes.buttonColor = 0xffffffff;
        this.attributes.padding = context.getResources().getDimensionPixelSize(R.dimen.viewpager_padding);
        this.attributes.margin = 28;
        initViews(context);
    }

    public ViewPager(Context context, AttributeSet attrs){
        super(context,  attrs);
        this.context = context;
        this.control = this;

        // Si tenemos atributos, los cargamos
        TypedArray array = context.obtainStyledAttributes(attrs, com.zaltafen.app.R.styleable.ViewPager);
        this.attributes = new Attributes();
        // The styleable indices are read by position, so they must follow the attribute order
        // declared for the ViewPager styleable.
        this.attributes.enabled = array.getBoolean(4, true);
        this.attributes.circular = array.getBoolean(2, false);
        this.attributes.indicator = array.getBoolean(5, false);
        this.attributes.indicatorColor = array.getColor(6, 0xffffffff);
        this.attributes.indicatorUnselectedColor = array.getColor(7, Color.parseColor("#33ffffff"));
        this.attributes.button = array.getBoolean(0, false);
        this.attributes.buttonColor = array.getColor(1, 0xffffffff);
        this.attributes.dismiss = array.getBoolean(3, false);
        this.attributes.preview = array.getBoolean(10, false);
        this.attributes.padding = array.getDimensionPixelSize(9, context.getResources().getDimensionPixelSize(R.dimen.viewpager_padding));
        // The margin is read as a plain integer, not as a dimension, so it is passed to
        // setPageMargin as raw pixels.
        this.attributes.margin = array.getInt(8, 28);
        array.recycle();

        // Inicialitzem els views
        initViews(context);
    }


    /**
     * The given attributes are copied field by field, so later changes to the caller's object do
     * not reach this control.
     */
    public ViewPager(Context context, Attributes attributes){
        super(context);
        this.context = context;
        this.control = this;

        // Els atributos personalizats
        this.attributes = new Attributes();
        this.attributes.enabled = attributes.enabled;
        this.attributes.circular = attributes.circular;
        this.attributes.indicator = attributes.indicator;
        this.attributes.indicatorColor = attributes.indicatorColor;
        this.attributes.indicatorUnselectedColor = attributes.indicatorUnselectedColor;
        this.attributes.button = attributes.button;
        this.attributes.buttonColor = attributes.buttonColor;
        this.attributes.dismiss = attributes.dismiss;
        this.attributes.preview = attributes.preview;
        this.attributes.padding = attributes.padding;
        this.attributes.margin = attributes.margin;

        // Inicialitzem els views
        initViews(context);
    }

    /**
     * The attributes must be set before this runs.
     */
    protected void initViews(Context context){
        // Inflem el layout del control
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(com.zaltafen.app.R.layout.widget_viewpager, this, true);

        // Enganxem els controles
        pager = findViewById(com.zaltafen.app.R.id.widget_viewpager_pager);
        footer = findViewById(com.zaltafen.app.R.id.widget_viewpager_footer);
        indicator = findViewById(com.zaltafen.app.R.id.widget_viewpager_indicator);
        previous = findViewById(com.zaltafen.app.R.id.widget_viewpager_previous);
        next = findViewById(com.zaltafen.app.R.id.widget_viewpager_next);

        // Ajustem els components a les opcions seleccionades
        footer.setVisibility((!this.attributes.indicator && !this.attributes.button) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the indicator's space in the footer, so the buttons
        // stay in place when the dots are hidden.
        indicator.setVisibility((this.attributes.indicator) ? View.VISIBLE : View.INVISIBLE);
        previous.setVisibility((this.attributes.button && this.attributes.dismiss) ? View.VISIBLE : View.GONE);
        previous.setText((this.attributes.dismiss) ? R.string.dismiss : R.string.previous);
        previous.setTextColor(this.attributes.buttonColor);
        next.setVisibility((this.attributes.button) ? View.VISIBLE : View.GONE);
        next.setTextColor(this.attributes.buttonColor);

        // Si estem en disseny...
        if(isInEditMode()){
            // Three sample dots, with the first one selected, so the layout editor shows a filled
            // indicator without an adapter.
            for(int i=0;i<3;i++){
                // Creem el nou view
                AppCompatImageView image = new AppCompatImageView(context);

                // Obtenim el Drawable adecuat...
                Drawable icon = AppCompatResources.getDrawable(context, (i == 0) ? R.drawable.ic_widget_dot_selected : R.drawable.ic_widget_dot_unselected);

                // Li posem el color de l'indicador
                if(i == 0) icon.mutate().setColorFilter(this.attributes.indicatorColor, PorterDuff.Mode.SRC_IN);
                else icon.mutate().setColorFilter(this.attributes.indicatorUnselectedColor, PorterDuff.Mode.SRC_OVER);

                // li asignem la imatge
                image.setImageDrawable(icon);

                // Afegim al layout
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                indicator.addView(image, params);
            }
        }

        // Si estem al runtime...
        else{
            // Si estem en mode preview
            if(this.attributes.preview){
                // Preview mode lets the side padding show the edges of the neighbouring pages;
                // clipToPadding must be off for them to draw.
                pager.setClipToPadding(false);
                pager.setPadding(this.attributes.padding, 0, this.attributes.padding, 0);
                pager.setPageMargin(this.attributes.margin);
                pager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                pager.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }


        // Afegim els listeners
        pager.addOnPageChangeListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    public void setAdapter(FragmentAdapterBase adapter){
        this.setAdapter(adapter, 0);
    }

    /**
     * In circular mode this modifies the adapter's item list in place. Calling it twice on the
     * same adapter adds the wrapping copies again.
     */
    public void setAdapter(FragmentAdapterBase adapter, int index) {
        // Si tenim el modo circular...
        if (this.attributes.circular) {
            // Afegim al inici, el ultim... al final, el primero...
            List fragments = new ArrayList<>();
            // A copy of the last item goes in front and a copy of the first at the end. For items
            // A B C the pager holds C A B C A, so a swipe past either edge lands on a copy.
            fragments.add(adapter.getNewItem(adapter.getItems().size() - 1));
            fragments.addAll(adapter.getItems());
            fragments.add(adapter.getNewItem(0));
            adapter.setItems(fragments);
        }

        // Assignem l'nostre adapter
        pager.setAdapter(adapter);
        this.adapter = adapter;

        // Si tenim el modo indicator...
        if (this.attributes.indicator) {
            // Afegim tantes puntes com pàgines
            dots = new ArrayList<>();
            // The two wrapping copies get no dot. With 3 real pages in circular mode, getCount is
            // 5 and max is 3. An empty adapter leaves dots empty, and dots.get(0) then throws.
            int max = (this.attributes.circular) ? (adapter.getCount() - 2) : adapter.getCount();
            for (int i = 0; i < max; i++) {
                // Creem el nou view
                AppCompatImageView image = new AppCompatImageView(this.context);

                // Obtenim el Drawable adecuat...
                Drawable icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_dot_unselected);

                // Li posem el color de l'indicador
                icon.mutate().setColorFilter(this.attributes.indicatorUnselectedColor, PorterDuff.Mode.SRC_OVER);

                // li asignem la imatge
                image.setImageDrawable(icon);

                // Afegim al layout
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 0, 8, 0);
                this.indicator.addView(image, params);

                // Guardem una referència al view
                dots.add(image);
            }

            // Obtenim el Drawable del primero...
            Drawable icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_dot_selected);

            // Li posem el color de l'indicador
            icon.mutate().setColorFilter(this.attributes.indicatorColor, PorterDuff.Mode.SRC_IN);

            // li asignem la imatge
            dots.get(0).setImageDrawable(icon);
        }

        // Actualitzem l'index
        if (this.attributes.circular) index += 1;

        // Canviem l'index actual.
        pager.setCurrentItem(index);
    }


    @Override
    public void setEnabled(boolean enabled) {
        this.attributes.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return attributes.enabled;
    }

    public void setCircular(boolean value) {
        this.attributes.circular = value;
    }

    public boolean isCircular() {
        return this.attributes.circular;
    }

    public void setIndicator(boolean value) {
        this.attributes.indicator = value;
    }

    public boolean hasIndicator() {
        return this.attributes.indicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, touches are neither handled nor intercepted, so the wrapper does not
        // consume them.
        if (this.attributes.enabled) return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is disabled a drag is taken from the inner pager, and taps still reach the
        // pages.
        if (this.attributes.enabled) return super.onInterceptTouchEvent(ev);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reenviem el Listener si no es nulo.
        if(this.listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Calculem el tamany actual (0 = sense adapter)
        int size = (adapter == null) ? 0 : adapter.getCount();

        // Si tenim el modo circular... actualitzem la posició
        if (this.attributes.circular) {
            // When the pager settles on a wrapping copy, it jumps to the real page with the same
            // content. Position 0 (copy of the last) goes to size-2, and size-1 (copy of the
            // first) goes to 1.
            if (position == 0) position = size - 2;
            else if (position == size - 1) position = 1;
        }

        // Hem de desabilitar el Listener per poder afegir l'nova pantalla sense animació
        pager.removeOnPageChangeListener(this);
        // The listener is removed around the jump, so this silent setCurrentItem does not call
        // onPageSelected again.
        pager.setCurrentItem(position, false);
        pager.requestLayout();
        pager.addOnPageChangeListener(this);

        // Si tenim el modo indicador...
        if (this.attributes.indicator) {
            // Calculem el tamany del indicador
            size -= (this.attributes.circular) ? 2 : 0;

            // Recalculem la posició adecuada
            int real = position - ((this.attributes.circular) ? 1 : 0);

            // Per a cada punt...
            for (int i = 0; i < size; i++) {
                // Obtenim el Drawable adecuat...
                Drawable icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_dot_unselected);

                // Li posem el color de l'indicador
                icon.mutate().setColorFilter(this.attributes.indicatorUnselectedColor, PorterDuff.Mode.SRC_OVER);

                // li asignem la imatge
                dots.get(i).setImageDrawable(icon);
            }

            // Obtenim el Drawable del actual...
            Drawable icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_widget_dot_selected);

            // Li posem el color de l'indicador
            icon.mutate().setColorFilter(this.attributes.indicatorColor, PorterDuff.Mode.SRC_IN);

            // li asignem la imatge
            dots.get(real).setImageDrawable(icon);
        }

        // Si tenim el modo boto...
        if (this.attributes.button) {
            // Actualitzem el botó "previous"
            if ((this.attributes.dismiss && position == size - 1) || (!this.attributes.dismiss && position == 0)) this.previous.setVisibility(View.INVISIBLE);
            else this.previous.setVisibility(View.VISIBLE);

            // Actualitzem el botó "next"
            if (position == size - 1) this.next.setText(R.string.finish);
            else this.next.setText(R.string.next);
        }

        // Reenviem el Listener si no es nulo.
        if(this.listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reenviem el Listener si no es nulo.
        if(this.listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.widget_viewpager_next:
                Tracker.click("CLICK_NEXT");
                // On the last pager position, next ends the host activity, which must be an
                // AppCompatActivity.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) ((AppCompatActivity)context).finish();
                else pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;

            case R.id.widget_viewpager_previous:
                Tracker.click("CLICK_PREV");
                // In dismiss mode, previous always finishes the activity instead of going back a
                // page.
                if (attributes.dismiss) ((AppCompatActivity)context).finish();
                else pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hem de controlar si el tamany de l'alçada es fixa o ajustable
        // Si l'alçada és ajustable, hem de calcular manualment l'alçada del
        // contingut del ViewPager ja que la classe no permet un comportament dinamic
        // de l'alçada en funció del contingut.
        try{
            // Only wrap_content height is computed by hand. Fixed or match_parent heights go
            // straight to the superclass.
            if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
                int value;
                if(isInEditMode()) value = 100; else{
                    // The child index is taken to be the current item. This only holds while the
                    // pager keeps its children in adapter order.
                    View view = pager.getChildAt(pager.getCurrentItem());
                    if(view != null){
                        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        // The height only grows, so switching to a shorter page keeps the tallest
                        // height measured so far and avoids jumping layouts.
                        if(view.getMeasuredHeight() > height) height = view.getMeasuredHeight();
                        int realHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                        value = realHeightMeasureSpec;
                    }
                    else value = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                heightMeasureSpec = value;
            }
        }
        catch(Exception ex){ex.printStackTrace();}

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * This keeps a single listener; a second call replaces the first.
     */
    public void addOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener value){
        this.listener = value;
    }
}
