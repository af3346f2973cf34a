/*
 * Keeps per-ad-unit state that decides when ads may be requested: server settings, the handshake,
 * a do-not-disturb window and a request timeout. One instance per ad unit id lives in a static map
 * and is created by the first getInstance call, using that call's banner type. Server settings are
 * merged through set into an immutable DelayConfig. Its values size the do-not-disturb windows,
 * the post-impression and post-click request timeouts and the ad TTL check. All timing uses
 * SystemClock.uptimeMillis, which ignores wall-clock changes but does not advance during deep
 * sleep.
 */
package com.privito.sdk.banner;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.response.SettingsResponse.SettingsEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdUnitStorage {

    /**
     * Keyed by ad unit id; the banner type passed on a later getInstance for an existing id is
     * ignored.
     */
    @NonNull
    private static final Map<String, AdUnitStorage> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Never mutated: each update in set replaces it with a newly built config. It starts from the
     * defaults for the banner type.
     */
    @NonNull
    @VisibleForTesting
    DelayConfig delay;
    @Nullable
    private DoNotDisturb doNotDisturb;
    @Nullable
    private Handshake handshake;
    @Nullable
    private InFeedPoolSettings inFeedAdPoolSettings;
    @Nullable
    private StreamAdPositioning streamAdPositioning;
    @Nullable
    private RequestTimeout timeout;
    @NonNull
    private final BannerType bannerType;

    /**
     * Private, so instances only come from getInstance.
     */
    private AdUnitStorage(@NonNull final BannerType bannerType) {
        this.bannerType = bannerType;
        delay = new DelayConfig.DelayConfigBuilder().build(bannerType);
    }

    /**
     * Returns the stored instance for the id, or creates and stores one; the banner type matters
     * only on creation.
     */
    @NonNull
    public static AdUnitStorage getInstance(@NonNull final String adUnitId, @NonNull final BannerType bannerType) {
        AdUnitStorage instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new AdUnitStorage(bannerType);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists for the id, so it never creates one.
     */
    public static void resetHandshake(@NonNull final String adUnitId) {
        final AdUnitStorage instance = INSTANCES.get(adUnitId);
        if (instance != null) {
            instance.resetHandshake();
        }
    }

    /**
     * doNotDisturb, stream positioning and in-feed pool settings are overwritten even when the
     * entry holds null, which also discards any window set after an empty or error response. The
     * TTL is applied from adUnitSettings and then from inFeedAdPoolSettings, so the in-feed value
     * wins when both are present. A delay value passed as null falls back to the build default,
     * for example 30000 ms for responseEmptyMillis.
     */
    public void set(@NonNull final SettingsEntry settingsEntry) {
        doNotDisturb = settingsEntry.doNotDisturb;
        streamAdPositioning = settingsEntry.streamAdPositioning;
        inFeedAdPoolSettings = settingsEntry.inFeedAdPoolSettings;

        if (settingsEntry.adUnitSettings != null) {
            delay = delay.toBuilder().setAdUnitTtlMillis(settingsEntry.adUnitSettings.ttlMillis).build(bannerType);
        }

        if (settingsEntry.inFeedAdPoolSettings != null) {
            delay = delay.toBuilder().setAdUnitTtlMillis(settingsEntry.inFeedAdPoolSettings.ttlMillis).build(bannerType);
        }

        if (settingsEntry.delaySettings != null) {
            delay = delay.toBuilder()
                    .setClickMillis(settingsEntry.delaySettings.clickMillis)
                    .setImpressionMillis(settingsEntry.delaySettings.impressionMillis)
                    .setResponseEmptyMillis(settingsEntry.delaySettings.responseEmptyMillis)
                    .setResponseErrorMillis(settingsEntry.delaySettings.responseErrorMillis)
                    .build(bannerType);
        }
    }

    @Nullable
    public InFeedPoolSettings getInFeedAdPoolSettings() {
        return inFeedAdPoolSettings;
    }

    public void setHandshake(@Nullable final Handshake handshake) {
        this.handshake = handshake;
    }

    @Nullable
    public String getHandshakeKey() {
        return handshake == null ? null : handshake.getKey();
    }

    public void resetHandshake() {
        if (handshake != null) {
            handshake.reset();
        }
    }

    /**
     * True when no handshake is stored, so a new instance always reports an expired handshake.
     */
    public boolean isHandshakeExpired() {
        return handshake == null || handshake.isExpired();
    }

    /**
     * False when no handshake is stored.
     */
    public boolean hasValidHandshake() {
        return handshake != null && handshake.isValid();
    }

    /**
     * False when no window has been set.
     */
    public boolean isDoNotDisturb() {
        return doNotDisturb != null && doNotDisturb.isActive();
    }

    /**
     * Starts a window lasting responseEmptyMillis, 30000 ms by default, and replaces any current
     * window.
     */
    public void setDoNotDisturbByEmptyResponse() {
        doNotDisturb = new DoNotDisturb.DoNotDisturbBuilder().setDurationMillis(delay.responseEmptyMillis).build();
    }

    /**
     * Starts a window lasting responseErrorMillis, 30000 ms by default, and replaces any current
     * window.
     */
    public void setDoNotDisturbByErrorResponse() {
        doNotDisturb = new DoNotDisturb.DoNotDisturbBuilder().setDurationMillis(delay.responseErrorMillis).build();
    }

    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        return streamAdPositioning;
    }

    /**
     * Elapsed uptime since load is compared with the TTL; Math.max keeps the elapsed time at zero
     * for a load time in the future. Example: TTL 60000 and load at 100000. At 160001 the elapsed
     * time is 60001, which is expired; at 160000 it is exactly 60000, which is not.
     */
    boolean isTtlExpired(final long timeOfLoadSinceBootMillis) {
        return delay.adUnitTtlMillis < Math.max(0, SystemClock.uptimeMillis() - timeOfLoadSinceBootMillis);
    }

    /**
     * With no timeout started, requests are allowed.
     */
    boolean isRequestTimeoutElapsed() {
        return timeout == null || timeout.isElapsed();
    }

    /**
     * Whole seconds, rounded down: 2500 ms remaining reports 2, and anything under 1000 ms reports
     * 0 even while the timeout has not elapsed.
     */
    long getRequestTimeoutRemainingSeconds() {
        return timeout == null ? 0 : timeout.remainingMillis() / 1000;
    }

    /**
     * With the default impressionMillis of 0, the new timeout is already elapsed and does not hold
     * requests back.
     */
    void startRequestTimeoutByImpression() {
        timeout = new RequestTimeout(delay.impressionMillis);
    }

    /**
     * With the default clickMillis of 0, the new timeout is already elapsed and does not hold
     * requests back.
     */
    void startRequestTimeoutByClick() {
        timeout = new RequestTimeout(delay.clickMillis);
    }

    /**
     * Fixed deadline on the uptime clock, taken at construction.
     */
    static class RequestTimeout {

        // zero delay means the timeout is already elapsed
        private final long expiresAtMillis;

        RequestTimeout(final long millis) {
            // Example: 5000 ms created at uptime 10000 expires at 15000.
            this.expiresAtMillis = millis == 0L ? 0L : SystemClock.uptimeMillis() + millis;
        }

        boolean isElapsed() {
            return expiresAtMillis <= SystemClock.uptimeMillis();
        }

        long remainingMillis() {
            // isElapsed is checked first, so the result is never negative.
            return isElapsed() ? 0L : expiresAtMillis - SystemClock.uptimeMillis();
        }

    }

    /**
     * Immutable set of timings; a change goes through toBuilder and a new build.
     */
    static final class DelayConfig {

        @VisibleForTesting
        final long impressionMillis;
        @VisibleForTesting
        final long clickMillis;
        @VisibleForTesting
        final long responseEmptyMillis;
        @VisibleForTesting
        final long responseErrorMillis;
        @VisibleForTesting
        final long adUnitTtlMillis;

        private DelayConfig(final long impressionMillis,
                            final long clickMillis,
                            final long responseEmptyMillis,
                            final long responseErrorMillis,
                            final long adUnitTtlMillis) {
            this.impressionMillis = impressionMillis;
            this.clickMillis = clickMillis;
            this.responseEmptyMillis = responseEmptyMillis;
            this.responseErrorMillis = responseErrorMillis;
            this.adUnitTtlMillis = adUnitTtlMillis;
        }

        @NonNull
        DelayConfigBuilder toBuilder() {
            return new DelayConfigBuilder(this);
        }

        /**
         * Fields are boxed so that null can mean "not set" and be replaced by a default in build.
         */
        public static class DelayConfigBuilder {

            @Nullable
            private Long impressionMillis;
            @Nullable
            private Long clickMillis;
            @Nullable
            private Long responseErrorMillis;
            @Nullable
            private Long responseEmptyMillis;
            @Nullable
            private Long adUnitTtlMillis;

            public DelayConfigBuilder() {
            }

            /**
             * Copies every value, so a builder made from an existing config changes only what is
             * set on it afterwards.
             */
            public DelayConfigBuilder(@NonNull final DelayConfig origin) {
                this.impressionMillis = origin.impressionMillis;
                this.clickMillis = origin.clickMillis;
                this.responseErrorMillis = origin.responseErrorMillis;
                this.responseEmptyMillis = origin.responseEmptyMillis;
                this.adUnitTtlMillis = origin.adUnitTtlMillis;
            }

            @NonNull
            public DelayConfigBuilder setImpressionMillis(@Nullable final Long impressionMillis) {
                this.impressionMillis = impressionMillis;
                return this;
            }

            @NonNull
            public DelayConfigBuilder setClickMillis(@Nullable final Long clickMillis) {
                this.clickMillis = clickMillis;
                return this;
            }

            @NonNull
            public DelayConfigBuilder setResponseErrorMillis(@Nullable final Long responseErrorMillis) {
                this.responseErrorMillis = responseErrorMillis;
                return this;
            }

            @NonNull
            public DelayConfigBuilder setResponseEmptyMillis(@Nullable final Long responseEmptyMillis) {
                this.responseEmptyMillis = responseEmptyMillis;
                return this;
            }

            /**
             * Package-private, so only code in this package, such as set, changes the TTL.
             */
            @NonNull
            DelayConfigBuilder setAdUnitTtlMillis(@Nullable final Long adUnitTtlMillis) {
                this.adUnitTtlMillis = adUnitTtlMillis;
                return this;
            }

            /**
             * Fills unset fields with defaults: 0 for impression and click, 30000 ms for empty and
             * error responses, and the banner type's TTL. The defaults are written back into the
             * builder's fields, so a second build from the same builder keeps them.
             */
            @NonNull
            public DelayConfig build(@NonNull final BannerType bannerType) {
                if (impressionMillis == null) {
                    impressionMillis = 0L;
                }

                if (clickMillis == null) {
                    clickMillis = 0L;
                }

                if (responseEmptyMillis == null) {
                    responseEmptyMillis = 30 * 1000L;
                }

                if (responseErrorMillis == null) {
                    responseErrorMillis = 30 * 1000L;
                }

                if (adUnitTtlMillis == null) {
                    adUnitTtlMillis = bannerType.ttlMillis();
                }

                return new DelayConfig(
                        impressionMillis,
                        clickMillis,
                        responseEmptyMillis,
                        responseErrorMillis,
                        adUnitTtlMillis);
            }

        }
    }

}
