package com.zaltafen.utilities;

import org.json.JSONObject;

/**
 * The ASMX services wrap their data as {"d": ...}. When a call fails on the server they reply
 * instead with the exception itself, e.g. {"Message": ..., "ExceptionType": ..., "StackTrace": ...}.
 */
public class JSONExceptionHelper {

    public static boolean isException(JSONObject json) {
        // Any reply with "d" counts as data, even when it also carries a Message.
        return !json.has("d") && (json.has("ExceptionType") || json.has("Message"));
    }
}
