/*
 * Builds a brand row for one ranking. The Type passed at creation decides which figure the detail
 * line shows: the evaluation count, the follower count or the average score. onBind stores the
 * brand and the listener, and each tap is routed to the listener by view id, with taps on the row
 * itself reported as an item click. onBind must run before any click, because the listener starts
 * out unset.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.models.company.Brand;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Texts;

/**
 * Brand row of the companies home. The detail line depends on the ranking the row belongs to; the
 * links open the brand's evaluations, salaries and vacancies or follow it.
 */
public class BrandHolder {

    /**
     * Chooses the detail line: evaluations for MostPopular, followers for MostFollowed, and the
     * average score for Top.
     */
    public enum Type { MostPopular, MostFollowed, Top }

    /**
     * Receives the row's clicks with the bound brand; onScroll is not called from this holder.
     */
    public interface ItemListener {
        void onItemClick(Brand item);
        void onClickSalaries(Brand item);
        void onClickVacancies(Brand item);
        void onClickFollow(Brand item);
        void onClickEvaluations(Brand item);
        void onScroll();
    }

    public static Holder create(Context context, Type type) {
        return new Holder(context, type);
    }

    public static class Holder extends LinearLayout implements View.OnClickListener {

        /**
         * Fixed at construction, so one holder always shows the same kind of detail.
         */
        private Type type;
        private Brand item;
        private ItemListener listener;

        private AppCompatImageView logo;
        private AppCompatTextView name;
        private AppCompatTextView detail;

        public Holder(Context context, Type type) {
            super(context);
            this.type = type;
            LayoutInflater.from(context).inflate(R.layout.holder_brand, this, true);

            logo = findViewById(R.id.iBrand_Logo);
            name = findViewById(R.id.tBrand_Name);
            detail = findViewById(R.id.tBrand_Detail);

            findViewById(R.id.llBrand_Row).setOnClickListener(this);
            findViewById(R.id.tBrand_Evaluations).setOnClickListener(this);
            findViewById(R.id.tBrand_Salaries).setOnClickListener(this);
            findViewById(R.id.tBrand_Vacancies).setOnClickListener(this);
            findViewById(R.id.tBrand_Follow).setOnClickListener(this);
        }

        /**
         * Keeping the item and the listener lets a reused row report the brand it currently shows.
         */
        public void onBind(Brand item, ItemListener listener) {
            this.item = item;
            this.listener = listener;

            name.setText(item.getName());
            // With no logo the image view becomes INVISIBLE, not GONE, so it keeps its space and
            // the names stay aligned.
            Images.create(item.getLogo()).onView(logo).onEmpty(View.INVISIBLE).show();

            switch (type) {
                case MostPopular:
                    // The raw count picks the plural form, while numberFormat formats the number
                    // that is displayed.
                    detail.setText(getResources().getQuantityString(R.plurals.company_brand_evaluations, item.getEvaluations(), Texts.numberFormat(item.getEvaluations())));
                    break;
                case MostFollowed:
                    detail.setText(getResources().getQuantityString(R.plurals.company_brand_followers, item.getFollowers(), Texts.numberFormat(item.getFollowers())));
                    break;
                case Top:
                    // The average is formatted with one decimal, so 4.25 is shown as either 4.2 or
                    // 4.3, depending on the rounding decimalFormat uses.
                    detail.setText(getContext().getString(R.string.company_brand_average, Texts.decimalFormat(item.getAverage(), 1)));
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            // Any view other than the four links, which here is the row itself, falls through to
            // onItemClick.
            if (view.getId() == R.id.tBrand_Evaluations)
                listener.onClickEvaluations(item);
            else if (view.getId() == R.id.tBrand_Salaries)
                listener.onClickSalaries(item);
            else if (view.getId() == R.id.tBrand_Vacancies)
                listener.onClickVacancies(item);
            else if (view.getId() == R.id.tBrand_Follow)
                listener.onClickFollow(item);
            else
                listener.onItemClick(item);
        }
    }
}
