/*
 * Wraps a host BaseAdapter and hands every question about where ads sit (counts, position mapping,
 * which rows are ads) to a PlacementAd, which owns the placement state. loadAd runs a
 * StreamAdSettingsLoadable on a lazily created Loader, and on success feeds its positioning and
 * settings to PlacementAd before asking it to place ads. Ad rows are rendered through the
 * configured NativeAdView.Builder, and each bound view is registered with a VisibilityTracker. The
 * tracker reports which views are active, and that becomes PlacementAd's visible range. Whenever
 * PlacementAd reports a change, the observers registered through registerPlacedDataSetObserver are
 * notified.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mediation.StandaloneVisibilityChecker;
import com.privito.sdk.mediation.VisibilityOptions;
import com.privito.sdk.mediation.VisibilityTracker;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.NetworkException;
import com.privito.sdk.network.StreamAdSettingsLoadable;
import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Dynamic ad placer adapter
 * This adapter loads ads and places them in the hosted BaseAdapter.
 * Do remember to call activity lifecycle methods from adapter.
 * <p/>
 * Example:
 * <code>
 * {
 * StreamAdAdapter adapter = new StreamAdAdapter.Builder()
 * .setAdapter(originalAdapter)
 * .setAdUnitId("banner1")
 * .setViewBuilder(MyNativeAdView.BUILDER)
 * .build(context);
 * <p/>
 * listView.setAdapter(adapter);
 * }
 * </code>
 */
public class StreamAdAdapter extends AdapterWrapper implements Loader.Callback {

  /**
   * Dump Printer
   */
  private static class DumpPrinter implements Printer {
    /**
     * Sends each dumped line to logcat at debug level under the tag "Dump"; dump() uses it as its
     * default output.
     */
    @Override
    public void println(String x) {
      Log.d("Dump", x);
    }
  }

  /**
   * Builder for StreamAdAdapter
   */
  public static class Builder {
    @Nullable
    private String adUnitId;
    @Nullable
    private NativeAdView.Builder adViewBuilder;
    @Nullable
    private NativeAdView.Attributes adViewAttributes;
    @Nullable
    private BaseAdapter adapter;
    @Nullable
    private AdEventCallback eventCallback;

    @NonNull
    public Builder setAdapter(@Nullable BaseAdapter adapter) {
      this.adapter = adapter;
      return this;
    }

    @NonNull
    public Builder setAdUnitId(@Nullable String adUnitId) {
      this.adUnitId = adUnitId;
      return this;
    }

    @NonNull
    public Builder setViewBuilder(@Nullable NativeAdView.Builder builder) {
      this.adViewBuilder = builder;
      return this;
    }

    @NonNull
    public Builder setAdViewBuilder(@NonNull NativeAdView.Builder builder, @Nullable NativeAdView.Attributes attributes) {
      this.adViewBuilder = builder;
      this.adViewAttributes = attributes;
      return this;
    }

    @NonNull
    public Builder setAdViewAttributes(@Nullable NativeAdView.Attributes attributes) {
      this.adViewAttributes = attributes;
      return this;
    }

    @NonNull
    public Builder setEventCallback(@Nullable AdEventCallback eventCallback) {
      this.eventCallback = eventCallback;
      return this;
    }

    /**
     * TextUtils.isEmpty rejects both null and "" for the ad unit id. Each failed check throws
     * IllegalArgumentException with the missing field's name as its message. Attributes and the
     * event callback may stay null.
     */
    @NonNull
    public StreamAdAdapter build(@NonNull final Context context) {
      if (this.adapter == null) {
        throw new IllegalArgumentException("adapter");
      }
      if (TextUtils.isEmpty(this.adUnitId)) {
        throw new IllegalArgumentException("adUnitId");
      }
      if (this.adViewBuilder == null) {
        throw new IllegalArgumentException("adViewBuilder");
      }
      return new StreamAdAdapter(context, this.adapter, this.adUnitId, this.adViewBuilder, this.adViewAttributes, this.eventCallback);
    }
  }

  @NonNull
  private final Context context;

