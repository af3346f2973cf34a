package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer's IMA extension (extension-ima, not served here). Instead of the IMA SDK's
 * web engine it reads the VAST answer of the ad tag itself: the first MediaFile becomes a pre-roll
 * ad; a tag that fails or has no media leaves the content without ads.
 */
public final class ImaAdsLoader implements AdsLoader {

    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private Player player;

    private ImaAdsLoader() {
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    /**
     * Unlike the library, this stub does not check that setPlayer was called before start, and it
     * never reads the player.
     */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        Uri tag = adTagDataSpec.uri;
        new Thread(() -> {
            AdPlaybackState state = new AdPlaybackState(adsId);
            try (InputStream in = new URL(tag.toString()).openStream()) {
                Matcher media = MEDIA_FILE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (media.find()) {
                    state = new AdPlaybackState(adsId, 0).withAdCount(0, 1).withAvailableAdUri(0, 0, Uri.parse(media.group(1)));
                }
            } catch (IOException | RuntimeException e) {
                // no ads for this content
            }
            AdPlaybackState answer = state;
            main.post(() -> eventListener.onAdPlaybackState(answer));
        }).start();
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    /**
     * The error is ignored here, whereas the library marks that ad as failed in the playback state
     * so playback can skip it.
     */
    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }

    public static final class Builder {
        /**
         * The context is ignored; the library's builder keeps it for the IMA SDK.
         */
        public Builder(Context context) {
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }
}
