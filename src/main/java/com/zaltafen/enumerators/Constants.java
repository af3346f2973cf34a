/*
 * Groups the app's fixed values into static nested classes that hold only public static final
 * fields: stored-data key strings, location defaults, ad slot tables, validation regexes, keys,
 * notification channel ids and names, an image server base, and tracker event names. Nothing here
 * runs logic except class initialisation, when the Publicity tables call Id() on Enums.Seller
 * entries and read AdSize constants from the Google Mobile Ads library. The arrays are final only
 * as references, so any caller can overwrite an element, and every other reader then sees the
 * change.
 */
package com.zaltafen.enumerators;

import com.google.android.gms.ads.AdSize;

public class Constants {
	
	/**
	 * Code that reads these constants gets each constant's value, not its name, and several values
	 * differ from their names, so search for the value when tracing where a key is read or
	 * written.
	 */
	public static class Preference{
		public static final String SEARCHES 				= "Searches";
		public static final String CANDIDATE 				= "Candidate";
		public static final String VACANCY 					= "Vacancy";
		public static final String BANNER 					= "Banner";
		public static final String VACANCIES_EXTENDED 		= "VacanciesExtended";
		public static final String CONFIGURATION 			= "Configuration";
		public static final String EMAIL 					= "Email";
		/**
		 * The two password keys are separate strings, "Passin" and "Passout", so a value stored
		 * under one is never returned when reading the other.
		 */
		public static final String PASSWORD 				= "Passin";
		public static final String LOGOUT_PASSWORD			= "Passout";
		public static final String CODE_VERIFIED 			= "CodeVerified";
		public static final String AUTH_STATE 				= "AuthState";
		public static final String AUTH_TAB 				= "AuthTab";
		public static final String NOTIFICATION_UPDATES 	= "NotificationsUpdates";
		public static final String ALERT_WORKER_VERSION 	= "AlertWorkerVersion";
		public static final String ALERT_WORKER_PERIODS 	= "AlertWorkerPeriods";
		public static final String FIRST_LAUNCH 			= "FirstLaunch";
		/**
		 * From here the values switch from CamelCase to snake_case in places, so a key cannot be
		 * derived from its constant name by one rule.
		 */
		public static final String DRAWER_POSITION 			= "drawer_position";
		public static final String CLAIMS_POSITION 			= "ClaimsPosition";
		public static final String REG_REFERRER 			= "registration_referrer";
		public static final String REG_ORIGIN_VISIT 		= "registration_origin_visit";
		public static final String REG_XTOR 				= "registration_xtor";
		public static final String APP_VERSION 				= "app_version";
		public static final String ACTION 					= "Action";
		public static final String ACTION_MATCH 			= "ActionMatch";
		public static final String ACTION_ACCESS 			= "ActionAccess";
		public static final String ACTION_COMPLAIN 			= "ActionComplain";
		public static final String SUGGESTED_DIALOG 		= "Suggested";
		public static final String UPDATE_VERSION_DIALOG 	= "UpdateVersion";
		public static final String FIRST_REGISTER 			= "FirstRegister";
		public static final String CANDIDATE_COUNTERS 		= "Candidate_Counters";
		public static final String LAUNCH_COUNT 			= "LaunchCount";
		public static final String APP_RATER 				= "AppRater";
		public static final String WELLCOME_DIALOG 			= "Wellcome";
		public static final String INTERSTITIAL_COMPLETED 	= "InterstitialCompleted";
		public static final String INTERSTITIAL_REQUEST 	= "InterstitialRequest";
		public static final String REG_DATE 				= "registration_date";
		public static final String REG_DEVICE_ID 			= "registration_device_id";
		public static final String REG_ID 					= "registration_id";
		public static final String REG_VERSION 				= "registration_version";
		public static final String LAST_ACCESS_DATE 		= "last_access_date";
		public static final String ACCESS_DATE 				= "access_date";
		public static final String VACANCY_COUNTERS 		= "Vacancy_Counters";

