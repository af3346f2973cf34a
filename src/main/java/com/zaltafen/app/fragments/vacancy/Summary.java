/*
 * Shows the summary tab of a vacancy detail screen. It reads the vacancy from the parent fragment
 * and fills a header, a resume block, the extra lists, two publicity slots and a list of similar
 * vacancies, then swaps the progress bar for the scroll view. onCreateView must run first: it
 * resolves the parent, picks the reference coordinates and looks up every view. load, called from
 * onResume while visible, binds only while the progress bar is still showing, so binding runs once
 * per view. Clicks open a map, the complaint screen (or start verification and remember the
 * pending complaint in Preferences), or the full similars list.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyPagerAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Widgets;
import com.zaltafen.app.vacancies.Complain;
import com.zaltafen.app.vacancy.Similars;
import com.zaltafen.app.widgets.Publicity;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.utilities.Locations;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSVacancies;

import java.text.MessageFormat;

public class Summary extends FragmentBase implements View.OnClickListener {

    // Private
    private RelativeLayout content = null;
    private NestedScrollView scroll = null;
    private ProgressBar loading = null;

    // Private (Header)
    private LinearLayout header = null;
    private TextView headerLocation = null;
    private TextView headerSalary = null;
    private TextView headerDeficiency = null;
    private TextView headerWorkMethod = null;
    private TextView headerDescription = null;

    // Private (Resume)
    private LinearLayout resumeDeficiency = null;
    private TextView resumeDate = null;
    private TextView resumeVacanciesTitle = null;
    private TextView resumeVacancies = null;
    private TextView resumeLocation = null;
    private TextView resumeLocationMap = null;
    private TextView resumeSalary = null;
    private LinearLayout resumeWorkMethod = null;
    private TextView resumeWorkMethodText = null;
    private LinearLayout resumeManagerialLevel = null;
    private TextView resumeManagerialLevelText = null;
    private LinearLayout resumeCategory = null;
    private TextView resumeCategoryText = null;
    private LinearLayout resumeContractType = null;
    private TextView resumeContractTypeText = null;
    private TextView resumeComplain = null;
    private Publicity publicity1 = null;

    // Private (Extra)
    private LinearLayout extra = null;
    private LinearLayout extraDeficiencies = null;
    private LinearLayout extraRequirements = null;
    private LinearLayout extraDesireds = null;
    private FlexboxLayout extraSkills = null;
    private LinearLayout extraBenefits = null;

    // Private (Similars)
    private LinearLayout similars = null;
    private LinearLayout similarsList = null;
    private AppCompatButton similarsMore = null;

    // Private (Publicity2)
    private Publicity publicity2 = null;

    // Private
    private Context context = null;
    /**
     * Reference coordinates for the distance text, filled by loadLocations. 999 is treated as
     * unset here, and getLocation also rejects 0 before computing a distance.
     */
    private double Latitude = 999D;
    private double Longitude = 999D;

    // Public properties
    @Override
    public CharSequence getText() { return Singleton.getContext().getString(R.string.vacancy_detail_summary_title); }

    // Public parent
    public VacancyPagerAdapter.IParent parent = null;

    // Override methods
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);  setHasOptionsMenu(false); }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vacancy_summary, container,false);

        // The parent fragment must implement VacancyPagerAdapter.IParent, otherwise this cast
        // throws; every bind and click handler reads the vacancy and publicity through it.
        this.parent = (VacancyPagerAdapter.IParent)this.getParentFragment();
        this.context = Singleton.getContext();

        // Coordinates are resolved here, before load can call getLocation through bindHeader and
        // bindResume.
        this.loadLocations();
        this.loadControls(rootView);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // A tab that is resumed but not shown skips binding until load is called again.
        if (isVisible())
            this.load();

        // Finishes a complaint started while logged out: onClickComplain saved the ActionComplain
        // flag before sending the user to verification, so once a candidate exists the complaint
        // screen opens here. The flag is removed whether or not it fired, so it acts at most once.
        if (Preferences.exist("ActionComplain") && Singleton.getCandidate().exist())
            onClickComplain();

        Preferences.remove("ActionComplain");
    }

    // Load methods
    private void loadLocations() {
        // 1. We have two types of locations, if the user is logged, we take the candidate location
        if (Singleton.getCandidate().exist() && Singleton.getCandidate().getLongitude() != 999D && Singleton.getCandidate().getLatitude() != 999D) {
            this.Latitude = Singleton.getCandidate().getLatitude();
            this.Longitude = Singleton.getCandidate().getLongitude();
        }
        else if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
            this.Latitude = Singleton.getLocations().get().getLatitude();
            this.Longitude = Singleton.getLocations().get().getLongitude();
        }
    }
    private void loadControls(View view) {
        // Content
        this.content = (RelativeLayout)view.findViewById(R.id.rlVacancy_Summary_Content);
        this.scroll = (NestedScrollView)view.findViewById(R.id.cVacancy_Summary_Scroll);
        this.loading = (ProgressBar)view.findViewById(R.id.pVacancy_Summary_Loading);

        // Header
        this.header = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Header);
        this.headerLocation = (TextView)view.findViewById(R.id.tVacancy_Summary_Header_Location);
        this.headerSalary = (TextView)view.findViewById(R.id.tVacancy_Summary_Header_Salary);
        this.headerDeficiency = (TextView)view.findViewById(R.id.tVacancy_Summary_Header_Deficiency);
        this.headerWorkMethod = (TextView)view.findViewById(R.id.tVacancy_Summary_Header_WorkMethod);
        this.headerDescription = (TextView)view.findViewById(R.id.tVacancy_Summary_Header_Description);

        // Resume
        this.resumeDeficiency = (LinearLayout) view.findViewById(R.id.llVacancy_Summary_Resume_Deficiency);
        this.resumeDate = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Date);
        this.resumeVacanciesTitle = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Vacancies_Title);
        this.resumeVacancies = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Vacancies);
        this.resumeLocation = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Location);
        this.resumeLocationMap = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Location_Map);
        this.resumeSalary = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Salary);
        this.resumeWorkMethod = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Resume_WorkMethod);
        this.resumeWorkMethodText = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_WorkMethod);
        this.resumeCategory = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Resume_Category);
        this.resumeCategoryText = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Category);
        this.resumeManagerialLevel = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Resume_ManagerialLevel);
        this.resumeManagerialLevelText = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_ManagerialLevel);
        this.resumeContractType = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Resume_ContractType);
        this.resumeContractTypeText = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_ContractType);

        this.resumeComplain = (TextView)view.findViewById(R.id.tVacancy_Summary_Resume_Complain);

        // Publicidad1
        this.publicity1 = (Publicity)view.findViewById(R.id.cVacancy_Summary_Publicity1);

        // Extra
        this.extra = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Extra);
        this.extraDeficiencies = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Extra_Deficiencies);
        this.extraRequirements = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Extra_Requirements);
        this.extraDesireds = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Extra_Desireds);
        this.extraSkills = (FlexboxLayout)view.findViewById(R.id.fbVacancy_Summary_Skills);
        this.extraBenefits = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Extra_Benefits);

        // Similars
        this.similars = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Similars);
        this.similarsList = (LinearLayout)view.findViewById(R.id.llVacancy_Summary_Similars_List);
        this.similarsMore = (AppCompatButton)view.findViewById(R.id.bVacancy_Summary_Similars_More);

        // Publicidad2
        this.publicity2 = (Publicity)view.findViewById(R.id.cVacancy_Summary_Publicity2);

        // Eventos
        this.similarsMore.setOnClickListener(this);
        this.resumeLocationMap.setOnClickListener(this);
        this.resumeComplain.setOnClickListener(this);
    }
    @Override
    public void load() {
        // Tracking
        Tracker.send(this.getFragmentName(), new Vacancy(this.parent.getVacancy()));

        // A visible progress bar means the tab has not been bound yet; tracking above still fires
        // on every call, but binding happens only on the first.
        if (this.loading.getVisibility() == View.VISIBLE) {
            // Bind Header
            this.bindHeader();

            // Bind Resume
            this.bindResume();

            // Bind Publicidad1
            this.bindPublicity1();

            // Bind Extra
            this.bindExtra();

            // Bind Similars
            this.bindSimilars();

            // Bind Publicidad2
            this.bindPublicity2();

            // Visibility
            this.scroll.setVisibility(View.VISIBLE);
            this.scroll.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
            // Hiding the progress bar is what marks the fragment as bound, so later calls to load
            // skip every bind step.
            this.loading.setVisibility(View.GONE);
        }
    }

    // Events
    @Override
    public void onClick(View view) {
        // One listener serves all three clickable views, so dispatch goes by view id.
        if (view.getId() == R.id.tVacancy_Summary_Resume_Location_Map)
            this.onClickLocationMap();
        else if (view.getId() == R.id.tVacancy_Summary_Resume_Complain)
            this.onClickComplain();
        else if (view.getId() == R.id.bVacancy_Summary_Similars_More)
            this.onClickSimilarsMore();
    }

    public void moveToSimilars() {
        // Null checks let a caller invoke this before onCreateView has looked up the views.
        if (this.scroll != null && this.similars != null)
            this.scroll.scrollTo(0, this.similars.getTop());
    }

    // Bind Header
    private void bindHeader() {
        // Every header text view gets the secondary text colour on its drawable, and each
        // description paragraph is appended with tabs replaced by spaces.
        final Context context = Singleton.getContext();
        final VacancyFull vacancy = this.parent.getVacancy();

        // Headers
        this.headerLocation.setText(this.getLocation(vacancy));
        this.headerLocation.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));

        // The literal "A combinar" is shown as is; any other salary value is wrapped in the
        // vacancy_detail_header_salary format string.
        this.headerSalary.setText(vacancy.getSalary().equals("A combinar") ? vacancy.getSalary() : this.getString(R.string.vacancy_detail_header_salary, vacancy.getSalary()));
        this.headerSalary.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));

        this.headerDeficiency.setVisibility(vacancy.isDeficiency() ? View.VISIBLE : View.GONE);
        this.headerDeficiency.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));

        this.headerWorkMethod.setText(vacancy.getWorkMethod());
        // false picks the full-size icon; bindResume passes true to get the _min variant.
        this.headerWorkMethod.setDrawableLeft(this.getWorkMethodDrawable(false));
        this.headerWorkMethod.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));

        // Descriptions
        if (this.parent.getVacancy().getDescriptions() != null)
            for (String item :this.parent.getVacancy().getDescriptions().getContent())
                this.headerDescription.addText(item.replace("\t", " "));
    }

    // Bind Resume
    private void bindResume() {
        final Context context = Singleton.getContext();
        final VacancyFull vacancy = this.parent.getVacancy();

        // Apply (Components)
        this.resumeDate.setText(Texts.dateFormat(vacancy.getGridDate()));
        // The vacancies count title and value are always hidden on this screen.
        this.resumeVacanciesTitle.setVisibility(View.GONE);
        this.resumeVacancies.setVisibility(View.GONE);

        this.resumeLocation.setText(this.getLocation(vacancy));
        // The map link is shown only when getIdLocation2 is above zero.
        this.resumeLocationMap.setVisibility(vacancy.getIdLocation2() > 0 ? View.VISIBLE : View.GONE);
        this.resumeSalary.setText(vacancy.getSalary());
        this.resumeWorkMethod.setVisibility(!TextUtils.isEmpty(vacancy.getWorkMethod()) ? View.VISIBLE : View.GONE);
        this.resumeWorkMethodText.setText(vacancy.getWorkMethod());
        this.resumeWorkMethodText.setDrawableLeft(this.getWorkMethodDrawable(true));
        this.resumeWorkMethodText.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        this.resumeDeficiency.setVisibility(vacancy.isDeficiency() ? View.VISIBLE : View.GONE);
        // The category row shows only when both categories are non-empty, though its text is
        // formatted from both either way; the contract type row below follows the same rule with
        // contract type and working hour.
        this.resumeCategory.setVisibility(!TextUtils.isEmpty(vacancy.getCategory1()) && !TextUtils.isEmpty(vacancy.getCategory2()) ? View.VISIBLE : View.GONE);
        this.resumeCategoryText.setText(this.getString(R.string.vacancy_detail_resume_category_desc, this.parent.getVacancy().getCategory1(), this.parent.getVacancy().getCategory2()));
        this.resumeManagerialLevel.setVisibility(!TextUtils.isEmpty(vacancy.getManagerialLevel()) ? View.VISIBLE : View.GONE);
        this.resumeManagerialLevelText.setText(vacancy.getManagerialLevel());
        this.resumeContractType.setVisibility(!TextUtils.isEmpty(vacancy.getContractWorkType()) && !TextUtils.isEmpty(vacancy.getWorkingHour()) ? View.VISIBLE : View.GONE);
        this.resumeContractTypeText.setText(this.getString(R.string.vacancy_detail_resume_contracttype_desc, this.parent.getVacancy().getContractWorkType(), this.parent.getVacancy().getWorkingHour()));
    }

    // Calculations
    private String getLocation(VacancyFull vacancy) {
        // A distance is added only when the vacancy has getIdLocation3 above zero and the
        // reference coordinates are neither 0 nor 999.
        if (vacancy.getIdLocation3() > 0 && this.Latitude != 0 && this.Longitude != 0 && this.Latitude != 999D && this.Longitude != 999D) {
            double Distance = Locations.Distance(vacancy.getLatitude(), vacancy.getLongitude(), this.Latitude, this.Longitude);
            // The result is read as kilometres: 12.4 is formatted with the kms string, while 0.35
            // falls below 1 and becomes 350 in the metres string.
            return Distance >= 1 ? this.getString(R.string.vacancy_detail_resume_location_kms, vacancy.getLocation3(), Texts.numberFormat(Distance)) :
                    this.getString(R.string.vacancy_detail_resume_location_ms, vacancy.getLocation3(), Texts.numberFormat(Distance * 1000));
        }

        // Without a usable reference position only the location name is returned.
        return vacancy.getLocation3();
    }

    // Bind Publicity1
    private void bindPublicity1() {
        // Load
        Publicity.Attributes attrs = new Publicity.Attributes();
        attrs.element = this.parent.getVacancy().getIndex();
        // Position 1 marks the upper slot and bindPublicity2 uses 2; both use the same vacancy
        // index, url and publicity data from the parent.
        attrs.position = 1;
        attrs.publicity = this.parent.getPublicity();
        attrs.url = this.parent.getVacancy().getUrl();

        // The slot's containing LinearLayout is made visible only when Publicity.load runs this
        // callback.
        this.publicity1.load(attrs, () -> ((LinearLayout)Summary.this.publicity1.getParent()).setVisibility(View.VISIBLE));
    }

    // Bind Extra
    private void bindExtra() {
        final VacancyFull vacancy = this.parent.getVacancy();

        // Deficiencies
        if (vacancy.getDeficiencies() != null) {
            for (String item : this.parent.getVacancy().getDeficiencies().getContent()) {
                // Each deficiency item has the form title:comma list. For "Visual: low vision,
                // blindness" the title becomes "Visual:" and the part after the colon is trimmed
                // and split into the rows "low vision" and " blindness". An item ":" splits into
                // an empty array and an empty item gives an empty first part, so both are skipped.
                // Text after a second colon is ignored.
                String[] split = item.split(":");
                if (split.length <= 0 || TextUtils.isEmpty(split[0]))
                    continue;

                // Fill table with the comma separated items after the colon
                String[] table = split.length > 1 && !TextUtils.isEmpty(split[1].trim()) ? split[1].trim().split(",") : new String[0];

                // Title
                TextView title = new TextView(this.context);
                title.setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary));
                title.setTypeface(Typeface.create("source_sans_pro_regular", Typeface.BOLD));
                title.setTextSize(16F);
                // The colon is put back on the title only when rows follow it.
                title.setText(split[0] + (table.length <= 0 ? "" : ":"));
                this.extraDeficiencies.addView(title);

                // Table
                if (table.length > 0) {
                    for (String tr : table) {
                        LinearLayout linear = Widgets.createTextView(this.extraDeficiencies, tr);
                        this.extraDeficiencies.addView(linear);
                    }
                }
            }

            ((View)this.extraDeficiencies.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }

        // Requirements
        if (vacancy.getRequirements() != null) {
            for (String item : this.parent.getVacancy().getRequirements().getContent()) {
                LinearLayout linear = Widgets.createTextView(this.extraRequirements, item);
                this.extraRequirements.addView(linear);
            }
            ((View)this.extraRequirements.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }

        // Skills
        if (vacancy.getSkills() != null) {
            // The skills container is cleared before its tags are added, and each tag text is
            // trimmed.
            this.extraSkills.removeAllViews();

            for (String item : this.parent.getVacancy().getSkills().getContent()) {
                TextView text = Widgets.createTag(this.extraSkills, item.trim());
                this.extraSkills.addView(text);
            }
            ((View)this.extraSkills.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }

        // Benefits
        if (vacancy.getBenefits() != null) {
            for (String item : this.parent.getVacancy().getBenefits().getContent()) {
                LinearLayout linear = Widgets.createTextView(this.extraBenefits, item);
                this.extraBenefits.addView(linear);
            }
            ((View)this.extraBenefits.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
    }

    // Bind Similars
    private void bindSimilars() {
        // The request is sent only while the list has no rows yet.
        if (this.similarsList.getChildCount() == 0) {
            // Parameters
            WSVacancies.ListSimilars.Params Params = new WSVacancies.ListSimilars.Params(this.parent.getVacancy());

            // Bind
            WSVacancies.ListSimilars.getInstance(new IAsyncTaskHelper<VacancyList>() {
                @Override
                public void onSuccess(VacancyList lista) {
                    // Rows are added only for a response with no error and a non-empty list; an
                    // error, null list or empty list hides the section, and so does onFailure.
                    if (lista.getError() == null && lista.getList() != null && lista.count() > 0) {
                        for (final Vacancy vacancy : lista.getList()) {
                            VacancyHolder.Holder view = VacancyHolder.create(Singleton.getContext());

                            view.setFocusableInTouchMode(true);
                            // Tapping a similar vacancy finishes the currently open Detail
                            // activity, if any, and starts a new Detail for the tapped vacancy.
                            // The "parent" extra is 4 when the vacancy on this screen is a match,
                            // otherwise 0. indexOf gives the row position, so equal vacancies
                            // would share the first index.
                            view.onBind(vacancy, clicked -> {
                                if (com.zaltafen.app.vacancy.Detail.instance != null)
                                    com.zaltafen.app.vacancy.Detail.instance.finish();

                                Intent intent = new Intent(Singleton.getContext(), com.zaltafen.app.vacancy.Detail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                intent.putExtra("vacancy", vacancy);
                                intent.putExtra("parent", Summary.this.parent.getVacancy().isMatch() ? 4 : 0);
                                Summary.this.startActivity(intent);
                            }, lista.getList().indexOf(vacancy), lista.count());

                            Summary.this.similarsList.addView(view);
                        }
                        // The section is shown only after all rows have been added.
                        Summary.this.similars.setVisibility(View.VISIBLE);
                    }
                    else
                        Summary.this.similars.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(final Exception exception) { Summary.this.similars.setVisibility(View.GONE); }
            }).execute(Params);
        }
    }

    // Bind Publicity2
    private void bindPublicity2() {
        // Load
        Publicity.Attributes attrs = new Publicity.Attributes();
        attrs.element = this.parent.getVacancy().getIndex();
        attrs.position = 2;
        attrs.publicity = this.parent.getPublicity();
        attrs.url = this.parent.getVacancy().getUrl();

        this.publicity2.load(attrs, () -> ((LinearLayout)Summary.this.publicity2.getParent()).setVisibility(View.VISIBLE));
    }

    // Events
    private void onClickLocationMap() {
        // Tracking
        Tracker.click("CLICK_MAP");

        // If either vacancy coordinate is 0 the map is searched by location name as
        // "geo:0,0?q=name"; otherwise the coordinates are used, e.g. 19.43 and -99.13 give
        // "geo:19.43,-99.13". They are passed as strings so MessageFormat applies no locale number
        // formatting.
        String uri = (this.parent.getVacancy().getLatitude() == 0 || this.parent.getVacancy().getLongitude() == 0)
                ? MessageFormat.format("geo:0,0?q={0}", this.parent.getVacancy().getLocation3()) :
                MessageFormat.format("geo:{0},{1}", Double.toString(this.parent.getVacancy().getLatitude()).replace(",", "."), Double.toString(this.parent.getVacancy().getLongitude()).replace(",", "."));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent is limited to the Google Maps package.
        intent.setPackage("com.google.android.apps.maps");
        this.startActivity(intent);
    }
    private void onClickComplain() {
        // Tracking
        Tracker.click("CLICK_DENOUNCE");

        // A logged-in candidate goes straight to the Complain screen. Otherwise ActionAccess and
        // ActionComplain are saved before verification starts, so onResume can open the complaint
        // once the candidate exists.
        if (Singleton.getCandidate().exist()) {
            Intent intent = new Intent(this.context, Complain.class);
            intent.putExtra("vacancy", new VacancyDetail(this.parent.getVacancy()));
            this.startActivity(intent);
        }
        else {
            Preferences.save("ActionAccess", "");
            Preferences.save("ActionComplain", "");
            AuthFlow.requestVerificationCode(Singleton.getContext());
        }
    }
    private void onClickSimilarsMore() {
        // Tracking
        Tracker.click("CLICK_MORE");

        // Any open Similars screen is finished before a new one starts with the current vacancy.
        if (Similars.instance != null)
            Similars.instance.finish();
        Intent intent = new Intent(this.context, Similars.class);
        intent.putExtra("vacancy", this.parent.getVacancy());
        this.startActivity(intent);
    }

    // Other functions (Drawable)
    private int getWorkMethodDrawable(boolean isAddon) {
        // Work method ids 1, 2 and 3 map to the presential, remote and hybrid icons, with isAddon
        // choosing the _min size; any other id returns 0.
        switch(this.parent.getVacancy().getIdWorkMethod()) {
            case 1:
                return isAddon ? R.drawable.ic_detail_workmethod_presential_min : R.drawable.ic_detail_workmethod_presential;
            case 2:
                return isAddon ? R.drawable.ic_detail_workmethod_remote_min : R.drawable.ic_detail_workmethod_remote;
            case 3:
                return isAddon ? R.drawable.ic_detail_workmethod_hybrid_min : R.drawable.ic_detail_workmethod_hybrid;
            default:
                return 0;
        }
    }
}
