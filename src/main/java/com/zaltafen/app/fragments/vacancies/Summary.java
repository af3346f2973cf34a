/*
 * Shows the summary tab of a vacancy detail screen, using the vacancy and publicity data supplied
 * by the parent fragment through VacancyPagerAdapter2.IParent. onCreateView binds the parent,
 * picks a reference coordinate and looks up every view. onResume then calls load, which fills the
 * header, summary block, first ad, extra lists, similar vacancies and second ad in that order. It
 * does this only while the progress bar is still visible, so the views are filled once per view
 * creation. Taps open a map, a complaint screen or the similar-vacancies list. A preference flag
 * lets a complaint survive the sign-in flow: it is set before sign-in starts and read on the next
 * resume.
 */
package com.zaltafen.app.fragments.vacancies;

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
import com.zaltafen.app.adapters.VacancyPagerAdapter2;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Widgets;
import com.zaltafen.app.vacancies.Complain;
import com.zaltafen.app.vacancies.Similars;
import com.zaltafen.app.widgets.Publicity;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyDetailDeficiency;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Lists;
import com.zaltafen.utilities.Locations;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Summary extends FragmentBase implements View.OnClickListener {
    /**
     * Set from the parent fragment in onCreateView; every bind and click method reads the vacancy
     * through it, so none of them may run before that.
     */
    public VacancyPagerAdapter2.IParent parent;

    private RelativeLayout content;
    private NestedScrollView scroll;
    private ProgressBar loading;
    private LinearLayout header;
    private TextView headerDescription;
    private TextView headerDeficiency;
    private TextView headerWorkMethod;
    private TextView headerLocation;
    private TextView headerSalary;
    private LinearLayout resumeDeficiency;
    private TextView resumeDate;
    private TextView resumeVacancies;
    private TextView resumeLocation;
    private TextView resumeLocationMap;
    private TextView resumeSalary;
    private LinearLayout resumeWorkMethod;
    private TextView resumeWorkMethodText;
    private LinearLayout resumeCategory;
    private TextView resumeCategoryText;
    private LinearLayout resumeManagerialLevel;
    private TextView resumeManagerialLevelText;
    private LinearLayout resumeContractType;
    private TextView resumeContractTypeText;
    private TextView resumeComplain;
    private Publicity publicity1;
    private LinearLayout extra;
    private LinearLayout extraDeficiencies;
    private LinearLayout extraRequirements;
    private LinearLayout extraDesireds;
    private FlexboxLayout extraSkills;
    private LinearLayout extraBenefits;
    private LinearLayout similars;
    private LinearLayout similarsList;
    private AppCompatButton similarsMore;
    private Publicity publicity2;
    // 999 marks an unknown coordinate
    private double Latitude = 999;
    private double Longitude = 999;
    /**
     * Taken from the application context rather than the activity, so it can create views and
     * resolve colors without holding the fragment's host.
     */
    private Context context;

    //region basesummary

    @Override
    public CharSequence getText() {
        // Resolved through the application context, so the title can be read even when this
        // fragment is not attached.
        return Singleton
                .getContext()
                .getString(R.string.vacancy_detail_summary_title);
    }

    //endregion

    //region lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacancy_summary, container, false);
        // The parent fragment must implement IParent, or this cast throws a ClassCastException
        // when the view is created.
        this.parent = (VacancyPagerAdapter2.IParent) this.getParentFragment();
        this.context = Singleton.getContext();
        // Runs before load, so the coordinates getLocation uses are ready by the time the header
        // and summary are bound.
        this.loadLocations();
        this.loadControls(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        // Binding only happens while the fragment is shown; a resume while hidden leaves the
        // progress bar up, so a later load call can still fill the views.
        if (isVisible()) {
            this.load();
        }
        // The flag is saved by onClickComplain when no candidate is signed in. Coming back with a
        // candidate now present re-runs the complaint, this time opening the Complain screen.
        if (Preferences.exist("ActionComplain") && Singleton.getCandidate().exist()) {
            this.onClickComplain();
        }
        // Removed on every resume, whether or not the complaint was replayed, so a cancelled
        // sign-in does not reopen the complaint later.
        Preferences.remove("ActionComplain");
    }

    private void loadLocations() {
        // The candidate's stored position takes priority. The device location is used only when
        // the candidate is absent or has either coordinate at the unknown value, and location
        // services report a position.
        if (Singleton.getCandidate().exist() && Singleton.getCandidate().getLongitude() != 999 && Singleton.getCandidate().getLatitude() != 999) {
            this.Latitude = Singleton.getCandidate().getLatitude();
            this.Longitude = Singleton.getCandidate().getLongitude();
        } else if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
            this.Latitude = Singleton.getLocations().get().getLatitude();
            this.Longitude = Singleton.getLocations().get().getLongitude();
        }
    }

    private void loadControls(View view) {
        this.content = view.findViewById(R.id.rlVacancy_Summary_Content);
        this.scroll = view.findViewById(R.id.cVacancy_Summary_Scroll);
        this.loading = view.findViewById(R.id.pVacancy_Summary_Loading);
        this.header = view.findViewById(R.id.llVacancy_Summary_Header);
        this.headerLocation = view.findViewById(R.id.tVacancy_Summary_Header_Location);
        this.headerSalary = view.findViewById(R.id.tVacancy_Summary_Header_Salary);
        this.headerDeficiency = view.findViewById(R.id.tVacancy_Summary_Header_Deficiency);
        this.headerWorkMethod = view.findViewById(R.id.tVacancy_Summary_Header_WorkMethod);
        this.headerDescription = view.findViewById(R.id.tVacancy_Summary_Header_Description);
        this.resumeDeficiency = view.findViewById(R.id.llVacancy_Summary_Resume_Deficiency);
        this.resumeDate = view.findViewById(R.id.tVacancy_Summary_Resume_Date);
        this.resumeVacancies = view.findViewById(R.id.tVacancy_Summary_Resume_Vacancies);
        this.resumeLocation = view.findViewById(R.id.tVacancy_Summary_Resume_Location);
        this.resumeLocationMap = view.findViewById(R.id.tVacancy_Summary_Resume_Location_Map);
        this.resumeSalary = view.findViewById(R.id.tVacancy_Summary_Resume_Salary);
        this.resumeWorkMethod = view.findViewById(R.id.llVacancy_Summary_Resume_WorkMethod);
        this.resumeWorkMethodText = view.findViewById(R.id.tVacancy_Summary_Resume_WorkMethod);
        this.resumeCategory = view.findViewById(R.id.llVacancy_Summary_Resume_Category);
        this.resumeCategoryText = view.findViewById(R.id.tVacancy_Summary_Resume_Category);
        this.resumeManagerialLevel = view.findViewById(R.id.llVacancy_Summary_Resume_ManagerialLevel);
        this.resumeManagerialLevelText = view.findViewById(R.id.tVacancy_Summary_Resume_ManagerialLevel);
        this.resumeContractType = view.findViewById(R.id.llVacancy_Summary_Resume_ContractType);
        this.resumeContractTypeText = view.findViewById(R.id.tVacancy_Summary_Resume_ContractType);
        this.resumeComplain = view.findViewById(R.id.tVacancy_Summary_Resume_Complain);
        this.publicity1 = view.findViewById(R.id.cVacancy_Summary_Publicity1);
        this.extra = view.findViewById(R.id.llVacancy_Summary_Extra);
        this.extraDeficiencies = view.findViewById(R.id.llVacancy_Summary_Extra_Deficiencies);
        this.extraRequirements = view.findViewById(R.id.llVacancy_Summary_Extra_Requirements);
        this.extraDesireds = view.findViewById(R.id.llVacancy_Summary_Extra_Desireds);
        this.extraSkills = view.findViewById(R.id.fbVacancy_Summary_Skills);
        this.extraBenefits = view.findViewById(R.id.llVacancy_Summary_Extra_Benefits);
        this.similars = view.findViewById(R.id.llVacancy_Summary_Similars);
        this.similarsList = view.findViewById(R.id.llVacancy_Summary_Similars_List);
        this.similarsMore = view.findViewById(R.id.bVacancy_Summary_Similars_More);
        this.publicity2 = view.findViewById(R.id.cVacancy_Summary_Publicity2);
        // The one listener object handles all three clickable views; onClick tells them apart by
        // view id.
        this.similarsMore.setOnClickListener(this);
        this.resumeLocationMap.setOnClickListener(this);
        this.resumeComplain.setOnClickListener(this);
    }

    @Override
    public void load() {
        // Tracking is sent on every load call, even when the views are already bound and nothing
        // below runs.
        Tracker.send(this.getFragmentName(), new Vacancy(this.parent.getVacancy()));
        // A visible progress bar means this view has not been filled yet. Hiding it at the end
        // turns later calls into no-ops, which keeps bindExtra from adding its rows twice.
        if (loading.getVisibility() == View.VISIBLE) {
            this.bindHeader();
            this.bindResume();
            this.bindPublicity1();
            this.bindExtra();
            this.bindSimilars();
            this.bindPublicity2();
            this.scroll.setVisibility(View.VISIBLE);
            this.scroll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            this.loading.setVisibility(View.GONE);
        }
    }

    //endregion

    //region listener

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        if (v.getId() == R.id.tVacancy_Summary_Resume_Location_Map)
            this.onClickLocationMap();
        else if (v.getId() == R.id.tVacancy_Summary_Resume_Complain)
            this.onClickComplain();
        else if (v.getId() == R.id.bVacancy_Summary_Similars_More)
            this.onClickSimilarsMore();
    }

    //endregion

    public void moveToSimilars() {
        // Either view may still be null if this is called before onCreateView has run, and then
        // the call does nothing.
        if (scroll != null && similars != null)
            scroll.scrollTo(0, similars.getTop());
    }

    //region private

    private void bindHeader() {
        Context context = Singleton.getContext();
        VacancyDetail vacancy = this.parent.getVacancy();
        this.headerLocation.setText(this.getLocation(vacancy));
        this.headerLocation.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        // When hideSalary is true, the salary text is shown as it comes; otherwise it is placed
        // into the header salary format string.
        this.headerSalary.setText(vacancy.hideSalary() ? vacancy.getSalary() : this.getString(R.string.vacancy_detail_header_salary, vacancy.getSalary()));
        this.headerSalary.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        this.headerDeficiency.setVisibility(vacancy.isDeficiencyRequired() ? View.VISIBLE : View.GONE);
        this.headerDeficiency.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        this.headerWorkMethod.setText(vacancy.getWorkMethod());
        this.headerWorkMethod.setDrawableLeft(this.getWorkMethodDrawable(false));
        this.headerWorkMethod.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        this.headerDescription.setText(vacancy.getDescription());
    }

    private void bindResume() {
        Context context = Singleton.getContext();
        VacancyDetail vacancy = this.parent.getVacancy();
        this.resumeDate.setText(Texts.dateFormat(vacancy.getPublishedDate()));
        // getNumberVacancies returns an object, and intValue unboxes it before formatting.
        this.resumeVacancies.setText(Texts.numberFormat(vacancy.getNumberVacancies().intValue()));
        this.resumeLocation.setText(this.getLocation(vacancy));
        // The map link appears only when the vacancy has a positive second-level location id.
        // onClickLocationMap then uses the vacancy's coordinates or its third-level location name.
        this.resumeLocationMap.setVisibility(vacancy.getIdLocation2() > 0 ? View.VISIBLE : View.GONE);
        this.resumeSalary.setText(vacancy.getSalary());
        // Each optional row is hidden when its text is null or empty, but its text is still set so
        // the views stay consistent.
        this.resumeWorkMethod.setVisibility(!TextUtils.isEmpty(vacancy.getWorkMethod()) ? View.VISIBLE : View.GONE);
        this.resumeWorkMethodText.setText(vacancy.getWorkMethod());
        // The summary uses the minimized icon variant, while the header uses the full one.
        this.resumeWorkMethodText.setDrawableLeft(this.getWorkMethodDrawable(true));
        this.resumeWorkMethodText.setDrawableColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        this.resumeDeficiency.setVisibility(vacancy.isDeficiencyRequired() ? View.VISIBLE : View.GONE);
        this.resumeCategory.setVisibility(!TextUtils.isEmpty(vacancy.getCategory()) ? View.VISIBLE : View.GONE);
        this.resumeCategoryText.setText(vacancy.getCategory());
        this.resumeManagerialLevel.setVisibility(!TextUtils.isEmpty(vacancy.getManagerialLevel()) ? View.VISIBLE : View.GONE);
        this.resumeManagerialLevelText.setText(vacancy.getManagerialLevel());
        this.resumeContractType.setVisibility(!TextUtils.isEmpty(vacancy.getContractWorkTypeAndWorkingHours()) ? View.VISIBLE : View.GONE);
        this.resumeContractTypeText.setText(vacancy.getContractWorkTypeAndWorkingHours());
    }

    private String getLocation(VacancyDetail vacancy) {
        String location = vacancy.getLocation3();
        // The distance suffix is added only when the vacancy has a positive third-level location
        // id and the reference point is neither zero nor the unknown value; otherwise the plain
        // location name is returned.
        if (vacancy.getIdLocation3() > 0 && Latitude != 0 && Longitude != 0 && Latitude != 999 && Longitude != 999) {
            double distance = Locations.Distance(vacancy.getLatitude(), vacancy.getLongitude(), Latitude, Longitude);
            // The distance is taken as kilometres. For example, 3.4 is shown with the kilometres
            // string, while 0.25 falls below 1 and is shown as 250 with the metres string.
            location = distance >= 1 ? this.getString(R.string.vacancy_detail_resume_location_kms, vacancy.getLocation3(), Texts.numberFormat(distance)) : this.getString(R.string.vacancy_detail_resume_location_ms, vacancy.getLocation3(), Texts.numberFormat(distance * 1000));
        }
        return location;
    }

    private void bindPublicity1() {
        Publicity.Attributes attributes = new Publicity.Attributes();
        attributes.element = this.parent.getVacancy().getPosition();
        attributes.position = 1;
        attributes.publicity = this.parent.getPublicity();
        attributes.url = this.parent.getVacancy().getUrl();
        // The ad's container stays as the layout defines it until Publicity calls this callback,
        // which then makes the enclosing LinearLayout visible.
        this.publicity1.load(attributes, () -> ((LinearLayout) (this.publicity1).getParent()).setVisibility(View.VISIBLE));
    }

    private void bindExtra() {
        VacancyDetail vacancy = this.parent.getVacancy();
        if (vacancy.getDeficiencies().size() > 0) {
            // Groups the deficiencies by their first-level name, keeping each group's second-level
            // names as a list. Keys are then sorted, so group order is alphabetical and does not
            // follow the input order.
            Map<String, List<String>> deficiencies = vacancy.getDeficiencies().stream().collect(Collectors.groupingBy(VacancyDetailDeficiency::getDeficiency1, Collectors.mapping(VacancyDetailDeficiency::getDeficiency2, Collectors.toList())));
            List<String> keys = deficiencies.keySet().stream().sorted().collect(Collectors.toList());
            int top = 0;
            for (String key : keys) {
                List<String> items = deficiencies.get(key);
                // Null second-level entries are dropped first, so a group whose details were all
                // null is treated like an empty group.
                if (Lists.isEmpty(items)) {
                    items = new ArrayList<String>();
                } else {
                    items.removeAll(Collections.singleton(null));
                }
                TextView deficiency = new TextView(context);
                // The top padding comes from the previous group: 0 for the first group and after
                // an empty group, 20dp after a group that listed details. For keys A with two
                // details, B with none and C, the paddings are 0, 20dp and 0.
                deficiency.setPadding(0, top, 0, 0);
                deficiency.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                deficiency.setTypeface(Typeface.create("source_sans_pro_regular", Typeface.BOLD));
                deficiency.setTextSize(16);
                // The colon is added only when detail rows follow the heading.
                deficiency.setText(key + (!Lists.isEmpty(items) ? ":" : ""));
                this.extraDeficiencies.addView(deficiency);
                for (String detail : items) {
                    LinearLayout row = Widgets.createTextView(this.extraDeficiencies, detail);
                    this.extraDeficiencies.addView(row);
                }
                if (Lists.isEmpty(items))
                    top = 0;
                else top = (int) Systems.dipToPixels(20);
            }
            ((View) this.extraDeficiencies.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
        // Requirements and desireds keep the order they arrive in, while benefits below are sorted
        // alphabetically.
        if (vacancy.getRequirements().size() > 0) {
            for (String requirement : vacancy.getRequirements()) {
                LinearLayout row = Widgets.createTextView(this.extraRequirements, requirement);
                this.extraRequirements.addView(row);
            }
            ((View) this.extraRequirements.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
        if (vacancy.getDesireds().size() > 0) {
            for (String desired : vacancy.getDesireds()) {
                LinearLayout row = Widgets.createTextView(this.extraDesireds, desired);
                this.extraDesireds.addView(row);
            }
            ((View) this.extraDesireds.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
        if (vacancy.getSkills().size() > 0) {
            // Only the skills container is cleared before filling; the other sections rely on load
            // running once to avoid duplicate rows.
            this.extraSkills.removeAllViews();
            for (String skill : vacancy.getSkills()) {
                // Each skill is trimmed before it becomes a tag.
                TextView tag = Widgets.createTag(this.extraSkills, skill.trim());
                this.extraSkills.addView(tag);
            }
            ((View) this.extraSkills.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
        if (vacancy.getBenefits().size() > 0) {
            List<String> benefits = vacancy.getBenefits().stream().sorted().collect(Collectors.toList());
            for (String benefit : benefits) {
                LinearLayout row = Widgets.createTextView(this.extraBenefits, benefit);
                this.extraBenefits.addView(row);
            }
            ((View) this.extraBenefits.getParent()).setVisibility(View.VISIBLE);
            this.extra.setVisibility(View.VISIBLE);
        }
    }

    private void bindSimilars() {
        List<VacancyListItem> similars = this.parent.getVacancy().getSimilars();
        // The empty-list check stops a repeated call from appending the same holders again.
        if (similars.size() > 0 && this.similarsList.getChildCount() == 0) {
            for (VacancyListItem item : similars) {
                VacancyHolder.Holder holder = VacancyHolder.create(Singleton.getContext());
                holder.setFocusableInTouchMode(true);
                holder.onBind(item, (v) -> {
                    // Any Detail activity still running is finished before the new one starts, so
                    // tapping a similar vacancy replaces the open detail instead of stacking
                    // another one.
                    if (com.zaltafen.app.vacancies.Detail.instance != null)
                        com.zaltafen.app.vacancies.Detail.instance.finish();
                    Intent intent = new Intent(Singleton.getContext(), com.zaltafen.app.vacancies.Detail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("vacancy", item);
                    // The "parent" extra is 4 when the current vacancy is a match and 0 otherwise;
                    // the receiving activity reads it under that key.
                    intent.putExtra("parent", this.parent.getVacancy().isMatch() ? 4 : 0);
                    this.startActivity(intent);
                });
                this.similarsList.addView(holder);
            }
            this.similars.setVisibility(View.VISIBLE);
        }
    }


    private void bindPublicity2() {
        Publicity.Attributes attributes = new Publicity.Attributes();
        attributes.element = this.parent.getVacancy().getPosition();
        attributes.position = 2;
        attributes.publicity = this.parent.getPublicity();
        attributes.url = this.parent.getVacancy().getUrl();
        this.publicity2.load(attributes, () -> ((LinearLayout) (this.publicity2).getParent()).setVisibility(View.VISIBLE));
    }

    private void onClickLocationMap() {
        String uri = "";
        // Coordinates are used only when both are non-zero; otherwise the map is asked to search
        // for the third-level location name.
        if (this.parent.getVacancy().getLatitude() != 0 && this.parent.getVacancy().getLongitude() != 0) {
            // Any comma in the number's text is replaced with a dot, because the geo URI needs a
            // dot as the decimal separator.
            String latitude = this.parent.getVacancy().getLatitude().toString().replace(",", ".");
            String longitude = this.parent.getVacancy().getLongitude().toString().replace(",", ".");
            uri = MessageFormat.format("geo:{0},{1}", latitude, longitude);
        } else {
            uri = MessageFormat.format("geo:0,0?q={0}", this.parent.getVacancy().getLocation3());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to this one package means startActivity only resolves when that
        // app is installed.
        intent.setPackage("com.google.android.apps.maps");
        this.startActivity(intent);
    }

    private void onClickComplain() {
        // The click is tracked before the sign-in check, so it is counted for guests as well.
        Tracker.click("CLICK_DENOUNCE");
        if (Singleton.getCandidate().exist()) {
            Intent intent = new Intent(this.context, Complain.class);
            intent.putExtra("vacancy", this.parent.getVacancy());
            this.startActivity(intent);
        } else {
            // Both flags are saved before the verification request; onResume reads and removes
            // ActionComplain to continue the complaint once a candidate exists.
            Preferences.save("ActionAccess", "");
            Preferences.save("ActionComplain", "");
            AuthFlow.requestVerificationCode(Singleton.getContext());
        }
    }

    private void onClickSimilarsMore() {
        // An existing Similars screen is finished first, so only one stays open and it shows the
        // vacancy passed here.
        if (Similars.instance != null)
            Similars.instance.finish();
        Intent intent = new Intent(this.context, Similars.class);
        intent.putExtra("vacancy", this.parent.getVacancy());
        this.startActivity(intent);
    }

    private int getWorkMethodDrawable(boolean requireMinimized) {
        // Ids 1, 2 and 3 pick a presential, remote or hybrid icon, each with a minimized variant
        // for the summary row; any other id returns 0.
        switch (this.parent.getVacancy().getIdWorkMethod()) {
            case 1:
                return requireMinimized ? R.drawable.ic_detail_workmethod_presential_min : R.drawable.ic_detail_workmethod_presential;
            case 2:
                return requireMinimized ? R.drawable.ic_detail_workmethod_remote_min : R.drawable.ic_detail_workmethod_remote;
            case 3:
                return requireMinimized ? R.drawable.ic_detail_workmethod_hybrid_min : R.drawable.ic_detail_workmethod_hybrid;
        }
        return 0;
    }

    //endregion
}
