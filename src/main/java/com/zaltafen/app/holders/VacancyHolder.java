package com.zaltafen.app.holders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyAdapter;
import com.zaltafen.app.adapters.VacancyListAdapter;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Locations;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

/**
 * A RecyclerView holder that binds either a Vacancy or a VacancyListItem into the same row layout.
 * Clicks are forwarded to the listener supplied with the item.
 */
public class VacancyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private VacancyAdapter.ItemListener listener;
    private Vacancy item;

    private VacancyListAdapter.ItemListener listListener;
    private VacancyListItem listItem;

    public Detail parent;
    private TextView counter;
    private TextView homeOffice;
    public CardView card;
    private LinearLayout row;
    private AppCompatTextView tagUrgent;
    private AppCompatTextView tagRecent;
    private AppCompatTextView title;
    private LinearLayout rating;
    private TextView ratingAverage;
    private AppCompatTextView subtitle;
    private AppCompatTextView location;
    private TextView deficiency;
    private TextView workMethod;
    private AppCompatTextView date;
    private TextView actionMatch;
    private LinearLayout extraDeficiencies;

    public VacancyHolder(View layout) {
        super(layout);

        counter = layout.findViewById(R.id.tVacancy_Counter);
        homeOffice = layout.findViewById(R.id.tVacancy_HomeOffice);
        card = layout.findViewById(R.id.cVacancy_Card);
        row = layout.findViewById(R.id.llVacancy_Row);
        tagUrgent = layout.findViewById(R.id.tVacancy_Tag_Urgent);
        tagRecent = layout.findViewById(R.id.tVacancy_Tag_Recent);
        title = layout.findViewById(R.id.tVacancy_Title);
        rating = layout.findViewById(R.id.llVacancy_Rating);
        ratingAverage = layout.findViewById(R.id.tVacancy_Rating_Average);
        subtitle = layout.findViewById(R.id.tVacancy_Subtitle);
        location = layout.findViewById(R.id.tVacancy_Location);
        deficiency = layout.findViewById(R.id.tVacancy_Deficiency);
        workMethod = layout.findViewById(R.id.tVacancy_WorkMethod);
        date = layout.findViewById(R.id.tVacancy_Date);
        actionMatch = layout.findViewById(R.id.tVacancy_Action_Match);
    }

    public void onBind(Vacancy item, VacancyAdapter.ItemListener itemListener, boolean compact, int position, int count) {
        this.item = item;
        this.listener = itemListener;

        // Screen-dependent choices below test the shared Singleton context, not this view's own
        // context.
        Context ctx = Singleton.getContext();

        row.setOnClickListener(this);

        deficiency.setVisibility(item.isDeficiency() ? View.VISIBLE : View.GONE);
        title.setText(item.getTitle());
        workMethod.setText(item.getWorkMethod());
        workMethod.setDrawableLeft(getWorkMethodDrawable(item.getIdWorkMethod()));

        ratingAverage.setText(Texts.decimalFormat(item.getCompanyEvaluation().getAverage(), 1));
        // The rating block is never shown when the app context is a Detail screen, even if an
        // evaluation exists.
        rating.setVisibility(ctx instanceof Detail == false && item.getCompanyEvaluation().exist() ? View.VISIBLE : View.GONE);

        tagUrgent.setVisibility(item.isUrgentHiring() ? View.VISIBLE : View.GONE);
        // Tag precedence is match, then renewed, then new. Match also switches the colour and
        // background to green; every other case uses orange.
        tagRecent.setText(item.isMatch() ? R.string.vacancies_list_match : item.isRenovated() ? R.string.vacancies_list_renew : R.string.vacancies_list_new);
        tagRecent.setTextColor(ContextCompat.getColor(ctx, item.isMatch() ? R.color.chip_green : R.color.chip_orange));
        // The tag is hidden only when none of match, new or renewed holds. The text set above is
        // then irrelevant.
        tagRecent.setVisibility(!item.isMatch() && !item.isNew() && !item.isRenovated() ? View.GONE : View.VISIBLE);
        tagRecent.setBackgroundDrawable(ContextCompat.getDrawable(ctx, item.isMatch() ? R.drawable.bg_chip_green : R.drawable.bg_chip_orange));

        date.setText(Texts.dateFormat(item.getGridDate(), Enums.DateFormat.Period));

        if (compact) {
            subtitle.setText(item.getCompany());

            // String.format ignores surplus arguments, so the three-argument call below works with
            // a two-placeholder format. If location2Short is empty, location3 prints alone. For
            // example, location3 "Campinas", location2Short "SP" and a distance of 12 give
            // "Campinas - SP, à 12km", assuming numberFormat renders 12 as "12".
            String format = "%s%s";
            if (!TextUtils.isEmpty(item.getLocation2Short())) {
                format = "%s - %s";
            }

            // The distance suffix is added only for distances of 1 or more. Smaller values,
            // including 0, leave it out.
            if (item.getDistance() >= 1) {
                format = format + ", à %skm";
            }

            location.setText(String.format(format, item.getLocation3(), item.getLocation2Short(), Texts.numberFormat(item.getDistance())));

            // The match action is wired only in compact mode for Vacancy items.
            actionMatch.setOnClickListener(this);
        } else {
            String format = "%s%s";
            if (!TextUtils.isEmpty(item.getLocation2Short())) {
                format = "%s - %s";
            }

            if (item.getDistance() >= 1) {
                format = format + ", à %skm";
            }

            // On a Detail screen the subtitle shows the location and the location view shows the
            // date, so the separate date view is hidden.
            subtitle.setText(ctx instanceof Detail ? String.format(format, item.getLocation3(), item.getLocation2Short(), Texts.numberFormat(item.getDistance())) : item.getCompany());
            location.setText(ctx instanceof Detail ? Texts.dateFormat(item.getGridDate(), Enums.DateFormat.Period) : String.format(format, item.getLocation3(), item.getLocation2Short(), Texts.numberFormat(item.getDistance())));
            if (ctx instanceof Detail) {
                date.setVisibility(View.GONE);
            } else {
                date.setText(Texts.dateFormat(item.getGridDate(), Enums.DateFormat.Period));
            }
        }
    }

    public void onBind(VacancyListItem item, VacancyListAdapter.ItemListener itemListener, long count, long countHomeOffice) {
        this.listItem = item;
        this.listListener = itemListener;

        Double currentLatitude;
        Double currentLongitude;

        // POSICIÓN DE CURRICULUM
        if (Singleton.getCandidate().exist() &&
                Singleton.getCandidate().getLongitude() != 999 && Singleton.getCandidate().getLatitude() != 999) {
            currentLatitude = Singleton.getCandidate().getLatitude();
            currentLongitude = Singleton.getCandidate().getLongitude();

        } else // POSICIÓN DE GPS
            if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
                currentLatitude = Singleton.getLocations().get().getLatitude();
                currentLongitude = Singleton.getLocations().get().getLongitude();
            } else {
                // Latitude and longitude are always both set or both null, so later code checks
                // only latitude.
                currentLatitude = null;
                currentLongitude = null;
            }

        Context ctx = Singleton.getContext();

        row.setOnClickListener(this);

        // COUNTER
        if (counter != null && homeOffice != null) {
            // The counter only shows on the home-office row and only when there is at least one
            // result. Both views are looked up by id and may be null in layouts without them, so
            // the whole block is skipped then.
            counter.setVisibility(this.listItem.isHomeOffice() && count > 0 ? View.VISIBLE : View.GONE);
            // The plural form is chosen by count cast to int, while the displayed number is
            // formatted from the full long value.
            counter.setText(ctx.getResources().getQuantityString(R.plurals.vacancies_list_footer, (int) count, Texts.numberFormat(count)).toUpperCase());

            // HOME OFFICE
            homeOffice.setVisibility(this.listItem.isHomeOffice() ? View.VISIBLE : View.GONE);
            // When count is 0 the empty-state text is used, but countHomeOffice is still passed as
            // the format argument.
            homeOffice.setText(ctx.getResources().getString(count > 0 ? R.string.vacancies_list_homeoffice : R.string.vacancies_list_homeoffice_empty, Texts.numberFormat(countHomeOffice)));
            homeOffice.setTextBold(ctx.getResources().getString(R.string.vacancies_list_homeoffice_bold));
        }

        // URGENT HIRING
        tagUrgent.setVisibility(this.listItem.isUrgentHiring() ? View.VISIBLE : View.GONE);

        // DESTACADA / RECIENTE / RENOVADA
        tagRecent.setText(this.listItem.isMatch() ? R.string.vacancies_list_match : this.listItem.isRenovated() ? R.string.vacancies_list_renew : R.string.vacancies_list_new);
        tagRecent.setTextColor(ContextCompat.getColor(ctx, this.listItem.isMatch() ? R.color.chip_green : R.color.chip_orange));
        tagRecent.setVisibility(!this.listItem.isMatch() && !this.listItem.isNew() && !this.listItem.isRenovated() ? View.GONE : View.VISIBLE);
        tagRecent.setBackgroundDrawable(ContextCompat.getDrawable(ctx, this.listItem.isMatch() ? R.drawable.bg_chip_green : R.drawable.bg_chip_orange));

        // TITLE
        title.setText(this.listItem.getTitle());

        // RATING
        rating.setVisibility(ctx instanceof Detail == false && this.listItem.isRated() ? View.VISIBLE : View.GONE);

        // getEvaluationsAvg is unboxed through floatValue, so it must not be null.
        ratingAverage.setText(Texts.decimalFormat(this.listItem.getEvaluationsAvg().floatValue(), 1));

        // SUBTITLE / LOCALIZATION
        subtitle.setText(this.listItem.getCompany());
        subtitle.setVisibility(ctx instanceof Detail ? View.GONE : View.VISIBLE);


        // SI LA VACANTE TIENE LOCALIZACIÓN Y HAY POSICIÓN ACTUAL
        if (!TextUtils.isEmpty(this.listItem.getLocation3()) && currentLatitude != null) {
            // Distance is computed only when the vacancy has a location3 and a current position
            // exists. Otherwise the text falls back to location3 alone, then to a fixed string.
            double distance = Locations.Distance(
                    this.listItem.getLatitude(),
                    this.listItem.getLongitude(),
                    currentLatitude,
                    currentLongitude
            );

            // Construye la cadena de formato adecuada
            String format = distance >= 1 ? "%s, à %s Km de você" : "%s, à %s m de você";

            // Define el texto de localización
            location.setText(String.format(format, this.listItem.getLocation3(), Texts.numberFormat(distance >= 1 ? distance : distance * 1000)));
        } else if (!TextUtils.isEmpty(this.listItem.getLocation3())) {
            // Sin posición actual, solo la localización de la vacante
            location.setText(this.listItem.getLocation3());
        } else {
            // Si no hay ninguna ubicación del todo
            location.setText(R.string.vacancies_list_brasil);
        }
        // DEFICIENCIA

        deficiency.setVisibility(!this.listItem.isDeficiencyRequired() ? View.GONE : View.VISIBLE);

        // WORK METHOD
        workMethod.setText(this.listItem.getWorkMethod());
        workMethod.setDrawableLeft(getWorkMethodDrawable(this.listItem.getIdWorkMethod()));

        // DATE
        date.setText(Texts.dateFormat(this.listItem.getPublishedDate(), Enums.DateFormat.Period));

        // actionMatch may be absent from the inflated layout, so it is wired only when found.
        if (actionMatch != null) {
            actionMatch.setOnClickListener(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Whichever listener is non-null decides the call. The Vacancy listener takes precedence
        // over the list listener whenever it is set.
        switch (v.getId()) {
            case R.id.llVacancy_Row:
                if (listener != null) {
                    listener.onItemClick(item);
                } else {
                    listListener.onItemClick(listItem);
                }
                break;
            case R.id.tVacancy_Action_Match:
                if (listener != null) {
                    listener.onMatchClick(item);
                } else {
                    listListener.onMatchClick(listItem);
                }
                break;
        }
    }

    /**
     * Returns a standalone view for use outside a RecyclerView. It inflates the same
     * holder_vacancy layout.
     */
    public static Holder create(Context context) {
        return new Holder(context);
    }

    /**
     * A LinearLayout that inflates holder_vacancy into itself. It does not look up the counter,
     * home-office or match-action views.
     */
    public static class Holder extends LinearLayout {
        private Context context;


        public CardView card;
        private LinearLayout row;
        private AppCompatTextView tagUrgent;
        private AppCompatTextView tagRecent;
        private AppCompatTextView title;
        private LinearLayout rating;
        private TextView ratingAverage;
        private AppCompatTextView subtitle;
        private AppCompatTextView location;
        private TextView deficiency;
        private TextView workMethod;
        private AppCompatTextView date;

        public Holder(Context context) {
            super(context);

            this.context = context;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to this makes the layout's views children of the Holder, so findViewById
            // below can resolve them.
            inflater.inflate(R.layout.holder_vacancy, this, true);

            card = findViewById(R.id.cVacancy_Card);
            row = findViewById(R.id.llVacancy_Row);
            deficiency = findViewById(R.id.tVacancy_Deficiency);
            title = findViewById(R.id.tVacancy_Title);
            subtitle = findViewById(R.id.tVacancy_Subtitle);
            tagUrgent = findViewById(R.id.tVacancy_Tag_Urgent);
            tagRecent = findViewById(R.id.tVacancy_Tag_Recent);
            date = findViewById(R.id.tVacancy_Date);
            workMethod = findViewById(R.id.tVacancy_WorkMethod);
            location = findViewById(R.id.tVacancy_Location);
            rating = findViewById(R.id.llVacancy_Rating);
            ratingAverage = findViewById(R.id.tVacancy_Rating_Average);
        }

        public void onBind(Vacancy item, OnClickListener onClickListener, int position, int count) {
            // A null listener leaves any existing click listener on the row in place.
            if (onClickListener != null) row.setOnClickListener(onClickListener);

            deficiency.setVisibility(item.isDeficiency() ? VISIBLE : GONE);

            title.setText(item.getTitle());

            // Here the separator is a comma. The km suffix needs both a non-empty location2Short
            // and a distance above 0. For example, "Campinas", "SP" and 5 give "Campinas, SP. A 5
            // km", assuming numberFormat renders 5 as "5".
            String format = TextUtils.isEmpty(item.getLocation2Short()) ? "%s%s" : "%s, %s";

            if (!TextUtils.isEmpty(item.getLocation2Short())) {
                if (item.getDistance() > 0) {
                    format += ". A %s km";
                }
            }

            subtitle.setText(context instanceof Detail ? String.format(format, item.getLocation3(), item.getLocation2Short(), Texts.numberFormat(item.getDistance())) : item.getCompany());
            // On a Detail screen the location goes into the subtitle, so the location view is
            // hidden rather than filled.
            if (context instanceof Detail) {
                location.setVisibility(View.GONE);
            } else {
                location.setText(String.format(format, item.getLocation3(), item.getLocation2Short(), Texts.numberFormat(item.getDistance())));
            }
            date.setText(Texts.dateFormat(item.getGridDate(), Enums.DateFormat.Period));

            workMethod.setText(item.getWorkMethod());
            workMethod.setDrawableLeft(getWorkMethodDrawable(item.getIdWorkMethod()));

            ratingAverage.setText(Texts.decimalFormat(item.getCompanyEvaluation().getAverage(), 1));
            // This uses the Holder's own context for the Detail test, unlike the list-item bind,
            // which uses the Singleton context.
            rating.setVisibility(context instanceof Detail == false && item.getCompanyEvaluation().exist() ? VISIBLE : GONE);

            tagUrgent.setVisibility(item.isUrgentHiring() ? VISIBLE : GONE);
            tagRecent.setText(item.isMatch() ? R.string.vacancies_list_match : item.isRenovated() ? R.string.vacancies_list_renew : R.string.vacancies_list_new);
            tagRecent.setTextColor(ContextCompat.getColor(context, item.isMatch() ? R.color.chip_green : R.color.chip_orange));
            tagRecent.setVisibility(!item.isMatch() && !item.isNew() && !item.isRenovated() ? GONE : VISIBLE);
            tagRecent.setBackgroundDrawable(ContextCompat.getDrawable(context, item.isMatch() ? R.drawable.bg_chip_green : R.drawable.bg_chip_orange));
        }

        public void onBind(VacancyListItem item, OnClickListener onClickListener) {
            Double currentLatitude;
            Double currentLongitude;

            // POSICIÓN DE CURRICULUM
            if (Singleton.getCandidate().exist() &&
                    Singleton.getCandidate().getLongitude() != 999 && Singleton.getCandidate().getLatitude() != 999) {
                currentLatitude = Singleton.getCandidate().getLatitude();
                currentLongitude = Singleton.getCandidate().getLongitude();
            } else // POSICIÓN DE GPS
                if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null) {
                    currentLatitude = Singleton.getLocations().get().getLatitude();
                    currentLongitude = Singleton.getLocations().get().getLongitude();
                } else {
                    currentLatitude = null;
                    currentLongitude = null;
                }

            // Below, ctx (the Singleton context) decides Detail-specific visibility, not the
            // context this Holder was created with.
            Context ctx = Singleton.getContext();

            // URGENT HIRING
            tagUrgent.setVisibility(item.isUrgentHiring() ? View.VISIBLE : View.GONE);

            // DESTACADA / RECIENTE / RENOVADA
            tagRecent.setText(item.isMatch() ? R.string.vacancies_list_match : item.isRenovated() ? R.string.vacancies_list_renew : R.string.vacancies_list_new);
            tagRecent.setTextColor(ContextCompat.getColor(ctx, item.isMatch() ? R.color.chip_green : R.color.chip_orange));
            tagRecent.setVisibility(!item.isMatch() && !item.isNew() && !item.isRenovated() ? View.GONE : View.VISIBLE);
            tagRecent.setBackgroundDrawable(ContextCompat.getDrawable(ctx, item.isMatch() ? R.drawable.bg_chip_green : R.drawable.bg_chip_orange));

            // TITLE
            title.setText(item.getTitle());

            // RATING
            rating.setVisibility(ctx instanceof Detail == false && item.isRated() ? View.VISIBLE : View.GONE);

            // getEvaluationsAvg is unboxed through floatValue, so it must not be null.
            ratingAverage.setText(Texts.decimalFormat(item.getEvaluationsAvg().floatValue(), 1));

            // SUBTITLE / LOCALIZATION
            subtitle.setText(item.getCompany());
            subtitle.setVisibility(ctx instanceof Detail ? View.GONE : View.VISIBLE);

            // SI LA VACANTE TIENE LOCALIZACIÓN Y HAY POSICIÓN ACTUAL
            if (!TextUtils.isEmpty(item.getLocation3()) && currentLatitude != null) {
                double distance = Locations.Distance(
                        item.getLatitude(),
                        item.getLongitude(),
                        currentLatitude,
                        currentLongitude
                );
                // Construye la cadena de formato adecuada
                String format = distance >= 1 ? "%s, à %s Km de você" : "%s, à %s m de você";

                // Define el texto de localización
                location.setText(String.format(format, item.getLocation3(), Texts.numberFormat(distance >= 1 ? distance : distance * 1000)));
            } else if (!TextUtils.isEmpty(item.getLocation3())) {
                // Sin posición actual, solo la localización de la vacante
                location.setText(item.getLocation3());
            } else {
                // Si no hay ninguna ubicación del todo
                location.setText(R.string.vacancies_list_brasil);
            }


            // DEFICIENCIA
            deficiency.setVisibility(!item.isDeficiencyRequired() ? View.GONE : View.VISIBLE);

            // WORK METHOD
            workMethod.setText(item.getWorkMethod());
            workMethod.setDrawableLeft(getWorkMethodDrawable(item.getIdWorkMethod()));

            // DATE
            date.setText(Texts.dateFormat(item.getPublishedDate(), Enums.DateFormat.Period));

            if (onClickListener != null) row.setOnClickListener(onClickListener);
        }

        /**
         * Maps work-method ids 1 to 3 to icons. Any other id yields 0, meaning no drawable
         * resource.
         */
        private int getWorkMethodDrawable(int idWorkMethod) {
            switch (idWorkMethod) {
                case 1: // PRESENCIAL
                    return R.drawable.ic_detail_workmethod_presential_min;
                case 2: // REMOTO
                    return R.drawable.ic_detail_workmethod_remote_min;
                case 3: // HIBRIDO
                    return R.drawable.ic_detail_workmethod_hybrid_min;
                default:
                    return 0;
            }
        }
    }

    /**
     * Same mapping as in Holder. Ids other than 1 to 3 give 0.
     */
    private int getWorkMethodDrawable(int idWorkMethod) {
        switch (idWorkMethod) {
            case 1: // PRESENCIAL
                return R.drawable.ic_detail_workmethod_presential_min;
            case 2: // REMOTO
                return R.drawable.ic_detail_workmethod_remote_min;
            case 3: // HIBRIDO
                return R.drawable.ic_detail_workmethod_hybrid_min;
            default:
                return 0;
        }
    }
}
