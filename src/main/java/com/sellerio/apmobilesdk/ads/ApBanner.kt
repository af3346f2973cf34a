/*
 * Loads one Ad Manager banner for a placement and keeps it refreshing. loadAd waits on the SDK
 * init-state LiveData. Once the state is INITIALISED, initializeAd reads the placement's stored
 * JSON into an AdObject and builds an AdManagerAdView with a loading overlay inside a shared
 * FrameLayout. It then hands off to LoadAdCoroutine through load(). reload() waits the configured
 * interval and loads again only while the view is visible, until destroy() sets the destroyed
 * flag. The frame is created lazily by getAdView or initializeAd, whichever runs first, so the
 * caller may attach it before or after loading.
 */
package com.sellerio.apmobilesdk.ads

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.sellerio.apmobilesdk.AdExtras
import com.sellerio.apmobilesdk.PlacementPrefs
import com.sellerio.apmobilesdk.R
import com.sellerio.apmobilesdk.SdkInitState
import com.sellerio.apmobilesdk.Utils
import com.sellerio.apmobilesdk.interfaces.ApBannerListener
import com.sellerio.apmobilesdk.objects.AdObject
import com.sellerio.apmobilesdk.objects.AdUnit
import com.sellerio.apmobilesdk.reporting.ApLogReporter
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/*
ApBanner
The class creates an ad request builder and loads ad.
*/
class ApBanner constructor(internal val apPlacementId: String) {
    internal lateinit var adView: AdManagerAdView
    internal lateinit var aPListener: ApBannerListener
    internal lateinit var frame: FrameLayout
    internal lateinit var apAdObject: AdObject
    internal val adRequestBuilder = AdManagerAdRequest.Builder()
    /**
     * Makes only the first loadAd call start the init flow; later calls only swap the listener.
     */
    private val loadStarted = AtomicBoolean(false)
    internal val destroyed = AtomicBoolean(false)
    /**
     * Guards initializeAd against a second run if INITIALISED is delivered more than once.
     */
    private val initStarted = AtomicBoolean(false)
    private val webViews = ArrayList<WebView>()
    internal val TAG = ApBanner::class.java.simpleName
    internal var appKitEnabled = false
    internal var clickEnabled = false
    /**
     * adaptiveEnabled and adSize are set only by the three-argument loadAd and are read together
     * when sizes are chosen.
     */
    private var adaptiveEnabled = false
    private var adSize: AdSize? = null
    /**
     * Assigned inside the launched coroutine, so destroy() can run before it exists; that case is
     * caught there.
     */
    private lateinit var observer: Observer<SdkInitState>

    /**
     * Loading Ad with default Size
     *
     * @param context         : Context
     * @param apBannerListener    : Ad Callback Interface Listener
     */
    fun loadAd(context: Context, apBannerListener: ApBannerListener) {
        // getAndSet returns the old value, so a second call sees true and only replaces the
        // listener, sending later callbacks to the newest one.
        if (loadStarted.getAndSet(true)) {
            this.aPListener = apBannerListener
            ApLogReporter.logDebug(TAG, "Banner Ad already started. Using old Listener")
            return
        }
        this.aPListener = apBannerListener
        // Runs on Main because LiveData.observeForever must be called on the main thread.
        CoroutineScope(Dispatchers.Main).launch(block = {
            observer = Observer<SdkInitState> { state ->
                when (state) {
                    // The observer stays attached so it also receives the state that follows
                    // initialisation.
                    SdkInitState.NOT_INITIALISED -> {
                        ApLogReporter.logDebug(TAG, "Starting SDK Init")
                        Utils.initialize(context.applicationContext, null)
                    }
                    SdkInitState.MISSING_CONFIG_ID_ERROR -> {
                        // Each terminal state detaches the observer so no further states reach
                        // this banner.
                        Utils.initStatus.removeObserver(observer)
                        ApLogReporter.reportError(TAG, "SDK Not Init", null)
                        aPListener.onError(4, "SelleRio SDK is not initialised. Please initialize SDK before loading ads.")
                    }
                    SdkInitState.OTHER_ERROR -> {
                        ApLogReporter.reportError(TAG, "SDK Failed to Init", null)
                        Utils.initStatus.removeObserver(observer)
                        aPListener.onError(5, "Error in Initializing SDK.")
                    }
                    SdkInitState.INITIALISED -> {
                        Utils.initStatus.removeObserver(observer)
                        ApLogReporter.logDebug(TAG, "Observer Removed")
                        if (!initStarted.getAndSet(true)) {
                            initializeAd(context)
                        }
                    }
                    else -> {
                        // Any other state is ignored and the observer stays attached.
                        return@Observer
                    }
                }
            }
            ApLogReporter.logDebug(TAG, "Observer Attached")
            Utils.initStatus.observeForever(observer)
        })
    }

