/*
 * Renders one slide of the premium tour: a background image plus a title and description placed in
 * either the top or bottom panel. Each slide's content comes from a serializable Params stored in
 * the fragment arguments by create. onCreate reads it back and onCreateView applies it to the
 * views.
 */
package com.zaltafen.app.fragments.premium;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.zaltafen.app.R;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.objects.Singleton;

import java.io.Serializable;

public class Tour extends Fragment
{
	public static Tour instance;
	/**
	 * Static and shared by all tour slides, and reassigned by each onCreateView from the host
	 * activity.
	 */
	public static com.zaltafen.app.premium.Tour parent;

    private Params params;

	private AppCompatImageView background;
	private LinearLayout top;
	private TextView topTitle;
	private TextView topDescription;
	private LinearLayout bottom;
	private TextView bottomTitle;
	private TextView bottomDescription;

    /**
     * Método estático que retorna la instancia del fragment.
     * @param	params	Parametros.
     * @return	<b>Tour</b> Instancia del fragment.
     */
    public static Tour create(Params params)
    {
        Bundle p = new Bundle();
        // Params is Serializable, so it can travel in the Bundle as one value.
        p.putSerializable("params", params);

        Tour output = new Tour();
        output.setArguments(p);

        return output;
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);

        state.putSerializable("params", params);
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // Taken from the arguments, not from the saved state, so create must have been used to
        // build the fragment.
        params = (Params)getArguments().getSerializable("params");

        this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        parent = (com.zaltafen.app.premium.Tour)getActivity();

        View output = inflater.inflate(R.layout.fragment_premium_tour, container, false);

        background = (AppCompatImageView)output.findViewById(R.id.iPremium_Tour_Background);
        top = (LinearLayout)output.findViewById(R.id.llPremium_Tour_Top);
        topTitle = (TextView)output.findViewById(R.id.tPremium_Tour_Top_Title);
        topDescription = (TextView)output.findViewById(R.id.tPremium_Tour_Top_Description);
        bottom = (LinearLayout)output.findViewById(R.id.llPremium_Tour_Bottom);
        bottomTitle = (TextView)output.findViewById(R.id.tPremium_Tour_Bottom_Title);
        bottomDescription = (TextView)output.findViewById(R.id.tPremium_Tour_Bottom_Description);

        // params.background is a drawable resource id, resolved with the singleton context instead
        // of the host activity.
        Drawable drawable
                = AppCompatResources.getDrawable(
                    Singleton.getContext(),
                    params.background
        );
        background.setImageDrawable(drawable);

        // Only Gravity.TOP selects the top panel, and any other gravity value fills and shows the
        // bottom panel.
        if(params.gravity == Gravity.TOP)
        {
            topTitle.setText(params.title);
            topDescription.setText(params.description);

            top.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomTitle.setText(params.title);
            bottomDescription.setText(params.description);

            bottom.setVisibility(View.VISIBLE);
        }

        return output;
	}

    /**
     * Holds a slide's drawable id, texts and panel gravity.
     */
    public static class Params implements Serializable
    {
        private int background;
        private String title;
        private String description;
        private int gravity;

        public Params(int background, String title, String descriptions, int gravity)
        {
            this.background = background;
            this.title = title;
            this.description = descriptions;
            this.gravity = gravity;
        }

        /**
         * Resolves the string resource ids at once through the singleton context, so the object
         * carries the resulting text rather than the ids.
         */
        public Params(int background, int title, int descriptions, int gravity)
        {
            this.background = background;
            this.title = Singleton.getContext().getString(title);
            this.description = Singleton.getContext().getString(descriptions);
            this.gravity = gravity;
        }
    }
}
