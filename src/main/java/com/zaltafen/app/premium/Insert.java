/*
 * Runs the premium purchase screen. onCreate stores the activity in the static instance, builds
 * the layout and, for a candidate who is not premium yet, adds one radio button per contract type
 * from the dictionaries, with the type kept as the button's tag. A tap on Buy records the chosen
 * plan, builds the billing client on first use and starts its connection; once setup succeeds the
 * subscription flow is launched for the plan's SKU, and onPurchasesUpdated reloads the candidate
 * after a successful purchase. The billing connection is closed in onDestroy.
 */
package com.zaltafen.app.premium;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.entities.Dictionaries.ContractType;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;

import java.util.List;

/**
 * Checkout: lists the premium plans (contract types) with their prices and buys the chosen one
 * through Google Play Billing. The candidate becomes premium only when the server says so, after
 * the purchase completes and the candidate is read again.
 */
public class Insert extends ActivityToolbar implements View.OnClickListener, BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Holds the most recently created screen, assigned in onCreate.
     */
    public static Insert instance;

    private AppCompatTextView tPremium;
    private LinearLayout lPlans;
    private RadioGroup rgPlans;
    private AppCompatButton bBuy;

    private BillingClient billing;
    /**
     * Contract type picked at the last Buy tap; onBillingSetupFinished reads it, so it is set
     * before the connection starts.
     */
    private ContractType plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.premium_insert_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        loadLayout();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Null when Buy was never pressed with a plan selected, since the client is built only
        // then.
        if (billing != null)
            billing.endConnection();
        super.onDestroy();
    }

    private void loadLayout() {
        setContentView(R.layout.activity_premium_insert);

        tPremium = findViewById(R.id.tPremium_Insert_Premium);
        lPlans = findViewById(R.id.lPremium_Insert_Plans);
        rgPlans = findViewById(R.id.rgPremium_Insert_Plans);
        bBuy = findViewById(R.id.bPremium_Insert_Buy);

        bBuy.setOnClickListener(this);
    }

    private void loadData() {
        // A premium candidate has nothing to buy: only the notice is shown.
        if (Singleton.getCandidate().isPremium()) {
            tPremium.setVisibility(View.VISIBLE);
            lPlans.setVisibility(View.GONE);
            return;
        }

        // Clearing first keeps options from doubling if loadData runs again.
        rgPlans.removeAllViews();
        List<ContractType> types = Singleton.getDictionaries().get(Enums.Dictionaries.ContractType);
        for (ContractType type : types) {
            RadioButton option = new RadioButton(this);
            // The RadioGroup tracks the checked button by id, so each option needs its own;
            // generateViewId gives ids that do not clash with resource ids.
            option.setId(View.generateViewId());
            option.setTag(type);
            option.setText(getString(R.string.premium_insert_plan, type.getText(), Texts.decimalFormat(type.getPrice())));
            rgPlans.addView(option);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other click, such as from the toolbar, is passed on to the base class.
        if (view.getId() != R.id.bPremium_Insert_Buy) {
            super.onClick(view);
            return;
        }

        Tracker.click("CLICK_BUY");

        // getCheckedRadioButtonId is -1 when nothing is checked, so findViewById returns null and
        // the user is asked to choose.
        View checked = rgPlans.findViewById(rgPlans.getCheckedRadioButtonId());
        if (checked == null) {
            Snackbar.make(layout, R.string.premium_insert_choose, Snackbar.LENGTH_SHORT).show();
            return;
        }
        plan = (ContractType) checked.getTag();

        // The client is built once and reused, with this activity as the receiver of purchase
        // results.
        if (billing == null)
            billing = BillingClient.newBuilder(this).setListener(this).build();
        // A connection is started on each tap; the flow itself starts only from the setup
        // callback.
        billing.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Any setup code other than OK leaves the purchase unstarted and shows the unavailable
        // notice.
        if (responseCode != BillingClient.BillingResponse.OK) {
            Snackbar.make(layout, R.string.premium_insert_unavailable, Snackbar.LENGTH_LONG).show();
            return;
        }

        // The SKU is premium_ followed by the plan's value, bought as a subscription; a value of
        // 12 gives premium_12.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku("premium_" + plan.getValue())
                .setType(BillingClient.SkuType.SUBS)
                .build();
        int result = billing.launchBillingFlow(this, params);
        // A result other than OK means the purchase screen did not open.
        if (result != BillingClient.BillingResponse.OK)
            Snackbar.make(layout, R.string.premium_insert_unavailable, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Losing the service is only reported; nothing reconnects here, and the next Buy tap
        // starts a new connection.
        Snackbar.make(layout, R.string.premium_insert_unavailable, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Success needs an OK code and at least one purchase; an OK code with a null or empty list
        // falls to the else branch and shows the unavailable notice.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            // The contract is kept by the server: the candidate is read again to learn it.
            Singleton.getCandidate().read();
            Snackbar.make(layout, R.string.premium_insert_done, Snackbar.LENGTH_LONG).show();
        } else if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
            Snackbar.make(layout, R.string.premium_insert_unavailable, Snackbar.LENGTH_LONG).show();
        }
    }
}
