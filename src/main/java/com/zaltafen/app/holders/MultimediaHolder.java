/*
 * Shows company photos and videos as square thumbnails, either as recycled list rows or as
 * standalone views built by create. Both paths end in the static bind, which sizes the cell, picks
 * the image address and toggles the play mark, so the two render alike. The list row takes its
 * size from the caller, while the standalone Holder reads it from a dimension resource and adds
 * spacing by index.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MultimediaAdapter;
import com.zaltafen.entities.Companies.CompanyMultimedia;
import com.zaltafen.utilities.Images;

/**
 * Square thumbnail of a company photo or video. A video (type 17) shows its YouTube thumbnail
 * with a play mark.
 */
public class MultimediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Compared against getIdMultimediaType to tell a video from a photo.
     */
    private static final byte TYPE_VIDEO = 17;

    private CompanyMultimedia item;
    private MultimediaAdapter.ItemListener listener;

    private FrameLayout cell;
    private AppCompatImageView image;
    private AppCompatImageView play;

    public MultimediaHolder(View view) {
        super(view);

        cell = view.findViewById(R.id.flMultimedia_Cell);
        image = view.findViewById(R.id.iMultimedia_Image);
        play = view.findViewById(R.id.iMultimedia_Play);

        // Only the list row's cell listens for clicks; the standalone Holder registers none.
        cell.setOnClickListener(this);
    }

    public void onBind(CompanyMultimedia item, MultimediaAdapter.ItemListener listener, int size) {
        this.item = item;
        this.listener = listener;

        bind(cell, image, play, item, size);
    }

    @Override
    public void onClick(View view) {
        // A null listener lets the row be bound without any click action.
        if (listener != null)
            listener.onItemClick(item);
    }

    private static void bind(FrameLayout cell, AppCompatImageView image, AppCompatImageView play, CompanyMultimedia item, int size) {
        // The cell's own layout params are edited and set back, which requests a new layout with
        // width and height both equal to size, e.g. a 240 px square.
        ViewGroup.LayoutParams params = cell.getLayoutParams();
        params.width = size;
        params.height = size;
        cell.setLayoutParams(params);

        boolean video = item.getIdMultimediaType() == TYPE_VIDEO;
        // For a video Url holds the YouTube id, whose thumbnail YouTube serves as an image.
        String url = video ? "https://img.youtube.com/vi/" + item.getUrl() + "/mqdefault.jpg" : item.getUrl();
        // Clearing the drawable first keeps a recycled cell from showing the previous item's
        // picture while the new one loads.
        image.setImageDrawable(null);
        // The image is requested at the cell's size, so it matches the square set above.
        Images.create(url).onView(image).withSize(size, size, true).onEmpty(View.INVISIBLE).show();
        play.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private FrameLayout cell;
        private AppCompatImageView image;
        private AppCompatImageView play;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_multimedia, this, true);

            cell = findViewById(R.id.flMultimedia_Cell);
            image = findViewById(R.id.iMultimedia_Image);
            play = findViewById(R.id.iMultimedia_Play);
        }

        /**
         * Thumbnails after the first are set apart by a left margin.
         */
        public void onBind(CompanyMultimedia item, int index) {
            // Standalone thumbnails all share one size from resources instead of a size passed in.
            int size = getResources().getDimensionPixelSize(R.dimen.company_multimedia_thumbnail);
            bind(cell, image, play, item, size);
            MarginLayoutParams params = (MarginLayoutParams) cell.getLayoutParams();
            // Index 0 resets the margin to 0, so a reused view does not keep a gap from an earlier
            // bind.
            params.leftMargin = index > 0 ? getResources().getDimensionPixelSize(R.dimen.company_multimedia_spacing) : 0;
            cell.setLayoutParams(params);
        }
    }
}
