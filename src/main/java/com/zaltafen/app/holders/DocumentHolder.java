package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.interfaces.IDownloader;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;

/**
 * One row for a candidate document, showing its title with download and delete links. The Context
 * must implement IDownloader, since clicks are cast to it.
 */
public class DocumentHolder extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for the click handler, which casts it to IDownloader; a Context that does not implement
     * it throws ClassCastException on the first click, not here.
     */
    private Context context;
    private Candidate_Multimedia document;

    private AppCompatTextView tTitle;
    private AppCompatTextView tDownload;
    private AppCompatTextView tDelete;

    /**
     * Delete is shown by default; pass false for read-only lists.
     */
    public DocumentHolder(Context context, Candidate_Multimedia document) {
        this(context, document, true);
    }

    public DocumentHolder(Context context, Candidate_Multimedia document, boolean canDelete) {
        super(context);
        this.context = context;
        this.document = document;

        // Attaching to this makes the layout's views children of the row, so the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.holder_document, this, true);

        tTitle = findViewById(R.id.tDocument_Title);
        tDownload = findViewById(R.id.tDocument_Download);
        tDelete = findViewById(R.id.tDocument_Delete);

        tTitle.setText(document.getTitle());
        // Only a stored document has a Path to download from; one picked on the device has id 0.
        tDownload.setVisibility(document.IdCandidateMultimedia == 0 ? GONE : VISIBLE);
        tDelete.setVisibility(canDelete ? VISIBLE : GONE);

        tDownload.setOnClickListener(this);
        tDelete.setOnClickListener(this);
    }

    public Candidate_Multimedia getDocument() {
        return document;
    }

    @Override
    public void onClick(View view) {
        // Only download and delete have this listener, so any click that is not delete is a
        // download.
        if (view.getId() == R.id.tDocument_Delete) {
            ((IDownloader) context).onDelete(document);
        } else {
            ((IDownloader) context).onDownload(document);
        }
    }
}