		/**
		 * The settings keys follow the form settings_group_item, for example
		 * settings_emails_alerts for the alerts item of the emails group.
		 */
		public static final String SETTINGS_NOTIFICATIONS_ENABLED 		= "settings_notifications_enabled";
		public static final String SETTINGS_NOTIFICATIONS_MATCHES		= "settings_notifications_matches";
		public static final String SETTINGS_NOTIFICATIONS_ALERTS 		= "settings_notifications_alerts";
		public static final String SETTINGS_NOTIFICATIONS_INFO 			= "settings_notifications_info";
		public static final String SETTINGS_NOTIFICATIONS_RINGTONE 		= "settings_notifications_ringtone";
		/**
		 * This value and the three search values below spell the group as "notificacions", unlike
		 * the first four, so a settings key cannot be built by joining a group prefix and an item.
		 */
		public static final String SETTINGS_NOTIFICATIONS_VIBRATE 		= "settings_notificacions_vibrate";
		public static final String SETTINGS_NOTIFICATIONS_SEARCH_REFRESH 	= "settings_notificacions_search_refresh";
		public static final String SETTINGS_NOTIFICATIONS_SEARCH_ADD 		= "settings_notificacions_search_add";
		public static final String SETTINGS_NOTIFICATIONS_SEARCH_CANCEL 	= "settings_notificacions_search_cancel";
		
		public static final String SETTINGS_EMAILS_ENABLED 				= "settings_emails_enabled";
		public static final String SETTINGS_EMAILS_ALERTS 				= "settings_emails_alerts";
		public static final String SETTINGS_EMAILS_INFO 				= "settings_emails_info";
		public static final String SETTINGS_EMAILS_PUBLICITY 			= "settings_emails_publicity";
		
		public static final String SETTINGS_PUBLICITY_ENABLED 			= "settings_publicity_enabled";
		
		public static final String SETTINGS_IMAGES_ENABLED 				= "settings_images_enabled";
		public static final String SETTINGS_IMAGES_MODE 				= "settings_images_mode";
		public static final String SETTINGS_IMAGES_CACHE 				= "settings_images_cache";
		
		public static final String SETTINGS_ABOUT_VERSION 				= "settings_about_version";
		public static final String SETTINGS_ABOUT_CONTACT 				= "settings_about_contact";
		public static final String SETTINGS_ABOUT_LEGAL 				= "settings_about_legal";
		public static final String SETTINGS_ABOUT_PRIVACY 				= "settings_about_privacy";
	}

    public static class Locations{
		/**
		 * The unit of this radius is not fixed here; whatever reads it decides whether 50 means
		 * kilometres, miles or something else.
		 */
		public static final int DEFAULT_RADIUS = 50;
		/**
		 * 999 lies outside both valid ranges, latitude from -90 to 90 and longitude from -180 to
		 * 180, so a coordinate equal to this value can never be a real position.
		 */
		public static final double DEFAULT_LAT_LNG = 999;
	}

	/**
	 * Each screen has a small set of parallel arrays: promo ids, Google ad unit paths, ad sizes
	 * and list positions. Where a slot carries a promo id, its Google entry is "0" and its size
	 * null; where the promo id is 0, a unit path and MEDIUM_RECTANGLE fill the slot.
	 */
	public static class Publicity{
		public static final String GOOGLE = "ca-mb-app-pub-0000000000000000/";
		public static final String SELLERIO = "ap-app-00000";

		/**
		 * Holds three %s placeholders that String.format fills in order: the first goes into the
		 * path, the other two into query parameters. Passing fewer than three arguments makes
		 * String.format throw MissingFormatArgumentException.
		 */
		public static final String PROMO_IMAGE = "https://ads.us.e-planning.net/eb/3/a871/%s?o=i&kw_perfil=%s&kw_t=%s";
		/**
		 * Also takes three %s arguments in order, one in the path and two in the query, while one
		 * query parameter is fixed at 0 and is not an argument.
		 */
		public static final String PROMO_CLICK = "https://ads.us.e-planning.net/ei/3/a871/%s?it=i&kw_iscw=%s&kw_izcw=0&rnd=%s";

