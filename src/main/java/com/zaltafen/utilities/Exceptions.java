/*
 * Reports a Throwable to a web-service wrapper as four strings: the activity name, a method name,
 * a short message and a long plain-text report. The Throwable overloads build the last three
 * through getMethod, getMessage and getGlobal. They then delegate to the five-argument Add, always
 * with isSynchronous false. A null Throwable yields empty method, message and report strings.
 * Failures inside the five-argument Add are logged and swallowed rather than thrown.
 */
package com.zaltafen.utilities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSUtils;

public class Exceptions{

    /**
     * Passes no Bundle, so the report has no extras section.
     */
    public static void Add(Throwable exception) {
        Add(exception, null);
    }

    public static void Add(Throwable exception, Bundle bundle) {
        // Reports under Config.APP_ACTIVITY_NAME. The null checks matter because all three helpers
        // dereference the Throwable.
        Add(Config.APP_ACTIVITY_NAME, (exception != null ? getMethod(exception) : ""),
                (exception != null ? getMessage(exception) : ""), (exception != null ? getGlobal(exception, bundle) : ""), false);
    }

    /**
     * Same as the two-argument form, but the caller chooses the activity name.
     */
    public static void Add(String activity, Throwable exception, Bundle bundle) {
        Add(activity, (exception != null ? getMethod(exception) : ""),
                (exception != null ? getMessage(exception) : ""), (exception != null ? getGlobal(exception, bundle) : ""), false);
    }

    public static void Add(String activity, String method, String message, String global, boolean isSynchronous) {
        try {
            WSUtils.AddException.Params params = new WSUtils.AddException.Params(activity, method, message, global);

            // With isSynchronous true, the trailing get() waits for the outcome of execute. Any
            // error it raises lands in the catch below.
            if (isSynchronous)
                WSUtils.AddException.getInstance().execute(params).get();
            else
                WSUtils.AddException.getInstance().execute(params);
        } catch (Exception e) {
            // Every Exception is caught here, including one from get(), so a failure while
            // reporting is only logged.
            Log.e("Exceptions", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Names the method where the error comes from. If there is a cause, its stack trace is used
     * instead of the outer one. The first frame from a com.zaltafen. class wins. Without one, the
     * topmost frame is used, and "Unknown" is returned for an empty trace.
     */
    private static String getMethod(Throwable exception) {

        String result = "Unknown";
        StackTraceElement[] stackTraceElement = exception.getStackTrace();

        if (exception.getCause() != null)
            stackTraceElement = exception.getCause().getStackTrace();

        if (stackTraceElement.length > 0) {
            // Example: "com.zaltafen.ui.Main.onCreate(Main.java:10)" splits at "(" to
            // "com.zaltafen.ui.Main.onCreate", and the last dot-separated part, "onCreate", is the
            // result.
            String[] classAndMethodInfo = stackTraceElement[0].toString().split("\\(");
            String[] classAndMethod = (classAndMethodInfo != null && classAndMethodInfo.length > 0 ? classAndMethodInfo[0].split("\\.") : new String[]{""});

            result = (classAndMethod != null && classAndMethod.length > 0 ? classAndMethod[classAndMethod.length - 1] : "Unknown");

            // The loop starts at the same top frame used above, so when that frame is already from
            // com.zaltafen. the result stays the same.
            for (StackTraceElement stackTrace : stackTraceElement) {
                if (stackTrace.toString().contains("com.zaltafen.")) {
                    classAndMethodInfo = stackTrace.toString().split("\\(");
                    classAndMethod = (classAndMethodInfo != null && classAndMethodInfo.length > 0 ? classAndMethodInfo[0].split("\\.") : new String[]{""});
                    result = (classAndMethod != null && classAndMethod.length > 0 ? classAndMethod[classAndMethod.length - 1] : "Unknown");
                    break;
                }
            }
        }
        return result;
    }

    private static String getMessage(Throwable exception) {

        // Prefers the cause's toString, which begins with its class name, over the outer message.
        // Example: a cause printed as "java.io.IOException: timeout" yields "java.io.IOException";
        // with no cause, a message "Bad value: 3" yields "Bad value".
        String message = (exception.getCause() != null ? exception.getCause().toString() : (exception.getMessage() != null ? exception.getMessage() : ""));

        // Keeps only the text before the first colon. A string with no colon is returned whole,
        // and an empty one stays empty.
        return message.split(":")[0];
    }

    private static String getGlobal(Throwable exception, Bundle bundle) {

        StackTraceElement[] stackTraceElement = exception.getStackTrace();
        // Builds the report in fixed sections: the outer toString, optional extras, the outer
        // stack trace, the cause with its trace, then device and user details.
        String result = exception.toString() + "\n";

        if(bundle != null){

            result += "\n--------- EXTRAS ---------\n\n";

            for(String key : bundle.keySet()){
                String value = String.valueOf(bundle.get(key));

                // Values whose string form names a class under com.zaltafen.entities are replaced
                // by their JSON from Serialize. A line break and tabs follow each brace and comma,
                // and escaped slashes are turned back into plain ones.
                if(value.contains("com.zaltafen.entities")){
                    value = Serialize.getJSONObject(bundle.get(key)).toString().replace("{", "{\n\t\t").replace(",", ",\n\t\t").replace("}", "}\n\t\t").replace("\\/", "/");
                }

                result += String.format("\t%s -> %s\n", key, value);
            }
        }

        result += "\n--------- STACK TRACE ---------\n\n";

        for (int i = 0; i < stackTraceElement.length; i++)
            result += "\t" + stackTraceElement[i].toString() + "\n";

        Throwable cause = exception.getCause();

        if(cause != null){

            result += "\n--------- CAUSE ---------\n\n";
            result += cause.toString() + "\n\n";

            StackTraceElement[] causeStackTraceElement = cause.getStackTrace();

            for (int i = 0; i < causeStackTraceElement.length; i++)
                result += "\t" + causeStackTraceElement[i].toString() + "\n";
        }

        result += "\n--------- DEVICE ---------\n\n";
        result += "\tModel: " + Build.BRAND + " " + Build.MODEL + " (" + Build.DEVICE + ")\n";
        result += "\tAndroid Version: " + Build.VERSION.RELEASE + "\n";
        result += "\tApp Version: " + Config.APP_VERSION + " (Build " + Config.APP_BUILD + ")\n";
        // Appends the candidate id from Singleton, plus " (Premium)" when isPremium() is true.
        result += "\tIdCandidate: " + Singleton.getCandidate().getIdCandidate() + (Singleton.getCandidate().isPremium() ? " (Premium)" : "") + "\n\n";

        return result;
    }
}
