/*
 * Parses the reply once in the constructor, after ServerResponse has read status and message.
 * Missing fields default through the opt calls: an empty token, zero seconds, and video not
 * allowed.
 */
package com.privito.sdk.network.response;

import android.support.annotation.NonNull;

import com.privito.sdk.banner.MediationCommand;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation reply: the commands to try in order, with the refresh and show-delay seconds and
 * the token that the callbacks of these commands carry.
 */
public class MediationResponse extends ServerResponse {

    @NonNull
    private final String token;
    private final int refreshSeconds;
    private final int delaySeconds;
    private final boolean videoAllowed;
    @NonNull
    private final List<MediationCommand> commands = new ArrayList<>();

    public MediationResponse(@NonNull JSONObject json) {
        super(json);
        token = json.optString("token");
        refreshSeconds = json.optInt("refresh");
        delaySeconds = json.optInt("delay");
        videoAllowed = json.optBoolean("video");
        final JSONArray array = json.optJSONArray("commands");
        // A missing commands array leaves the list empty; the null check on the array sits in the
        // loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries for which MediationCommand.parse returns null are skipped and the valid ones
            // keep their order, e.g. three entries with the middle one rejected give two commands.
            final MediationCommand command = MediationCommand.parse(array.optJSONObject(i));
            if (command != null) {
                commands.add(command);
            }
        }
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public boolean isVideoAllowed() {
        return videoAllowed;
    }

    @NonNull
    public List<MediationCommand> getCommands() {
        // The live list is returned, not a copy.
        return commands;
    }
}
