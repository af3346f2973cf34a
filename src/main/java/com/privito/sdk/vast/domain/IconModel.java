package com.privito.sdk.vast.domain;

import android.os.Parcel;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * An industry icon over the video: what to call on click and view, as for a companion.
 */
public class IconModel extends CompanionAdModel {

    /**
     * The same list object as creativeViewTrackings, set after the superclass constructor, so both
     * constructors fill it.
     */
    @NonNull
    public final List<String> viewTrackings = creativeViewTrackings;

    public IconModel(@NonNull Icon source) {
        super(source);
    }

    /**
     * The parcel layout is the superclass's; read it back with IconModel.CREATOR to get an
     * IconModel.
     */
    private IconModel(@NonNull Parcel source) {
        super(source);
    }

    @NonNull
    public static final Creator<IconModel> CREATOR = new Creator<IconModel>() {
        @Override
        public IconModel createFromParcel(Parcel source) {
            return new IconModel(source);
        }

        @Override
        public IconModel[] newArray(int size) {
            return new IconModel[size];
        }
    };
}
