/*
 * Screen that fetches a list of legal text entries from a web service and shows each entry as a
 * selectable paragraph, in bold when its type is the title type. onCreate finds the views before
 * it starts the request, and this activity is the request's callback, so onSuccess and onFailure
 * can rely on the progress bar, scroll view and container being set. The progress bar stays
 * visible until either callback hides it, and only a successful reply reveals the scroll view.
 */
package com.zaltafen.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.wswrappers.WSUtils;

import java.util.List;

public class Legal extends ActivityToolbar implements IAsyncTaskHelper<List<com.zaltafen.entities.Utils.Legal>> {

    public static Legal instance;
    private ProgressBar loading;
    private ScrollView scroll;
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.loadLayout();
        this.loadData();
    }

    private void loadLayout() {
        setContentView(R.layout.activity_legal);
        this.loading = findViewById(R.id.pLegal_Loading);
        this.scroll = findViewById(R.id.sLegal_Scroll);
        this.content = findViewById(R.id.llLegal_Content);
    }

    private void loadData() {
        // Falls back to 1902 when the caller sends no extra, and the same id is then sent to the
        // service.
        int idnewsLetter = getIntent().getIntExtra("idnewsletter", 1902);

        // 1902 picks legal_title as the toolbar title, and any other id, say 1903, picks
        // legal_therms.
        int stringId = idnewsLetter == 1902 ? R.string.legal_title : R.string.legal_therms;

        super.setTitle(getString(stringId));

        WSUtils.GetAutoresponderLegal.Params parameters = new WSUtils.GetAutoresponderLegal.Params(idnewsLetter);
        WSUtils.GetAutoresponderLegal.getInstance(this).execute(parameters);
    }

    @Override
    public void onSuccess(List<com.zaltafen.entities.Utils.Legal> data) {

        // An empty list adds no text views but still swaps the spinner for an empty scroll view.
        for (com.zaltafen.entities.Utils.Legal i : data) {

            TextView text = new TextView(this);
            text.setText(i.getText() + "\n");
            text.setTextIsSelectable(true);
            text.setTextUrl("http://www.careers.example", "http://www.careers.example");
            if (i.getType() == Enums.LegalType.Title.Id())
                text.setTypeface(text.getTypeface(), Typeface.BOLD);
            this.content.addView(text);
        }

        this.loading.setVisibility(View.GONE);
        this.scroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Exception ex) {
        this.loading.setVisibility(View.GONE);
        Snackbar.make(this.layout, getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
    }
}
