/*
 * Records where an install came from. It starts with GooglePlay as the origin visit and an empty
 * xtor. If the broadcast carries a referrer, it decodes it into parameters and derives the origin
 * visit, xtor, start step, vacancy id and optional registration values from them. The final origin
 * and xtor go to Preferences and Config, and a download event is tracked.
 */
package com.zaltafen.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.atinternet.tracker.ReferrerReceiver;
import com.facebook.FacebookSdk;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Encryption;
import com.zaltafen.utilities.Exceptions;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;

import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String visit = Enums.OriginVisit.GooglePlay.toString();
		String xtor = "";
		Preferences.save("registration_origin_visit", visit, context);
		Preferences.save("registration_xtor", xtor, context);
		Config.APP_ORIGIN_VISIT = visit;
		Config.APP_XTOR = xtor;

		String referrer = intent.getStringExtra("referrer");
		if (!TextUtils.isEmpty(referrer)) {
			referrer = Uri.decode(referrer);
			// The referrer may carry credentials (usdx/psdx), so its content is not logged
			Log.i("InstallReceiver", "onReceive");

			Map<String, String> map = getMap(referrer);
			// One specific campaign id maps to GoogleUniversal, with an xtor built from the
			// network value; for example, network=search yields "...-GOO-[SEARCH]-...".
			if(map.containsKey("campaignid") && map.get("campaignid").equals("366330860")) {
				visit = Enums.OriginVisit.GoogleUniversal.toString();
				xtor = "SEC-" + map.get("campaignid") + "-GOO-[" + (map.containsKey("network") ? map.get("network").toUpperCase() : "") + "]-[NO_IDENTIFICADO]-C-[NO_IDENTIFICADA]";

			} else {
				if(map.containsKey("origenvisita")) {
					visit = map.get("origenvisita");
				} else {
					visit = Enums.OriginVisit.GooglePlay.toString();
				}

				if(map.containsKey("xtor")) {
					xtor = map.get("xtor");
				} else {
					xtor = "";
				}
			}

			// A missing or non-numeric step, like a bad iv below, falls back to 0.
			if(map.containsKey("step")) {
				try {
					Config.APP_ACTIVITY = Integer.parseInt(map.get("step"));
				} catch (NumberFormatException ex) {
					Config.APP_ACTIVITY = 0;
				}
			} else {
				Config.APP_ACTIVITY = 0;
			}

			if(map.containsKey("iv")) {
				try {
					Config.APP_IDVACANCY = Long.parseLong(map.get("iv"));
				} catch (NumberFormatException ex) {
					Config.APP_IDVACANCY = 0;
				}
			} else {
				Config.APP_IDVACANCY = 0;
			}

			if(map.containsKey("usdx") && map.containsKey("psdx")) {
				Preferences.save("registration_usdx", map.get("usdx"), context);
				Preferences.save("registration_psdx", map.get("psdx"), context);
				// Stores today's date, formatted and then encrypted, alongside the two
				// registration values.
				Preferences.save("registration_dsdx", Encryption.encrypt(Texts.dateFormat(Dates.now(), "yyyy-MM-dd")), context);
			}

			// When no xtor was found, the intent is passed on to the AT Internet referrer
			// receiver, and any failure there is recorded with the intent extras.
			if(TextUtils.isEmpty(xtor)) {
				try {
					ReferrerReceiver receiver = new ReferrerReceiver();
					receiver.onReceive(context, intent);

				} catch (Exception ex) {
					Exceptions.Add(ex, intent.getExtras());
				}
			}
		}

		Preferences.save("registration_origin_visit", visit, context);
		Preferences.save("registration_xtor", xtor, context);
		Config.APP_ORIGIN_VISIT = visit;
		Config.APP_XTOR = xtor;

		// Singleton holds the receiver context only for the SDK initialisation and the tracking
		// call, and is then cleared.
		Singleton.setContext(context);
		FacebookSdk.sdkInitialize(context);
		Tracker.event("EVENT_DOWNLOAD");
		Singleton.setContext(null);
	}

	/**
	 * Splits on "&" and "=", keeps only pairs with exactly two parts and lowercases the keys.
	 * "a=b=c" and "a=" are both dropped, and a repeated key keeps its last value.
	 */
	private Map<String, String> getMap(String query) {
		String[] pairs = query.split("&");
		Map<String, String> map = new HashMap<>();
		for (String pair : pairs) {
			String[] values = pair.split("=");
			if(values.length == 2) {
				map.put(values[0].toLowerCase(), values[1]);
			}
		}
		return map;
	}
}
