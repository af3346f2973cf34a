package com.privito.sdk.network;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.privito.sdk.banner.BannerConfig;
import com.privito.sdk.device.DeviceLocation;
import com.privito.sdk.mediation.BannerSize;
import com.privito.sdk.mediation.MediationAdapterRegistry;
import com.privito.sdk.network.response.MediationResponse;
import com.privito.sdk.user.UserData;
import com.privito.sdk.user.UserDataStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad unit's endpoint which ads to load, giving the size, the user data, the location and
 * the adapters available in the app.
 */
public class MediationRequest extends ServerRequest<MediationResponse> {

    @NonNull
    private final BannerConfig bannerConfig;

    public MediationRequest(@NonNull BannerConfig bannerConfig, @NonNull String handshakeKey) {
        super(bannerConfig.getAdUnitId(), bannerConfig.getType(), handshakeKey);
        this.bannerConfig = bannerConfig;
    }

    @NonNull
    @Override
    protected JSONObject body(@NonNull Context context) throws JSONException {
        final JSONObject json = super.body(context);
        final BannerSize size = bannerConfig.getSize();
        if (size != null) {
            json.put("width", size.width).put("height", size.height);
        }
        final UserData user = UserDataStorage.getInstance().getUserData();
        if (user.hasGender()) {
            json.put("gender", user.getGender().name());
        }
        if (user.hasBirthday()) {
            json.put("birthday", user.getBirthday().getTime());
        }
        json.put("interests", new JSONArray(user.getInterests()));
        final Location location = DeviceLocation.getLocation(context);
        if (location != null) {
            json.put("latitude", location.getLatitude()).put("longitude", location.getLongitude());
        }
        return json.put("adapters", new JSONArray(MediationAdapterRegistry.getAvailableAdapters(context)));
    }

    @NonNull
    @Override
    protected String path() {
        return "mediation";
    }

    @NonNull
    @Override
    protected MediationResponse parse(@NonNull JSONObject json) {
        return new MediationResponse(json);
    }
}
