/*
 * Builds an award row as a LinearLayout that inflates its own layout and hides the description
 * line when the award has none.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.entities.Companies.CompanyAward;

/**
 * Row of an award on the company summary: its name and, when given, a description.
 */
public class AwardHolder {

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private AppCompatTextView name;
        private AppCompatTextView description;

        public Holder(Context context) {
            super(context);
            // Inflated with attach set to true, so the row's views become children of this layout.
            LayoutInflater.from(context).inflate(R.layout.holder_award, this, true);

            name = findViewById(R.id.tAward_Name);
            description = findViewById(R.id.tAward_Description);
        }

        public void onBind(CompanyAward item) {
            name.setText(item.getName());
            description.setText(item.getDescription());
            // TextUtils.isEmpty covers both null and "", so either one hides the description.
            description.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        }
    }
}