  /**
   * Static, so every adapter instance passes the same options and checker to the tracker in
   * onBindView.
   */
  @NonNull
  private static final VisibilityOptions visibilityOptions = new VisibilityOptions(1);

  @NonNull
  private static final StandaloneVisibilityChecker visibilityChecker =
      new StandaloneVisibilityChecker();

  @NonNull
  private final DataSetObservable dataSetObservable = new DataSetObservable();

  @NonNull
  private final NativeAdView.Builder adViewBuilder;

  @Nullable
  private final NativeAdView.Attributes adViewAttributes;

  @Nullable
  private final AdEventCallback eventCallback;

  @NonNull
  private final VisibilityTracker visibilityTracker;

  /**
   * Maps each bound ad view to the adapter position it was last bound at. Weak keys let discarded
   * views drop out without an explicit remove, and rebinding a recycled view overwrites its old
   * position.
   */
  @NonNull
  private final WeakHashMap<View, Integer> positionsByView;

  @NonNull
  private final BannerConfig bannerConfig;

  @NonNull
  private final PlacementAd placementAd;

  @Nullable
  private Loader loader;

  @NonNull
  private final Loader.Loadable loadable;

  /**
   * Both listeners are attached before initialize() runs, so nothing triggered from there misses a
   * visibility or placement change. The loadable is built from this adapter's own BannerConfig,
   * which always uses the NATIVE banner type.
   */
  @VisibleForTesting
  StreamAdAdapter(
      @NonNull final Context context,
      @NonNull final BaseAdapter adapter,
      @NonNull final String adUnitId,
      @NonNull final NativeAdView.Builder adViewBuilder,
      @Nullable final NativeAdView.Attributes adViewAttributes,
      @NonNull final VisibilityTracker visibilityTracker,
      @NonNull final PlacementAd placementAd,
      @Nullable final AdEventCallback eventCallback
  ) {
    super(adapter);

    this.context = context;
    this.adViewBuilder = adViewBuilder;
    this.adViewAttributes = adViewAttributes;
    this.eventCallback = eventCallback;

    this.visibilityTracker = visibilityTracker;
    this.placementAd = placementAd;

    this.positionsByView = new WeakHashMap<>();

    this.bannerConfig = new BannerConfig(adUnitId, BannerType.NATIVE);
    this.loadable = new StreamAdSettingsLoadable(context, this.bannerConfig);
    this.visibilityTracker.setListener(new VisibilityTracker.Listener() {
      @Override
      public void onVisibilityChanged(@NonNull List<View> activeViews, @NonNull List<View> canceledViews) {
        StreamAdAdapter.this.updatePlacedRange(activeViews);
      }
    });
    this.placementAd.setOnChangeListener(new PlacementAd.OnChangeListener() {
      @Override
      public void onChanged() {
        StreamAdAdapter.this.dataSetObservable.notifyChanged();
      }
    });

    initialize();
    PrivitoLogger.info("Created " + this.bannerConfig.getType() + " adapter: \n" +
        "with id: " + this.placementAd.placementId + "\n" +
        "with adUnit id: " + this.bannerConfig.getAdUnitId() + "\n" +
        "with size: " + this.bannerConfig.getSize());
  }

  /**
   * Supplies the default collaborators: a tracker built for this context, and a PlacementAd backed
   * by the AdStorage instance for this ad unit. The same event callback goes to PlacementAd and is
   * also kept here to report load errors.
   */
  protected StreamAdAdapter(
      @NonNull final Context context,
      @NonNull final BaseAdapter adapter,
      @NonNull final String adUnitId,
      @NonNull final NativeAdView.Builder adViewBuilder,
      @Nullable final NativeAdView.Attributes adViewAttributes,
      @Nullable final AdEventCallback eventCallback
  ) {
    this(
        context,
        adapter,
        adUnitId,
        adViewBuilder,
        adViewAttributes,
        VisibilityTracker.build(context),
        new PlacementAd(AdStorage.getInstance(context, adUnitId), eventCallback),
        eventCallback
    );
  }

