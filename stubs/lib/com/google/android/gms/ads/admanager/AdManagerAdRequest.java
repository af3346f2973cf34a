package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads' Ad Manager request: custom targeting and network extras. */
public class AdManagerAdRequest extends AdRequest {

    private final Map<String, String> customTargeting = new HashMap<>();
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    /**
     * Returns the stub's own mutable map; the library returns a Bundle.
     */
    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final AdManagerAdRequest request = new AdManagerAdRequest();

        public Builder addCustomTargeting(String key, String value) {
            request.customTargeting.put(key, value);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            AdManagerAdRequest copy = new AdManagerAdRequest();
            copy.customTargeting.putAll(request.customTargeting);
            copy.networkExtras.putAll(request.networkExtras);
            return copy;
        }
    }
}
