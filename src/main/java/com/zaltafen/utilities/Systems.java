package com.zaltafen.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import com.zaltafen.enumerators.Constants;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Information about the device, the installed app and the screen in front, mostly read through
 * the Singleton context.
 */
public class Systems {

    private static final String APP_PACKAGE = "com.zaltafen.app.";

    private static long lastAccess = 0;

    //region Screens

    /**
     * Tracking name of an activity: its class name below com.zaltafen.app, with each part
     * capitalized and joined by "_". For example com.zaltafen.app.premium.Visualizations gives
     * "Premium_Visualizations" and com.zaltafen.app.Main gives "Main".
     */
    public static String getClassName(Activity activity) {
        String name = activity.getClass().getName();

        // A class outside the app package keeps its whole name, each dotted part capitalized.
        if (name.startsWith(APP_PACKAGE)) {
            name = name.substring(APP_PACKAGE.length());
        }

        StringBuilder sb = new StringBuilder();
        // Only dots split; a nested class such as Main$Inner stays one part.
        for (String part : name.split("\\.")) {
            if (sb.length() > 0) sb.append("_");
            sb.append(part.substring(0, 1).toUpperCase()).append(part.substring(1));
        }

        return sb.toString();
    }

    /**
     * The simple class name of the fragment; callers add their own prefix.
     */
    public static String getFragmentName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    /**
     * True when the activity is the one in front, which is the context every screen hands to
     * Singleton when it resumes. A null activity gives false.
     */
    public static boolean isCurrentActivity(Activity activity) {
        // Compared by reference with the context Singleton holds.
        return activity != null && !activity.isFinishing() && activity == Singleton.getContext();
    }

    /**
     * True when the tracking name of the screen in front is the given name.
     */
    public static boolean isCurrentActivity(String name) {
        return name != null && name.equals(Config.APP_ACTIVITY_NAME);
    }

    //endregion

    //region App and device

    /**
     * Time of the previous access to the app, in milliseconds. The first call in a process reads
     * it from preferences (now on the very first run) and stores the current time for the next
     * run; later calls return the same value, so content newer than it counts as new.
     */
    public static long getLastAccess() {
        // 0 marks "not read yet in this process".
        if (lastAccess == 0) {
            long now = System.currentTimeMillis();
            // Read before the save below; the other order would always return now.
            lastAccess = Preferences.get(Constants.Preference.LAST_ACCESS_DATE, now);
            Preferences.save(Constants.Preference.LAST_ACCESS_DATE, now);
        }

        return lastAccess;
    }

    /**
     * For example "samsung SM-G991B (Android 14, SDK 34)".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ", SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The version name, or "" when the package cannot be read.
     */
    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * The version code, or 0 when the package cannot be read.
     */
    public static int getAppBuild() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo() {
        try {
            Context context = Singleton.getContext();
            // Flags 0: only the basic package fields are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    /**
     * First address of the device that is not a loopback, IPv4 or IPv6 as asked (IPv6 without
     * its zone suffix), or "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        boolean isIPv4 = address instanceof Inet4Address;
                        String host = address.getHostAddress();

                        // The first matching address in the order the interfaces are listed is
                        // returned.
                        if (useIPv4 && isIPv4) {
                            return host;
                        } else if (!useIPv4 && !isIPv4) {
                            int zone = host.indexOf('%');
                            // For example "fe80::1%wlan0" gives "FE80::1".
                            return zone < 0 ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ignore) { }

        return "";
    }

    //endregion

    //region Screen sizes

    public static int getScreenWidth() {
        return Singleton.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float dipToPixels(float dip) {
        return getPixels(dip, Singleton.getContext().getResources());
    }

    public static int dipToPixelsInt(float dip) {
        // Rounded to the nearest pixel: 10dp at density 2.625 is 26.25, giving 26.
        return Math.round(dipToPixels(dip));
    }

    /**
     * dp to pixels with the given resources' display density.
     */
    public static float getPixels(float dip, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" to a color int.
     */
    public static int colorHexToRGB(String hex) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        return Color.parseColor(hex);
    }

    //endregion
}