  /**
   * Clears the container itself first, then walks its children from last to first. Nested groups
   * recurse, which clears each group and its whole subtree. Leaf views are cleared directly, and
   * null children are skipped.
   */
  private static void clearClickListeners(@NonNull final ViewGroup container) {
    clearClickListener(container);
    for (int i = container.getChildCount() - 1; i >= 0; i--) {
      final View child = container.getChildAt(i);
      if (child instanceof ViewGroup) {
        clearClickListeners((ViewGroup) child);
      } else if (child != null) {
        clearClickListener(child);
      }
    }
  }

  /**
   * Removing the listener alone leaves the view clickable, so the flag is reset as well.
   */
  private static void clearClickListener(@NonNull final View view) {
    view.setOnClickListener(null);
    view.setClickable(false);
  }

  @UiThread
  public void onActivityPaused() {
    placementAd.onPause();
  }

  @UiThread
  public void onActivityResumed() {
    placementAd.onResume();
  }

  /**
   * Nulling the loader lets a later loadAd create a fresh one through getLoader instead of reusing
   * a released one.
   */
  @UiThread
  public void onActivityDestroyed() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
    visibilityTracker.destroy();
    placementAd.destroy();
  }

  /**
   * Passes this adapter as the callback, so the result arrives in onLoadCompleted, onLoadError or
   * onLoadCanceled.
   */
  @UiThread
  @RequiresPermission(android.Manifest.permission.INTERNET)
  public void loadAd() {
    getLoader().startLoading(loadable, this);
  }

  /**
   * The cast holds because loadAd only ever starts this adapter's StreamAdSettingsLoadable.
   * Positioning and settings are set before placeAds so that placement works from the new data.
   */
  @Override
  public void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
    final StreamAdSettingsLoadable streamAdSettingsLoadable = (StreamAdSettingsLoadable) loadable;
    placementAd.setPositioning(streamAdSettingsLoadable.getPositioning());
    placementAd.setSettings(streamAdSettingsLoadable.getSettings());
    placementAd.placeAds();
  }

  /**
   * A canceled load changes no placement state and sends no event to the callback.
   */
  @Override
  public void onLoadCanceled(@NonNull final Loader.Loadable loadable) {

  }

  /**
   * A NetworkException is logged by its message only, while any other IOException is logged with
   * its stack trace. Either way the callback, if set, receives ResponseStatus.ERROR.
   */
  @Override
  public void onLoadError(@NonNull final Loader.Loadable loadable, @NonNull IOException exception) {
    if (exception instanceof NetworkException) {
      PrivitoLogger.error(exception.getMessage());
    } else {
      PrivitoLogger.error(exception.getMessage(), exception);
    }
    if (eventCallback != null) {
      eventCallback.onAdFailed(ResponseStatus.ERROR);
    }
  }

  /**
   * A single loader is reused across repeated loadAd calls until onActivityDestroyed releases it.
   */
  @NonNull
  private Loader getLoader() {
    if (loader == null) {
      loader = new Loader("Privito_StreamAdAdapter_Loader");
    }
    return loader;
  }

  /**
   * Observers registered here fire from the PlacementAd change listener set up in the constructor,
   * not from changes in the wrapped adapter.
   */
  @Override
  public void registerPlacedDataSetObserver(@NonNull DataSetObserver observer) {
    dataSetObservable.registerObserver(observer);
  }

  /**
   * Set original adapter item count
   *
   * @param count original item count
   */
  @Override
  public void setOriginalCount(int count) {
    placementAd.setOriginalCount(count);
  }

  @Override
  public int getAdjustedCount() {
    return placementAd.getAdjustedCount();
  }

  @Override
  public int getOriginalPosition(final int position) {
    return placementAd.getOriginalPosition(position);
  }

  @Override
  public boolean isPlacedPosition(final int position) {
    return placementAd.isPlacedPosition(position);
  }

  /**
   * Get placed ad for this position
   *
   * @param position item position
   * @return placed ad or null
   */
  @Override
  @Nullable
  public Object getPlacedItem(final int position) {
    return placementAd.getPlacedAd(position);
  }

  /**
   * Get data item ID
   *
   * @param position adapter's position
   * @return id of the placed item, or 0 if there is none
   */
  @Override
  public long getPlacedItemId(final int position) {
    // The id is derived from the ad object's identity rather than its contents. For example, an ad
    // whose identity hash is 12345 gets the id -12345, and a position with no placed ad gets 0.
    final Object adData = getPlacedItem(position);
    return adData != null ? -System.identityHashCode(adData) : 0;
  }

  /**
   * Get placed item View.
   * It fills ad data into convertView and returns it.
   *
   * @param position placed item position
   * @param convertView local convertView
   * @param parent parent view
   * @return placed item View
   */
  @Nullable
  @Override
  public View getPlacedView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
    // Returns null when no ad is placed at the position. A convertView that is already a
    // NativeAdView showing this ad's id is returned untouched. Any other NativeAdView is reused
    // after its old click handlers are cleared; otherwise a new view is built and given the
    // attributes.
    @Nullable NativeAd ad = placementAd.getPlacedAd(position);
    NativeAdView resultView = null;
    if (ad != null) {
      if (convertView instanceof NativeAdView) {
        // We have created view before
        resultView = (NativeAdView) convertView;

        // Check if view is initialized for the same ad
        if (ad.id.equals(resultView.adId)) {
          // Don't reinitialize view
          return resultView;
        }
      }
      if (resultView == null) {
        // Create new view for the ad
        resultView = adViewBuilder.createAdView(context, parent);
        if (adViewAttributes != null) {
          resultView.setAttributes(adViewAttributes);
        }
      } else {
        // Clear old AdView listeners
        clearClickListeners(resultView);
      }
      // The ad id is stored only after rendering, so the equality check above can skip
      // re-rendering the next time this view is offered for the same ad.
      ad.renderAdView(resultView);
      resultView.adId = ad.id;
    }
    return resultView;
  }

  /**
   * Remember the view's position and track its visibility.
   */
  @Override
  public void onBindView(@NonNull View resultView, int position) {
    // Called on every bind, so the recorded position follows the view as it moves between rows.
    positionsByView.put(resultView, position);
    visibilityTracker.addView(resultView, visibilityChecker, visibilityOptions);
  }

  /**
   * Uses the same NativeAdView test that getPlacedView applies before reusing a convertView.
   */
  @Override
  public boolean isViewInstantiated(@Nullable View convertView) {
    return convertView instanceof NativeAdView;
  }

  /**
   * Ad rows use exactly one view type, so every placed view can be recycled for any other placed
   * position.
   */
  @Override
  public int getPlacedItemViewType() {
    return 1;
  }

  @Override
  public int getPlacedViewTypeCount() {
    return 1;
  }

  /**
   * Update placement data range
   *
   * @param activeViews list of views in active state
   */
  private void updatePlacedRange(@NonNull final List<View> activeViews) {
    // Active views with no recorded position are ignored. For example, active views at positions 3
    // and 5 give setVisibleRange(3, 6), with an exclusive end. If no active view has a position,
    // the call becomes (Integer.MAX_VALUE, 1).
    int min = Integer.MAX_VALUE;
    int max = 0;
    for (final View view : activeViews) {
      final Integer pos = positionsByView.get(view);
      if (pos != null) {
        min = Math.min(pos, min);
        max = Math.max(pos, max);
      }
    }
    placementAd.setVisibleRange(min, max + 1);
  }

  /**
   * Dump adapter state to Log
   */
  public void dump() {
    dumpTo(new DumpPrinter(), "  ");
  }

  /**
   * Dump adapter state to Printer.
   *
   * @param pw     printer
   * @param prefix prefix
   */
  private void dumpTo(@NonNull final Printer pw, @NonNull final String prefix) {
    // The header line carries the uptime timestamp, and the tracker and placement state follow one
    // indent level deeper.
    final long now = SystemClock.uptimeMillis();

    pw.println(prefix + StreamAdAdapter.this + " @ " + now);

    visibilityTracker.dump(pw, prefix + "  ");
    placementAd.dump(pw, prefix + "  ");
  }

}
