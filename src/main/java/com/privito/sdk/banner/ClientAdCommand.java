package com.privito.sdk.banner;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A command for a network adapter in the app, with the settings that adapter reads.
 */
public class ClientAdCommand extends MediationCommand {

    ClientAdCommand(@NonNull String adapterName, @NonNull Map<String, String> settings) {
        super(CommandType.GET_CLIENT_AD, adapterName, settings);
    }

    @NonNull
    public Map<String, String> getSettings() {
        // The settings are the params given to the base command.
        return getParams();
    }
}
