/*
 * Sends app analytics to several backends: a Firebase Analytics wrapper, a Google Analytics
 * tracker, pixel URL requests built in rtbHouse, server event posts in kinesis, and Clarity
 * session capture. init loads an Analytics flags object from RemoteConfig and starts only the
 * backends whose flags are set. The public send, click and event methods check the same flags on
 * each call and forward to the matching inner class. Those flags are shared static state, so until
 * init runs they are the default-constructed Analytics created at class load. The Firebase and
 * Google Analytics wrappers also call their own init on each call, so their clients are created on
 * first use if init has not run.
 */
package com.zaltafen.utilities;

import static com.zaltafen.objects.Config.APP_ACTIVITY_NAME;
import static com.zaltafen.objects.Config.APP_ADVERTISING_ID;
import static com.zaltafen.objects.Config.UTM_CAMPAIGN;
import static com.zaltafen.objects.Config.UTM_CONTENT;
import static com.zaltafen.objects.Config.UTM_MEDIUM;
import static com.zaltafen.objects.Config.UTM_SOURCE;
import static com.zaltafen.objects.Config.UTM_TERM;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.zaltafen.app.R;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.models.event.VacancyMatch;
import com.zaltafen.models.event.VacancyVisualization;
import com.zaltafen.network.ApiEvents;
import com.zaltafen.objects.Analytics;
import com.zaltafen.objects.Singleton;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class Tracker {

	/**
	 * Feature flags that gate each backend. init replaces this object with the RemoteConfig
	 * result, and it is read by send, click, event and rtbHouse.event.
	 */
	private static Analytics analytics = new Analytics();

	//region · Public Functions ·

	public static void init(Application application, Context context) {
		// Flags are loaded before any backend starts, so every check below sees the remote values.
		// kinesis has no init step and is gated only inside event.
		analytics = RemoteConfig.getAnalytics();
		if (analytics.Firebase) fireBAnalytics.init(context);
		if (analytics.Analytics) gAnalytics.init(context);
		if (analytics.RTBHouse) rtbHouse.init(context);
		if (analytics.Clarity) clarity.init(context);
	}

	/**
	 * Passes a null vacancy, so the screen view carries no vacancy ids.
	 */
	public static void send(String name) { send(name, null); }
	public static void send(String name, Vacancy vacancy) {
		// Screens named main, in any letter case, are dropped before logging or sending. name must
		// be non-null, or toLowerCase throws a NullPointerException to the caller.
		if (name.toLowerCase().equals("main")) return;

		Log.d("Tracker", name);

		// Only Firebase and Google Analytics receive screen views. A given vacancy adds its ids to
		// each hit.
		if (analytics.Firebase) fireBAnalytics.send(Singleton.getContext(), name, vacancy);
		if (analytics.Analytics) gAnalytics.send(Singleton.getContext(), name, vacancy);
	}

	public static void click(String name){ click(name, null); }
	public static void click(String name, String... values) {
		// Values are joined only for the log line. For example, click("X", "a", "b") logs X {a,
		// b}, while the raw array goes to the backends. The single-argument overload passes a null
		// array, which drops the braces from the log.
		String parameters = values != null ? Arrays.stream(values).collect(Collectors.joining(", ", "{", "}")) : "";
		Log.d("Tracker", name + (values != null ? " " + parameters : ""));

		// Clicks always report APP_ACTIVITY_NAME as the screen, never a caller-supplied screen.
		if (analytics.Firebase) fireBAnalytics.click(Singleton.getContext(), name, APP_ACTIVITY_NAME, values);
		if (analytics.Analytics) gAnalytics.click(Singleton.getContext(), name, APP_ACTIVITY_NAME, values);
	}

	public static void event(String name) { event(name, APP_ACTIVITY_NAME, null); }
	public static void event(String name, String screenName) { event(name, screenName, null); }
	public static void event(String name, Map<String, String> values){ event(name, APP_ACTIVITY_NAME, values); }
	public static void event(String name, String screenName, Map<String, String> values) {
		// The log text lists map entries as {k=v, ...} in the map's iteration order.
		String parameters = values != null ? values.keySet().stream().map(k-> k + "=" + values.get(k)).collect(Collectors.joining(", ", "{", "}")) : "";
		Log.d("Tracker", name + " - " + screenName + (values != null ? " " + parameters : ""));

		if (analytics.Firebase) fireBAnalytics.event(Singleton.getContext(), name, screenName, values);
		// Google Analytics gets only the name and screen. The values map reaches only Firebase,
		// rtbHouse and kinesis.
		if (analytics.Analytics) gAnalytics.event(Singleton.getContext(), name, screenName);
		// Missing keys fall back to empty strings, so rtbHouse and kinesis receive non-null
		// arguments unless the map itself stores null values.
		if (analytics.RTBHouse && values != null) rtbHouse.event(name, values.getOrDefault("IdVacancy",""), values.getOrDefault("IdContract",""), values.getOrDefault("Price",""));
		if (analytics.Kinesis && values != null) kinesis.event(name, values.getOrDefault("LastClick",""), values.getOrDefault("IdVacancy",""), values.getOrDefault("IdCompany",""));
	}

	public static void close() { }

	//endregion

	//region · FireBase ·
	private static class fireBAnalytics {
		/**
		 * Bundle keys for the UTM campaign fields that send and click add to their events.
		 */
		public static class Param {
			public static final String CAMPAIGN = "campaign";
			public static final String CONTENT = "content";
			public static final String MEDIUM = "medium";
			public static final String SOURCE = "source";
			public static final String TERM = "term";
		}

		/**
		 * Created on the first init and reused afterwards. Each send, click and event call runs
		 * init first, so the client is set before logEvent.
		 */
		private static FirebaseAnalytics mFirebaseAnalytics;

		public static void init(Context context) {
			if (mFirebaseAnalytics == null) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			}

			// User identity is refreshed on every call, not just the first. A positive candidate
			// id sets the user id, and only then are email and premium read from the candidate.
			// Otherwise both properties are set to empty strings, while any earlier user id stays
			// in place.
			long userId = Singleton.getCandidate().getIdCandidate();
			if (userId > 0) mFirebaseAnalytics.setUserId(String.valueOf(userId));
			mFirebaseAnalytics.setUserProperty("email", userId > 0 ? Singleton.getCandidate().getEmail() : "");
			mFirebaseAnalytics.setUserProperty("premium", userId > 0 ? String.valueOf(Singleton.getCandidate().isPremium()).toLowerCase() : "");
		}

		public static void send(Context context, String name, Vacancy vacancy) {
			try {
				init(context);
				Bundle params = new Bundle();
				// Logged as the standard screen_view event with the screen name parameter. Vacancy
				// and company ids are added only when a vacancy is given.
				params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
				if (vacancy != null) {
					params.putLong("id_vacancy", vacancy.getIdVacancy());
					params.putLong("id_company", vacancy.getIdCompany());
				}
				// Each UTM field is added only when non-empty, so missing campaign data leaves the
				// key out instead of sending an empty value.
				if (!TextUtils.isEmpty(UTM_SOURCE)) params.putString(Param.SOURCE, UTM_SOURCE);
				if (!TextUtils.isEmpty(UTM_MEDIUM)) params.putString(Param.MEDIUM, UTM_MEDIUM);
				if (!TextUtils.isEmpty(UTM_CAMPAIGN)) params.putString(Param.CAMPAIGN, UTM_CAMPAIGN);
				if (!TextUtils.isEmpty(UTM_TERM)) params.putString(Param.TERM, UTM_TERM);
				if (!TextUtils.isEmpty(UTM_CONTENT)) params.putString(Param.CONTENT, UTM_CONTENT);
				// The A/B test value is attached to every screen view.
				params.putString("test_ab", RemoteConfig.getTestAB());
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void click(Context context, String name, String screen, String... values) {
			try {
				init(context);
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
				// Only HIT_INSTALL and CLICK_DEEPLINKING carry extra fields, taken from the first
				// two values. Other names send just the screen and UTM data. If one of those two
				// names comes with fewer than two values, an exception is thrown inside the try
				// and the click is not logged.
				switch (name) {
					case "HIT_INSTALL":
						params.putString("origin_visit", values[0]);
						params.putString("xtor", values[1]);
						break;
					case "CLICK_DEEPLINKING":
						params.putString("uri", values[0]);
						params.putString("referrer", values[1]);
						break;
				}

				if (!TextUtils.isEmpty(UTM_SOURCE)) params.putString(Param.SOURCE, UTM_SOURCE);
				if (!TextUtils.isEmpty(UTM_MEDIUM)) params.putString(Param.MEDIUM, UTM_MEDIUM);
				if (!TextUtils.isEmpty(UTM_CAMPAIGN)) params.putString(Param.CAMPAIGN, UTM_CAMPAIGN);
				if (!TextUtils.isEmpty(UTM_TERM)) params.putString(Param.TERM, UTM_TERM);
				if (!TextUtils.isEmpty(UTM_CONTENT)) params.putString(Param.CONTENT, UTM_CONTENT);

				// The event name is the lowercased click name; for example, HIT_INSTALL is logged
				// as hit_install.
				mFirebaseAnalytics.logEvent(name.toLowerCase(), params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Forwards with no values, so the bundle holds only the screen name.
		 */
		public static void event(Context context, String name, String screenName) { event(context, name, screenName, null); }

		public static void event(Context context, String name, String screenName, Map<String, String> values) {
			try {
				init(context);
				Bundle params = new Bundle();
				// Caller values are copied first, so the screen name written after them wins if a
				// key clashes.
				if (values != null) for(Map.Entry<String, String> value : values.entrySet()) params.putString(value.getKey(), value.getValue());
				params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
				mFirebaseAnalytics.logEvent(name.toLowerCase(), params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//endregion
	
	//region · RTBHouse ·
	private static class rtbHouse {

		/**
		 * Fetches the advertising id on a new thread, because AdvertisingIdClient blocks and must
		 * not run on the main thread. The result goes into the shared APP_ADVERTISING_ID that
		 * every pixel URL embeds. Pixels sent before this finishes carry whatever that field held
		 * before.
		 */
		public static void init(Context context) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo;
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						APP_ADVERTISING_ID =  adInfo.getId();
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		}

		/**
		 * Maps EVENT_PAYMENT, EVENT_CART and EVENT_ORDER to their pixels; other names are ignored.
		 * The flag check repeats the caller's gate.
		 */
		public static void event(String name, String idVacancy, String idContract, String price) {
			try {
				if (!analytics.RTBHouse) return;

				switch (name) {
					case "EVENT_PAYMENT": payment(idVacancy, idContract, price); break;
					case "EVENT_CART": cart(idVacancy); break;
					case "EVENT_ORDER": order(); break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void offer(String idVacancy) {
			try {
				String url = String.format("https://us.creativecdn.com/tags?type=none&ckt=AAID&ck=%s&id=RTBHOUSE_PIXEL_ID_offer_%s&id=RTBHOUSE_PIXEL_ID_custom_timestamp_%s", APP_ADVERTISING_ID, idVacancy, System.currentTimeMillis());
				send(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public static void cart(String idVacancy) {
			// Each pixel URL puts the advertising id in ck and adds the current time in
			// milliseconds as a timestamp id, so repeated events produce distinct URLs.
			String url = String.format("https://us.creativecdn.com/tags?type=none&ckt=AAID&ck=%s&id=RTBHOUSE_PIXEL_ID_basketadd_%s&id=RTBHOUSE_PIXEL_ID_custom_timestamp_%s", APP_ADVERTISING_ID, idVacancy,  System.currentTimeMillis());
			send(url);
		}

		public static void order() {
			String url = String.format("https://us.creativecdn.com/tags?type=none&ckt=AAID&ck=%s&id=RTBHOUSE_PIXEL_ID_startorder&id=RTBHOUSE_PIXEL_ID_custom_timestamp_%s", APP_ADVERTISING_ID, System.currentTimeMillis());
			send(url);
		}

		public static void payment(String idVacancy, String idContract, String price) {
			// The payment id segment is ordered price, then contract, then vacancy. For example,
			// price 10, contract 5 and vacancy 7 give ..._orderstatus2_10_Premium_5_7_....
			String url = String.format("https://us.creativecdn.com/tags?type=none&ckt=AAID&ck=%s&id=RTBHOUSE_PIXEL_ID_orderstatus2_%s_Premium_%s_%s&id=RTBHOUSE_PIXEL_ID_custom_timestamp_%s", APP_ADVERTISING_ID, price, idContract, idVacancy, System.currentTimeMillis());
			send(url);
		}
		
		/**
		 * Fires the request on a new thread and reads no body. The input stream is opened only to
		 * make the request happen and is then closed. The connection is wrapped for Firebase
		 * Performance network monitoring and disconnected in finally whenever it was opened.
		 * Errors are printed and dropped.
		 */
		private static void send(final String urlString) {
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					HttpURLConnection urlConnection = null;
					try {
						URL url = new URL(urlString);
						urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
						InputStream inputStream = urlConnection.getInputStream();
						if (inputStream != null) inputStream.close();
					}
					catch (Exception ex) { ex.printStackTrace(); }
					finally {
						if (urlConnection != null) urlConnection.disconnect();
					}
				}
			};
			new Thread(runnable).start();
		}
		
	}
	//endRegion

	//region · GoogleAnalytics ·
	private static class gAnalytics {

		/**
		 * Custom dimension indexes passed to setCustomDimension in send.
		 */
		public static class Dimension {
			public static final Integer ID_COMPANY = 1;
			public static final Integer ID_VACANCY = 2;
			public static final Integer SITE_SECTION = 3;
			public static final Integer USER_CATEGORY = 4;
			public static final Integer IJPP_CONTENT = 5;
			public static final Integer IJPP_TERM = 6;
			public static final Integer TEST_AB = 10;
		}

		/**
		 * Measurement Protocol campaign keys (name, content, medium, source, keyword). send and
		 * click write the same literals directly.
		 */
		public static class Param {
			public static final String CAMPAIGN = "&cn";
			public static final String CONTENT = "&cc";
			public static final String MEDIUM = "&cm";
			public static final String SOURCE = "&cs";
			public static final String TERM = "&ck";
		}

		private static com.google.android.gms.analytics.Tracker mTracker;

		/**
		 * Builds the tracker once from the global_tracker XML resource. Hits are dispatched every
		 * 60 seconds, and automatic activity tracking is off, so screens are reported only through
		 * send.
		 */
		public static void init(Context context) {
			if (mTracker == null) {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);

				analytics.setLocalDispatchPeriod(60);
				mTracker = analytics.newTracker(R.xml.global_tracker);
				mTracker.enableAutoActivityTracking(false);
			}
		}

		public static void send(Context context, String name, Vacancy vacancy) {
			try {
				init(context);
				Map<String, String> params = new HashMap<>();
				if (!TextUtils.isEmpty(UTM_SOURCE)) params.put("&cs", UTM_SOURCE);
				if (!TextUtils.isEmpty(UTM_MEDIUM)) params.put("&cm", UTM_MEDIUM);
				if (!TextUtils.isEmpty(UTM_CAMPAIGN)) params.put("&cn", UTM_CAMPAIGN);
				if (!TextUtils.isEmpty(UTM_TERM)) params.put("&ck", UTM_TERM);
				if (!TextUtils.isEmpty(UTM_CONTENT)) params.put("&cc", UTM_CONTENT);

				Map<Integer, String> dimensions = new HashMap<>();
				if (vacancy != null) {
					// The company id is encrypted and uppercased before it is sent, while the
					// vacancy id is sent as plain digits.
					dimensions.put(Dimension.ID_COMPANY, Encryption.encrypt(Long.toString(vacancy.getIdCompany()), "ENCRYPTION_KEY").toUpperCase());
					dimensions.put(Dimension.ID_VACANCY, Long.toString(vacancy.getIdVacancy()));
				}
				// The content, term and A/B dimensions are set on every hit, even when they are
				// empty.
				dimensions.put(Dimension.IJPP_CONTENT, UTM_CONTENT);
				dimensions.put(Dimension.IJPP_TERM, UTM_TERM);
				dimensions.put(Dimension.TEST_AB, RemoteConfig.getTestAB());

				HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setAll(params);
				for(Map.Entry<Integer, String> value : dimensions.entrySet()) builder.setCustomDimension(value.getKey(), value.getValue());

				// Screen name, page and title are set on the shared tracker and persist into later
				// hits. The title replaces underscores with spaces; for example, VACANCY_DETAIL
				// becomes VACANCY DETAIL.
				mTracker.setScreenName(name);
				mTracker.setPage(name);
				mTracker.setTitle(name.replace("_", " "));
				mTracker.send(builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void click(Context context, String name, String screen, String... values){
			try {
				init(context);
				Map<String, String> params = new HashMap<>();
				switch (name) {
					case "HIT_INSTALL":
						params.put("origin_visit", values[0]);
						params.put("xtor", values[1]);
						break;
					case "CLICK_DEEPLINKING":
						params.put("uri", values[0]);
						params.put("referrer", values[1]);
						break;
				}
				if (!TextUtils.isEmpty(UTM_SOURCE)) params.put("&cs", UTM_SOURCE);
				if (!TextUtils.isEmpty(UTM_MEDIUM)) params.put("&cm", UTM_MEDIUM);
				if (!TextUtils.isEmpty(UTM_CAMPAIGN)) params.put("&cn", UTM_CAMPAIGN);
				if (!TextUtils.isEmpty(UTM_TERM)) params.put("&ck", UTM_TERM);
				if (!TextUtils.isEmpty(UTM_CONTENT)) params.put("&cc", UTM_CONTENT);

				// Clicks become events with the screen as category, click as action and the
				// lowercased name as label.
				mTracker.send(new HitBuilders.EventBuilder().setLabel(name.toLowerCase()).setCategory(screen).setAction("click").setAll(params).build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * This is the overload the public event method calls, so values never reach Google
		 * Analytics from there.
		 */
		public static void event(Context context, String name, String screenName) { event(context, name, screenName, null); }

		public static void event(Context context, String name, String screenName, Map<String, String> values){
			try {
				init(context);
				// A supplied map is passed straight to setAll; a null map is replaced by an empty
				// one.
				Map<String, String> params = values == null ? new HashMap<>() : values;
				// The screen name stays set on the tracker for later screen views and events.
				mTracker.setScreenName(screenName);
				mTracker.send(new HitBuilders.EventBuilder().setLabel(name.toLowerCase()).setCategory(screenName).setAction("event").setAll(params).build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	//endRegion

	//region - kineses -
	private static class kinesis {

		/**
		 * EVENT_MATCHED and EVENT_VISUALIZATION each build their event model from the vacancy,
		 * company and last-click values and post it asynchronously through ApiEvents. Other names
		 * do nothing.
		 */
		public static void event(String name, String lastClick, String idVacancy, String idCompany) {
			try {
				switch (name) {
					case "EVENT_MATCHED": {
						VacancyMatch event = new VacancyMatch(idVacancy, idCompany, lastClick);
						ApiEvents.VacancyMatch.instance().executeAsync(event);
					} break;
					case "EVENT_VISUALIZATION": {
						VacancyVisualization event = new VacancyVisualization(idVacancy, idCompany, lastClick);
						ApiEvents.VacancyVisualization.instance().executeAsync(event);
					} break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	//endregion

	//region - clarity -
	private static class clarity {

		/**
		 * Configures Clarity with log level None, a single "*" entry and the native application
		 * framework, then initializes it for the given context.
		 */
		public static void init(Context context) {
			ClarityConfig config = new ClarityConfig("CLARITY_PROJECT_ID", null, LogLevel.None, false, true, Collections.singletonList("*"), ApplicationFramework.Native);
			Clarity.initialize(context, config);
		}

	}
	//endregion

}
