/*
 * Builds a row view for one candidate multimedia item, with its title, a delete button and a
 * download button. The row inflates its own layout into itself. The buttons are shown or hidden
 * according to the constructor flag and whether the item has a stored id. Both button clicks are
 * passed to the hosting context, which must implement IDownloader.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zaltafen.app.R;
import com.zaltafen.app.interfaces.IDownloader;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;

public class LaudoHolder extends LinearLayout implements View.OnClickListener {

    //<editor-fold desc="DECLARATIONS">

    private Context context;
    private AppCompatTextView name;
    private AppCompatImageButton bDelete;
    private AppCompatImageButton bDownload;

    private View.OnClickListener listener;

    /**
     * Stays null when the one-argument constructor is used, which hides the download button and
     * leaves the title unset.
     */
    private Candidate_Multimedia candidate_multimedia;

    public Candidate_Multimedia getCandidate_multimedia() {
        return candidate_multimedia;
    }

    //</editor-fold>

    //<editor-fold desc="LIFECYCLE">

    public LaudoHolder(Context context) {
        super(context);
        this.context = context;
        // Rows built this way always show delete, the same as the two-argument constructor.
        initViews(context,true);
    }

    public LaudoHolder(Context context, Candidate_Multimedia candidate_multimedia) {
        super(context);
        this.context = context;
        this.candidate_multimedia = candidate_multimedia;
        // candidate_multimedia is assigned before initViews because initViews reads it to decide
        // whether download is shown.
        initViews(context,true);
        setName(candidate_multimedia.getTitle());
    }

    public LaudoHolder(Context context, Candidate_Multimedia candidate_multimedia, boolean canDelete) {
        super(context);
        this.context = context;
        this.candidate_multimedia = candidate_multimedia;
        initViews(context,canDelete);
        setName(candidate_multimedia.getTitle());
    }

    //</editor-fold>

    //<editor-fold desc="CONTROLS">

    private void initViews(Context context, boolean canDelete) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout inside this LinearLayout, so the
        // findViewById calls below search this row.
        layoutInflater.inflate(R.layout.holder_laudo, this, true);

        name = findViewById(R.id.tvLaudoHolder_name);
        bDelete = findViewById(R.id.ibLaudoHolder_delete);
        bDownload = findViewById(R.id.ibLaudoHolder_download);

        bDelete.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        bDelete.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        bDownload.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));

        // With canDelete false the delete button is gone and can't be tapped, so onDelete is
        // reached only for rows built to allow it.
        bDelete.setVisibility(canDelete ? VISIBLE : GONE);
        // download only for an already stored multimedia item
        bDownload.setVisibility(candidate_multimedia == null || candidate_multimedia.IdCandidateMultimedia == 0 ? GONE : VISIBLE);

        bDelete.setOnClickListener(this);
        bDownload.setOnClickListener(this);
    }

    private void setName(String name) {
        this.name.setText(name);
    }

    //</editor-fold>

    //<editor-fold desc="EVENTS">

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored and is not handed to the superclass, so this call does not
        // register a click handler on the row itself.
        listener = l;
    }

    @Override
    public void onClick(View view) {
        // Each branch casts the constructor's context to IDownloader, so a host that does not
        // implement it throws on the first tap; clicks from other ids are ignored.
        switch (view.getId()) {
            case R.id.ibLaudoHolder_delete:
                ((IDownloader) context).onDelete(candidate_multimedia);
                break;
            case R.id.ibLaudoHolder_download:
                ((IDownloader) context).onDownload(candidate_multimedia);
                break;
        }
    }

    //</editor-fold>

}
