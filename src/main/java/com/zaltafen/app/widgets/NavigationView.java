/*
 * Turns the Material navigation drawer's first header view into the whole menu: a profile block, a
 * collapsible account submenu, and the main entries. Each constructor binds the header's children
 * and registers this view as their click listener, then fills them from the candidate held by
 * Singleton. Tapping the profile block switches between the account submenu and the main menu.
 * Every other registered click goes to the listener set with setOnNavigationItemClickListener.
 * refresh collapses the submenu and reloads the candidate data, and setNavigationItem highlights
 * one entry.
 */
package com.zaltafen.app.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zaltafen.app.R;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

public class NavigationView extends com.google.android.material.navigation.NavigationView implements View.OnClickListener {

    private Context context;
    private OnNavigationItemClickListener listener;
    private AppCompatImageView drawer_photo;
    private AppCompatTextView drawer_contract_name;
    private LinearLayoutCompat drawer_data;
    private AppCompatTextView drawer_name;
    private AppCompatTextView drawer_job;
    /**
     * The tag holds the arrow drawable id currently meant to be shown, either ic_arrow_down or
     * ic_arrow_up. onClickSubmenu reads this tag, not the image, to decide which way to toggle.
     */
    private AppCompatImageView drawer_arrow;
    private LinearLayoutCompat drawer_submenu;
    private AppCompatTextView drawer_access;
    private TextView drawer_contract;
    private TextView drawer_visibility;
    private TextView drawer_logout;
    private LinearLayoutCompat drawer_menu;
    private LinearLayoutCompat drawer_private;
    private TextView drawer_vacancies;
    private TextView drawer_visualizations;
    private TextView drawer_visualizations_counter;
    private TextView drawer_highlights;
    private TextView drawer_send;
    private TextView drawer_test;
    private AppCompatButton drawer_premium;
    private TextView drawer_matches;
    private TextView drawer_matches_counter;
    private TextView drawer_edit;
    private TextView drawer_messages;
    private TextView drawer_messages_counter;
    private TextView drawer_search;
    private TextView drawer_companies;
    private TextView drawer_salaries;
    private TextView drawer_login;
    private TextView drawer_register;
    private TextView drawer_settings;
    /**
     * Last item id accepted by setNavigationItem; drawer_premium is never stored here.
     */
    private int id;
    /**
     * The callback receives the clicked view itself, so the receiver can branch on view.getId().
     */
    public interface OnNavigationItemClickListener {void onNavigationItemClick(View view);}

    public NavigationView(Context context) {
        super(context);
        this.context = context;
        inflate();
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate();
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate();
    }

    /**
     * loadLayout must run first because loadData writes into the fields it binds; reversing the
     * calls would dereference null fields.
     */
    private void inflate (){
        loadLayout();
        loadData();
    }

    private void loadLayout(){
        // Every lookup goes through header view 0, so that header layout must contain each id
        // below. A missing id leaves its field null, and the listener registration further down
        // then throws.
        View header = getHeaderView(0);
        drawer_photo = header.findViewById(R.id.drawer_photo);
        drawer_contract_name = header.findViewById(R.id.drawer_contract_name);
        drawer_data = header.findViewById(R.id.drawer_data);
        drawer_name = header.findViewById(R.id.drawer_name);
        drawer_job = header.findViewById(R.id.drawer_job);
        drawer_arrow = header.findViewById(R.id.drawer_arrow);
        // Starting with the down tag makes the first tap on the profile block expand the submenu.
        drawer_arrow.setTag(R.drawable.ic_arrow_down);
        drawer_submenu = header.findViewById(R.id.drawer_submenu);
        drawer_access = header.findViewById(R.id.drawer_access);
        drawer_contract = header.findViewById(R.id.drawer_contract);
        drawer_visibility = header.findViewById(R.id.drawer_visibility);
        drawer_logout = header.findViewById(R.id.drawer_logout);
        drawer_menu = header.findViewById(R.id.drawer_menu);
        drawer_private = header.findViewById(R.id.drawer_private);
        drawer_vacancies = header.findViewById(R.id.drawer_vacancies);
        drawer_visualizations = header.findViewById(R.id.drawer_visualizations);
        // These four paid entries get an accent-tinted icon; setNavigationItem reapplies the same
        // tint to them through isPremium after restyling.
        drawer_visualizations.setDrawableColor(ContextCompat.getColor(context, R.color.colorAccent));
        drawer_visualizations_counter = header.findViewById(R.id.drawer_visualizations_counter);
        drawer_highlights = header.findViewById(R.id.drawer_highlights);
        drawer_highlights.setDrawableColor(ContextCompat.getColor(context, R.color.colorAccent));
        drawer_send = header.findViewById(R.id.drawer_send);
        drawer_send.setDrawableColor(ContextCompat.getColor(context, R.color.colorAccent));
        drawer_test = header.findViewById(R.id.drawer_test);
        drawer_test.setDrawableColor(ContextCompat.getColor(context, R.color.colorAccent));
        drawer_premium = header.findViewById(R.id.drawer_premium);
        drawer_matches = header.findViewById(R.id.drawer_matches);
        drawer_matches_counter = header.findViewById(R.id.drawer_matches_counter);
        drawer_edit = header.findViewById(R.id.drawer_edit);
        drawer_messages = header.findViewById(R.id.drawer_messages);
        drawer_messages_counter = header.findViewById(R.id.drawer_messages_counter);
        drawer_search = header.findViewById(R.id.drawer_search);
        drawer_companies = header.findViewById(R.id.drawer_companies);
        drawer_salaries = header.findViewById(R.id.drawer_salaries);
        drawer_login = header.findViewById(R.id.drawer_login);
        drawer_register = header.findViewById(R.id.drawer_register);
        drawer_settings = header.findViewById(R.id.drawer_settings);

        // drawer_data is deliberately not registered here; loadData attaches or removes its
        // listener depending on whether a candidate exists.
        drawer_access.setOnClickListener(this);
        drawer_contract.setOnClickListener(this);
        drawer_visibility.setOnClickListener(this);
        drawer_logout.setOnClickListener(this);
        drawer_vacancies.setOnClickListener(this);
        drawer_visualizations.setOnClickListener(this);
        drawer_highlights.setOnClickListener(this);
        drawer_send.setOnClickListener(this);
        drawer_test.setOnClickListener(this);
        drawer_premium.setOnClickListener(this);
        drawer_matches.setOnClickListener(this);
        drawer_edit.setOnClickListener(this);
        drawer_messages.setOnClickListener(this);
        drawer_search.setOnClickListener(this);
        drawer_companies.setOnClickListener(this);
        drawer_salaries.setOnClickListener(this);
        drawer_login.setOnClickListener(this);
        drawer_register.setOnClickListener(this);
        drawer_settings.setOnClickListener(this);
    }