		/**
		 * The first suggest slot is a promo card: index 0 holds the Vacancy_Suggest_Card id, with
		 * "0" as its Google entry and a null size. Indexes 1 and 2 have promo id 0 and hold Google
		 * units with MEDIUM_RECTANGLE.
		 */
		public static final Integer[] SUGGEST_PROMO_ADS = {Enums.Seller.Vacancy_Suggest_Card.Id(),0,0};
		public static final String[] SUGGEST_GOOGLE_ADS = {"0","/35283680/DFP_ZALTAFEN_BRA_ANDROID_VAGAS_EMPREGO_SUGERIDAS_1_300X250",
															   "/35283680/DFP_ZALTAFEN_BRA_ANDROID_VAGAS_EMPREGO_SUGERIDAS_2_300X250"};
		public static final AdSize[]   SUGGEST_GOOGLE_SIZES = {null,AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		/**
		 * Three positions match the three slots above, so the promo card sits at position 1 and
		 * the two Google units at 6 and 11.
		 */
		public static final Integer[]  SUGGEST_POSITIONS = {1,6,11};
		
		public static final String[] SEARCHES_GOOGLE_ADS = {"/35283680/DFP_ZALTAFEN_BRA_ANDROID_MINHAS_BUSQUEDAS_300X250",
														   	  "/35283680/DFP_ZALTAFEN_BRA_ANDROID_MINHAS_BUSQUEDAS_2_300X250"};
		public static final AdSize[]  SEARCHES_GOOGLE_SIZES = {AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		/**
		 * Two ad units and sizes, but only one position, 3; a reader pairing positions with units
		 * by index reaches only the first unit.
		 */
		public static final Integer[] SEARCHES_POSITIONS = {3};
		
		public static final String[] LIST_GOOGLE_ADS = {"/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA1_300X250",
															"/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA2_300X250"};
		public static final AdSize[] LIST_GOOGLE_SIZES = {AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		public static final Integer[] LIST_POSITIONS = {3,9};

		/**
		 * Holds the same two unit paths as LIST_GOOGLE_ADS, but as a separate array, so changing
		 * an element of one does not change the other.
		 */
		public static final String[] SIMILARS_GOOGLE_ADS = {"/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA1_300X250",
																  "/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA2_300X250"};
		public static final AdSize[] SIMILARS_GOOGLE_SIZES = {AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		public static final Integer[] SIMILARS_POSITIONS = {3,9};
		
		/**
		 * Eight promo entries and eight sizes, but only five Google units and five SelleRio
		 * entries. Code that reads these by a shared index must stay within the shorter arrays.
		 */
		public static final Integer[] DETAIL_PROMO_ADS = {Enums.Seller.Vacancy_Detail_Banner.Id(),0,0,0,0,0,0,0};
		/**
		 * Index 0 is "0" because DETAIL_PROMO_ADS puts the Vacancy_Detail_Banner promo in that
		 * slot. Indexes 1 to 4 are Google units, and the first and last of them are the same path.
		 */
		public static final String[] DETAIL_GOOGLE_ADS = {"0","/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_TAB_EMPRESA_300X250",
				"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250",
				"/35283680/DFP_ZALTAFEN_BRA_ANDROID_ADVISOR_300X250",
				"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_TAB_EMPRESA_300X250"};
		/**
		 * SelleRio placements line up by index with DETAIL_GOOGLE_ADS. "0" means no SelleRio
		 * placement for that slot.
		 */
		public static final String[] DETAIL_SELLERIO_ADS = {"0","0","0","00000-banner-placement","00000-banner-placement"};
		/**
		 * Index 0 is null to match the promo slot; indexes 1 to 7 are all MEDIUM_RECTANGLE, three
		 * more entries than DETAIL_GOOGLE_ADS has units.
		 */
		public static final AdSize[] DETAIL_GOOGLE_SIZES = {null, AdSize.MEDIUM_RECTANGLE,
				AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE,
				AdSize.MEDIUM_RECTANGLE, AdSize.MEDIUM_RECTANGLE, AdSize.MEDIUM_RECTANGLE};
		/**
		 * One position for a set of five Google entries, as with the searches tables.
		 */
		public static final Integer[] DETAIL_POSITIONS = {3};

		/**
		 * The match open and match close tables hold no Google units: both Google entries are "0"
		 * and both sizes null, so the only ad in each is the promo id at index 0.
		 */
		public static final Integer[] MATCH_OPEN_PROMO_ADS = {Enums.Seller.Match_Open_Banner.Id(),0};
		public static final String[] MATCH_OPEN_GOOGLE_ADS = {"0","0"};
		public static final AdSize[] MATCH_OPEN_GOOGLE_SIZES = {null,null};
		public static final Integer[] MATCH_OPEN_POSITIONS = {1};

		public static final Integer[] MATCH_CLOSE_PROMO_ADS = {Enums.Seller.Match_Close_Banner.Id(),0};
		public static final String[] MATCH_CLOSE_GOOGLE_ADS = {"0","0"};
		public static final AdSize[] MATCH_CLOSE_GOOGLE_SIZES = {null,null};
		public static final Integer[] MATCH_CLOSE_POSITIONS = {1};

		/**
		 * Six unit paths: the first is distinct, the remaining five are the same path, each paired
		 * with MEDIUM_RECTANGLE below, while the position list holds only 3.
		 */
		public static final String[] COMPANY_DETAIL_GOOGLE_ADS = {"/35283680/DFP_ZALTAFEN_BRA_ANDROID_SITE_EMPRESA_300x250",
																	"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250",
																	"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250",
																	"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250",
																	"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250",
																	"/35283680/DFP_ZALTAFEN_BRA_ANDROID_DETALLE_INF_300X250"};
		public static final AdSize[] COMPANY_DETAIL_GOOGLE_SIZES = {AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE,
																																			AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		public static final Integer[] COMPANY_DETAIL_POSITIONS = {3};

		public static final String[] COMPANY_VACANCIES_GOOGLE_ADS = {"/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA1_300X250",
																	   "/35283680/DFP_ZALTAFEN_BRA_ANDROID_PARRILLA2_300X250"};
		public static final AdSize[] COMPANY_VACANCIES_GOOGLE_SIZES = {AdSize.MEDIUM_RECTANGLE,AdSize.MEDIUM_RECTANGLE};
		public static final Integer[] COMPANY_VACANCIES_POSITIONS = {3,9};
	}
	
    /**
     * The patterns are Java string literals, so each doubled backslash reaches the regex engine as
     * one backslash; \\w becomes \w, a letter, digit or underscore.
     */
    public static class Validation{
    	public static final String CLIENT_ID = "00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00";
    	public static final String EMAIL = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    	/**
    	 * Requires exactly five digits, a hyphen, then three digits: "01310-100" matches, while
    	 * "01310100" and "1310-100" fail.
    	 */
    	public static final String CEP = "^([0-9]){5}([-])([0-9]){3}$";
    	/**
    	 * Starts with 4 and allows at most 15 more digits, so a single "4" already matches, a
    	 * 16-digit number matches, and 17 digits fail.
    	 */
    	public static final String VISA = "^[4]{1}[0-9]{0,15}$";
    	/**
    	 * Anchored only at the start. The 51 to 55 branch allows up to 14 more digits; the
    	 * 2-series branches are fixed prefixes, so whether longer input passes depends on whether
    	 * the caller matches the whole string or searches for the pattern.
    	 */
    	public static final String MASTERCARD = "^(?:5[1-5]{1}[0-9]{0,14}|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)";
    	/**
    	 * A nested prefix table anchored only at the start, with alternatives beginning 50, 6 and
    	 * 65. Trace for 506707: "50" enters the first group, "67" picks the next branch and "07"
    	 * fits 0[78], so the input matches.
    	 */
    	public static final String ELO = "^(50(67(0[78]|1[589]|2[012456789]|3[01234569]|4[123567]|53|7[4-8])|9(0(0[012345679]|14|2[0-9]|3[056789]|4[012456789]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[1-9])|1(0[01456789]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|2(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|3(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|4(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|5(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|6(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|7(0[0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|80[0-7]))|6(27780|36368|5(0(0(3[12356789]|4[0-9]|5[01789]|6[0-9]|7[0-6])|4(0[6-9]|1[0-9]|2[0-9]|3[0-9]|8[5-9]|9[0-9])|5(0[012346789]|1[0-9]|2[0-9]|3[0-8]|5[2-9]|6[0-9]|7[0-9]|8[0-9]|9[0-8])|72[0-7]|9(0[1-9]|1[0-9]|2[0128]|3[89]|4[6-9]|5[0-9]|6[0123789]|7[0-8]))|1(6(5[2-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])|70[0-4])|50(0[0-9]|1[0-9]|2[1-9]|3[0-9]|4[0-9]|5[0-7])))|65(0(0(4[689]|5[01789]|6[0-9]|7[0-6])|4(1[1-9]|2[0-9]|3[012378])|5(3[1-8]|5[2-9]|6[0-9]|7[0-6]|81|9[2-8])|720|9(49|5[01236789]|6[0189]|7[02345678]))|1(6(6[89]|7[012349]|8[0-9]|9[0-9])|70[0-4])|50(1[16789]|2[1-9]|3[0-9]|4[0-9]|5[0345])))";	
    }

    public static class Encryption{
    	public static final String SECRET_KEY_MOBILE = "<mobile-secret-key>";
    	public static final String SECRET_KEY_WEB = "<web-secret-key>";
    }

    /**
     * Each channel id pairs with the name of the same prefix: alerts, matches and info.
     */
    public static class Notifications{
		public static final String ALERTS_CHANNEL_ID = "zaltafen_alerts";
		public static final String MATCHES_CHANNEL_ID = "zaltafen_matches";
		public static final String INFO_CHANNEL_ID = "zaltafen_info";

		public static final String ALERTS_CHANNEL_NAME = "Vagas de Emprego";
		public static final String MATCHES_CHANNEL_NAME = "Candidaturas";
		public static final String INFO_CHANNEL_NAME = "Conselhos";
	}

    public static class Servers{
		/**
		 * Ends with a slash, so a relative image path can be appended directly with no separator
		 * added.
		 */
		public static final String IMAGES = "https://ncdn.zaltafen.com.br/mobile/android/";
	}

    /**
     * Each value equals its constant name, with HIT_, EVENT_ and CLICK_ prefixes that group the
     * tracked actions by kind.
     */
    public static class Tracker{
		public static final String HIT_INSTALL = "HIT_INSTALL";

		public static final String EVENT_REGISTER = "EVENT_REGISTER";
		public static final String EVENT_REFRESH_TOKEN = "EVENT_REFRESH_TOKEN";
		public static final String EVENT_DOWNLOAD = "EVENT_DOWNLOAD";
		public static final String EVENT_VISUALIZATION = "EVENT_VISUALIZATION";
		public static final String EVENT_CART = "EVENT_CART";
		public static final String EVENT_PAYMENT = "EVENT_PAYMENT";
		public static final String EVENT_ORDER = "EVENT_ORDER";
		public static final String EVENT_COMPLETED = "EVENT_COMPLETED";
		public static final String EVENT_ACTIVATED = "EVENT_ACTIVATED";
		public static final String EVENT_MATCHED = "EVENT_MATCHED";
		public static final String EVENT_RATE_ACCEPT = "EVENT_RATE_ACCEPT";
		public static final String EVENT_RATE_REJECT = "EVENT_RATE_REJECT";

		public static final String CLICK_ACCEPT = "CLICK_ACCEPT";
		public static final String CLICK_ACTION = "CLICK_ACTION";
		public static final String CLICK_ALERT = "CLICK_ALERT";
		public static final String CLICK_APPLY = "CLICK_APPLY";
		public static final String CLICK_BACK = "CLICK_BACK";
		public static final String CLICK_CANCEL = "CLICK_CANCEL";
		public static final String CLICK_CLOSE = "CLICK_CLOSE";
		public static final String CLICK_CONFIRM = "CLICK_CONFIRM";
		public static final String CLICK_DELETE = "CLICK_DELETE";
		public static final String CLICK_DENOUNCE = "CLICK_DENOUNCE";
		public static final String CLICK_DISMISS = "CLICK_DISMISS";
		public static final String CLICK_EVALUATE = "CLICK_EVALUATE";
		public static final String CLICK_EVALUATIONS = "CLICK_EVALUATIONS";
		public static final String CLICK_FILTER = "CLICK_FILTER";
		public static final String CLICK_FOLLOW = "CLICK_FOLLOW";
		public static final String CLICK_INFO = "CLICK_INFO";
		public static final String CLICK_INTERVIEW = "CLICK_INTERVIEW";
		public static final String CLICK_LOGIN = "CLICK_LOGIN";
		public static final String CLICK_MAP = "CLICK_MAP";
		public static final String CLICK_MORE = "CLICK_MORE";
		public static final String CLICK_NEXT = "CLICK_NEXT";
		public static final String CLICK_PREV = "CLICK_PREV";
		public static final String CLICK_REFRESH = "CLICK_REFRESH";
		public static final String CLICK_ROW = "CLICK_ROW";
		public static final String CLICK_SAVE = "CLICK_SAVE";
		public static final String CLICK_SEARCH = "CLICK_SEARCH";
		public static final String CLICK_SENDCV = "CLICK_SENDCV";
		public static final String CLICK_SHARE = "CLICK_SHARE";
		public static final String CLICK_SUGGEST = "CLICK_SUGGEST";
		public static final String CLICK_SWAP = "CLICK_SWAP";
		public static final String CLICK_SWIPE = "CLICK_SWIPE";
		public static final String CLICK_USEFUL = "CLICK_USEFUL";
		public static final String CLICK_USELESS = "CLICK_USELESS";
		public static final String CLICK_NOTIFICATION = "CLICK_NOTIFICATION";
		public static final String CLICK_DEEPLINKING = "CLICK_DEEPLINKING";
		public static final String CLICK_FLOATING = "CLICK_FLOATING";

		/**
		 * Menu clicks carry a CLICK_MENU_ prefix, so each stays distinct from the plain click of
		 * the same word, such as CLICK_MENU_SEARCH and CLICK_SEARCH.
		 */
		public static final String CLICK_MENU_ACCESS = "CLICK_MENU_ACCESS";
		public static final String CLICK_MENU_COMPANIES = "CLICK_MENU_COMPANIES";
		public static final String CLICK_MENU_CONTRACT = "CLICK_MENU_CONTRACT";
		public static final String CLICK_MENU_EDIT = "CLICK_MENU_EDIT";
		public static final String CLICK_MENU_HIGHLIGHTS = "CLICK_MENU_HIGHLIGHTS";
		public static final String CLICK_MENU_LOGIN = "CLICK_MENU_LOGIN";
		public static final String CLICK_MENU_LOGOUT = "CLICK_MENU_LOGOUT";
		public static final String CLICK_MENU_MATCHES = "CLICK_MENU_MATCHES";
		public static final String CLICK_MENU_MESSAGES = "CLICK_MENU_MESSAGES";
		public static final String CLICK_MENU_PREMIUM = "CLICK_MENU_PREMIUM";
		public static final String CLICK_MENU_REGISTER = "CLICK_MENU_REGISTER";
		public static final String CLICK_MENU_SALARIES = "CLICK_MENU_SALARIES";
		public static final String CLICK_MENU_SEARCH = "CLICK_MENU_SEARCH";
		public static final String CLICK_MENU_SETTINGS = "CLICK_MENU_SETTINGS";
		public static final String CLICK_MENU_TESTS = "CLICK_MENU_TESTS";
		public static final String CLICK_MENU_VACANCIES = "CLICK_MENU_VACANCIES";
		public static final String CLICK_MENU_VISIBILITY = "CLICK_MENU_VISIBILITY";
		public static final String CLICK_MENU_VISUALIZATIONS = "CLICK_MENU_VISUALIZATIONS";

		public static final String CLICK_MENU_CONTACT = "CLICK_MENU_CONTACT";
		public static final String CLICK_MENU_PRIVACY = "CLICK_MENU_PRIVACY";
		public static final String CLICK_MENU_LEGAL = "CLICK_MENU_LEGAL";
		public static final String CLICK_MENU_SEND = "CLICK_MENU_SEND";
		public static final String CLICK_PREMIUM = "CLICK_PREMIUM";
		public static final String CLICK_VACANCIES = "CLICK_VACANCIES";
		public static final String CLICK_SALARIES = "CLICK_SALARIES";
	}
	
}
