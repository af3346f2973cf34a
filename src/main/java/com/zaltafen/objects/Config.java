package com.zaltafen.objects;

import java.util.Date;

/**
 * Process-wide values about the running app, its launch origin and its UI state. They live only
 * in memory: Main fills most of them at start, and nothing here is saved.
 */
public class Config {

    /**
     * Package name of the app, used for the store link.
     */
    public static String APP_NAME;
    /**
     * These stay null or 0 until Main fills them. Being statics, they are gone when Android kills
     * the process, and they are only set again by another start.
     */
    public static int APP_SDK;
    public static String APP_VERSION;
    public static int APP_BUILD;
    public static String APP_DEVICE_INFO;
    public static String APP_IP;
    public static String APP_ADVERTISING_ID;

    /**
     * Set once the start flow in Main has finished.
     */
    public static boolean APP_STARTED = false;

    /**
     * Tracking name of the screen in front; screens set it when they are created and resumed.
     */
    public static String APP_ACTIVITY_NAME = "";

    /**
     * Register step and vacancy carried by an install referrer; Main routes to them once and
     * resets both to 0.
     */
    public static int APP_ACTIVITY = 0;
    /**
     * The vacancy id is a long, unlike the int register step, and 0 means none.
     */
    public static long APP_IDVACANCY = 0;
    public static long APP_IDREQUEST = 0;

    /**
     * Where the visit came from: origin id, campaign tag (xtor), referrer host and UTM values.
     */
    public static String APP_ORIGIN_VISIT;
    public static String APP_XTOR;
    public static String APP_REFERRER;
    public static String UTM_SOURCE;
    public static String UTM_MEDIUM;
    public static String UTM_CAMPAIGN;
    public static String UTM_TERM;
    public static String UTM_CONTENT;

    /**
     * Update state computed by Configuration: APP_UPDATE_DATE is when the optional update was
     * last offered, and null until it has been.
     */
    public static boolean APP_UPDATE = false;
    /**
     * This stays null until the optional update has been offered once during this run.
     */
    public static Date APP_UPDATE_DATE;
    public static boolean APP_FORCED_UPDATE = false;

    /**
     * Screens shown since the last interstitial.
     */
    public static int APP_VIEWED = 0;

    public static boolean RATED = false;
    public static boolean APP_DIALOG_VISIBLE = false;
    /**
     * APP_ACTIVATE marks that the activation link was already sent in this run, and
     * APP_DIALOG_ACTIVATE that the not-validated dialog was already shown.
     */
    public static boolean APP_ACTIVATE = false;
    public static boolean APP_DIALOG_ACTIVATE = false;
}