    private void loadData(){
        Candidate candidate = Singleton.getCandidate();
        // Only a candidate that exists gets the header click that toggles the submenu. The else
        // branch removes that listener and shows the login/register entries again, so a refresh
        // after a logout restores them.
        if (candidate.exist()){
            drawer_contract_name.setText(candidate.isPremium()?R.string.drawer_contract_premium:R.string.drawer_contract_basic);
            // The avatar placeholder follows the sex id. For example, a Man id selects
            // ic_drawer_man, and any id other than Man or Woman keeps the generic person icon.
            int placeholder = R.drawable.ic_drawer_person;
            if (candidate.getIdSex() == Enums.Sex.Man.Id()) placeholder = R.drawable.ic_drawer_man;
            else if (candidate.getIdSex() == Enums.Sex.Woman.Id()) placeholder = R.drawable.ic_drawer_woman;
            // Premium candidates get an accent circle border of width 8 around the photo; everyone
            // else gets width 0.
            Images.create(candidate.getPhoto()).onView(drawer_photo).withDimen(R.dimen.photo_candidate_menu_width).withPlaceholder(placeholder).withShape(Images.Image.Shape.Circle, Singleton.getCandidate().isPremium()?8:0, R.color.colorAccent).onEmpty(VISIBLE).show();
            drawer_name.setText(candidate.getFullName());
            // Empty name or job lines are collapsed rather than left as blank rows.
            drawer_name.setVisibility(TextUtils.isEmpty(candidate.getFullName())?GONE:VISIBLE);
            drawer_job.setText(candidate.getJob());
            drawer_job.setVisibility(TextUtils.isEmpty(candidate.getJob())?GONE:VISIBLE);
            drawer_arrow.setVisibility(VISIBLE);
            // Only the tag is reset here, not the image, so a later toggle always expands. refresh
            // resets the image as well before calling this.
            drawer_arrow.setTag(R.drawable.ic_arrow_down);
            drawer_data.setOnClickListener(this);
            drawer_contract.setVisibility(candidate.isPremium()?VISIBLE:GONE);
            drawer_private.setVisibility(VISIBLE);
            // The four paid entries appear when the candidate is premium or when payments are
            // enabled remotely. For example, a basic candidate with payments disabled sees none of
            // them and no premium button either.
            drawer_visualizations.setVisibility(candidate.isPremium() || RemoteConfig.getPayments().Enabled?VISIBLE:GONE);
            Counter counterVisualization = Singleton.getCounters().getCandidate().get(Enums.Counter.Visualization.Id());
            // A badge shows the formatted value only when the counter exists and is above zero.
            // For example, a missing counter or a value of 0 gives empty text and GONE.
            drawer_visualizations_counter.setText(counterVisualization!=null && counterVisualization.getValue()>0?Texts.numberFormat(counterVisualization.getValue()):"");
            drawer_visualizations_counter.setVisibility(counterVisualization!=null && counterVisualization.getValue()>0?VISIBLE:GONE);
            drawer_highlights.setVisibility(candidate.isPremium() || RemoteConfig.getPayments().Enabled?VISIBLE:GONE);
            drawer_send.setVisibility(candidate.isPremium() || RemoteConfig.getPayments().Enabled?VISIBLE:GONE);
            drawer_test.setVisibility(candidate.isPremium() || RemoteConfig.getPayments().Enabled?VISIBLE:GONE);
            // The upgrade button is offered only to non-premium candidates, and only while
            // payments are enabled.
            drawer_premium.setVisibility(!candidate.isPremium() && RemoteConfig.getPayments().Enabled?VISIBLE:GONE);
            Counter counterMessage = Singleton.getCounters().getCandidate().get(Enums.Counter.MessageUnread.Id());
            drawer_messages_counter.setText(counterMessage!=null && counterMessage.getValue()>0?Texts.numberFormat(counterMessage.getValue()):"");
            drawer_messages_counter.setVisibility(counterMessage!=null && counterMessage.getValue()>0?VISIBLE:GONE);
            drawer_login.setVisibility(GONE);
            drawer_register.setVisibility(GONE);
        }else{
            drawer_contract_name.setText("");
            // Without a candidate there is no remote photo to load, so the generic icon is set
            // directly instead of going through Images.
            drawer_photo.setImageResource(R.drawable.ic_drawer_person);
            drawer_name.setText("");
            drawer_name.setVisibility(GONE);
            drawer_job.setText("");
            drawer_job.setVisibility(GONE);
            drawer_arrow.setVisibility(GONE);
            drawer_data.setOnClickListener(null);
            drawer_private.setVisibility(GONE);
            drawer_login.setVisibility(VISIBLE);
            drawer_register.setVisibility(VISIBLE);
        }
    }