    private fun initializeAd(context: Context) {
        ApLogReporter.logDebug(TAG, "Init Banner Ad")
        val prefs = context.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE)
        // The stored values default to 0 for app kit and 100 for click when the keys are absent.
        appKitEnabled = Utils.shouldServeAd(prefs.getInt("isApAppKitEnabled", 0))
        clickEnabled = Utils.shouldServeAd(prefs.getInt("isApAppKitClickEnabled", 100))
        val adUnitJSON = PlacementPrefs.getBannerAdUnit(context, apPlacementId)
        // A null or blank config means the placement is unknown, which leads to error 6 below.
        if (!adUnitJSON.isNullOrBlank()) {
            val adObj = AdObject()
            // A parse failure is only reported: fields read before the exception are kept, the
            // rest keep AdObject defaults, and loading goes on with that object.
            try {
                val json = JSONObject(adUnitJSON)
                if (json.has("isAdsEnabled")) {
                    adObj.adsEnabled = json.getInt("isAdsEnabled")
                }
                if (json.has("isAdaptiveAdsEnabled")) {
                    adObj.adaptiveAdsEnabled = json.getInt("isAdaptiveAdsEnabled")
                }
                if (json.has("refreshInterval")) {
                    adObj.refreshInterval = json.getInt("refreshInterval")
                }
                if (json.has("height")) {
                    adObj.height = json.getInt("height")
                }
                if (json.has("width")) {
                    adObj.width = json.getInt("width")
                }
                if (json.has("padding")) {
                    adObj.padding = json.getInt("padding")
                }
                if (json.has("gamCustomTargeting")) {
                    val customTargetingObj = json.getJSONObject("gamCustomTargeting")
                    val keysItr = customTargetingObj.keys()
                    while (keysItr.hasNext()) {
                        val k = keysItr.next()
                        // getString turns non-string JSON values into text, so numeric targeting
                        // values become strings.
                        val v = customTargetingObj.getString(k)
                        adObj.gamCustomTargeting[k] = v
                    }
                }
                if (json.has("adUnitIds")) {
                    val adUnits = json.getJSONArray("adUnitIds")
                    // Each entry needs both adUnitId and weight; a missing key throws, which ends
                    // the loop but keeps the units already added.
                    for (i in 0 until adUnits.length()) {
                        adObj.adUnits.add(
                            AdUnit(
                            adUnitId = adUnits.getJSONObject(i).getString("adUnitId"),
                            weight = adUnits.getJSONObject(i).getInt("weight")
                        ))
                    }
                }
            } catch (e: Exception) {
                ApLogReporter.reportException(e)
            }
            apAdObject = adObj
            if (Utils.shouldServeAd(apAdObject.adsEnabled).not()) {
                ApLogReporter.addLogHistory(TAG, "Ads disabled. Placement ID: $apPlacementId")
                aPListener.onError(7, "Ads Restricted. Ad not shown.")
                return
            }
            // Each init makes a new ad view, but it reuses the frame.
            adView = AdManagerAdView(context)
            // The frame may already come from getAdView and be in the caller's layout, so it is
            // reused, not replaced.
            if (this@ApBanner::frame.isInitialized.not()) {
                frame = FrameLayout(context)
            }
            // Clears earlier contents, then adds the ad view first so the loading overlay added
            // later draws on top of it.
            frame.removeAllViews()
            frame.addView(adView)

            // Show loading dialog
            val loadingWidth = ((context.resources.displayMetrics.xdpi / 160F) * apAdObject.width).roundToInt()
            val loadingHeight = ((context.resources.displayMetrics.xdpi / 160F) * apAdObject.height).roundToInt()
            // The config's width and height become pixels through xdpi/160; for example, xdpi 480
            // with 320x50 gives 960x150 px.
            val adParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(loadingWidth, loadingHeight)
            adParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            val loadingLayout = FrameLayout(context).apply {
                layoutParams = adParams
            }

            val loadingView = View.inflate(context, R.layout.ap_loading_dialog, null)
            // Sizes of at least 64 on both sides get the large spinner; anything smaller gets the
            // small one.
            if (apAdObject.width >= 64 && apAdObject.height >= 64) {
                loadingView.findViewById<ProgressBar>(R.id.largeProgressBar).visibility = View.VISIBLE
                loadingView.findViewById<ProgressBar>(R.id.smallProgressBar).visibility = View.GONE
            } else {
                loadingView.findViewById<ProgressBar>(R.id.largeProgressBar).visibility = View.GONE
                loadingView.findViewById<ProgressBar>(R.id.smallProgressBar).visibility = View.VISIBLE
            }

            // Fully transparent, so only the spinner shows over the ad area.
            loadingLayout.setBackgroundColor(Color.parseColor("#00000000"))
            loadingLayout.addView(loadingView)

            frame.addView(loadingLayout)
            // Loading dialog ends here

            if (apAdObject.padding > 0) {
                // Padding is applied on all four sides only when positive; otherwise the frame
                // keeps whatever padding it already had.
                frame.setPadding(apAdObject.padding, apAdObject.padding, apAdObject.padding, apAdObject.padding)
            }
            adView.adUnitId = Utils.pickWeightedAdUnit(apAdObject.adUnits)
            ApLogReporter.addLogHistory(TAG, "AdUnitId: ${adView.adUnitId}")
            // Adaptive sizing needs both the three-argument loadAd and the placement flag;
            // otherwise the config's fixed width and height are used.
            if (adaptiveEnabled && Utils.shouldServeAd(apAdObject.adaptiveAdsEnabled)) {
                adView.setAdSizes(adSize)
                ApLogReporter.logDebug(TAG, "Using Adaptive Size")
            } else {
                adView.setAdSizes(AdSize(apAdObject.width, apAdObject.height))
            }
            // The network extras bundle is attached only when one has been set.
            AdExtras.extraNetworkBundle?.let { adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, it) }
            if (apAdObject.gamCustomTargeting.isEmpty().not()) {
                apAdObject.gamCustomTargeting.forEach {
                    adRequestBuilder.addCustomTargeting(it.key, it.value)
                }
            }
            // The listener gets this banner and the context.
            adView.adListener = ApBannerAdListener(this, context)
            load()
        } else {
            aPListener.onError(6, "The apAdUnitId is unknown.")
            val log = "Init Failed: Key Not Found. Placement ID: $apPlacementId"
            ApLogReporter.reportError(TAG, log, null)
        }
    }

    // True when the view is shown, focused and lies at least partly on the screen
    internal fun isVisible(view: View): Boolean {
        // isShown requires the view and all its ancestors to be visible and attached; window focus
        // must also be present.
        if (view.isShown && view.hasWindowFocus()) {
            val rect = Rect()
            val globalVisibleRect = view.getGlobalVisibleRect(rect)
            // The screen bounds come from system display metrics, for example 0,0 to 1080x2400 on
            // such a device.
            val screen = Rect(
                0,
                0,
                Resources.getSystem().displayMetrics.widthPixels,
                Resources.getSystem().displayMetrics.heightPixels
            )
            // getGlobalVisibleRect returns false when the view is fully clipped, so both checks
            // must pass.
            return globalVisibleRect && Rect.intersects(rect, screen)
        }
        return false
    }

    internal fun load() {
        // LoadAdCoroutine is started on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Start loading the ad.
            LoadAdCoroutine(this@ApBanner).run()
        }
    }

    internal fun reload() {
        ApLogReporter.logDebug(TAG, "Reloading Ad")
        CoroutineScope(Dispatchers.Default).launch {
            // refreshInterval is in seconds, so 30 gives a 30000 ms wait; 0 retries at once.
            delay(apAdObject.refreshInterval * 1000L)
            // The flag is checked after the wait, so a banner destroyed during the delay never
            // loads again.
            if (!destroyed.get()) {
                withContext(Dispatchers.Main) {
                    if (isVisible(adView)) {
                        load()
                    } else {
                        // While hidden, the banner waits another full interval and checks again;
                        // the loop ends only on a visible load or on destroy.
                        reload()
                    }
                }
            }
        }
    }

    /**
     * Loading Ad with Custom Size
     *
     * @param context  Context
     * @param adSize   AdSize
     * @param apBannerListener Banner Listener
     */
    fun loadAd(context: Context, adSize: AdSize, apBannerListener: ApBannerListener) {
        // These values affect sizing only if initializeAd has not yet run; a repeat call after
        // loading has started only swaps the listener.
        adaptiveEnabled = true
        this.adSize = adSize
        loadAd(context, apBannerListener)
    }

    /**
     * This method returns ad view
     */
    fun getAdView(context: Context): FrameLayout {
        // Creates the frame once; initializeAd then fills this same instance.
        if (this::frame.isInitialized) {
            // Already initialized, do nothing
        } else {
            frame = FrameLayout(context)
        }
        return frame
    }

    /**
     * Destroy this banner
     */

    fun destroy() {
        ApLogReporter.logDebug(TAG, "Banner Ad Destroyed")
        // Set first so any pending reload stops after its delay.
        destroyed.set(true)
        if(this::adView.isInitialized){
            adView.destroy()
        }
        if(this::frame.isInitialized){
            frame.removeAllViews()
        }
        try {
            // Throws if loadAd never assigned the observer; the exception is only reported.
            Utils.initStatus.removeObserver(observer)
        } catch (e: java.lang.Exception) {
            ApLogReporter.reportException(e)
        }
        webViews.clear()
    }
}