    /**
     * Resets the arrow image and tag together and shows the main menu, so the drawer reopens
     * collapsed. It then rebuilds the candidate-dependent content, for example after a login or
     * logout changes Singleton's candidate.
     */
    public void refresh(){
        drawer_arrow.setImageResource(R.drawable.ic_arrow_down);
        drawer_arrow.setTag(R.drawable.ic_arrow_down);
        drawer_submenu.setVisibility(GONE);
        drawer_menu.setVisibility(VISIBLE);
        loadData();
    }

    public void setNavigationItem(int id){
        // drawer_premium is excluded: it is never restyled, and the stored id keeps its previous
        // value.
        if (id == R.id.drawer_premium) return;
        this.id = id;
        // id must name a TextView inside header view 0; otherwise navigationItem is null or the
        // cast fails. Earlier highlighted items are not restored here, so their color and font
        // remain.
        TextView navigationItem = getHeaderView(0).findViewById(id);
        navigationItem.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // The font is loaded through Singleton's context rather than the view's own context field.
        navigationItem.setTypeface(ResourcesCompat.getFont(Singleton.getContext(), R.font.breve_sans_medium));
        if (isPremium(id)){
            navigationItem.setDrawableColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    /**
     * These are exactly the four entries tinted in loadLayout and gated on premium or payments in
     * loadData.
     */
    private boolean isPremium (int id){
        return id == R.id.drawer_visualizations || id == R.id.drawer_highlights || id == R.id.drawer_send || id == R.id.drawer_test;
    }

    @Override
    public void onClick(View view) {
        // drawer_data only reaches this method while a candidate exists, because loadData clears
        // its listener otherwise.
        if (view.getId() == R.id.drawer_data){
            onClickSubmenu();
        }else{
            // With no listener set, taps on menu entries are silently dropped.
            if (listener!=null) listener.onNavigationItemClick(view);
        }
    }

    private void onClickSubmenu(){
        // Any tag other than ic_arrow_up, including null, takes the expand branch. For example,
        // with the down tag the arrow turns up, the submenu becomes visible and the main menu is
        // hidden; the next tap reverses all three.
        if (drawer_arrow.getTag()!=null && (int)drawer_arrow.getTag() == R.drawable.ic_arrow_up){
            drawer_arrow.setImageResource(R.drawable.ic_arrow_down);
            drawer_arrow.setTag(R.drawable.ic_arrow_down);
            drawer_submenu.setVisibility(GONE);
            drawer_menu.setVisibility(VISIBLE);
        }else{
            drawer_arrow.setImageResource(R.drawable.ic_arrow_up);
            drawer_arrow.setTag(R.drawable.ic_arrow_up);
            drawer_submenu.setVisibility(VISIBLE);
            drawer_menu.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one, and passing null stops
     * forwarding.
     */
    public void setOnNavigationItemClickListener(OnNavigationItemClickListener listener){
        this.listener = listener;
    }
}
