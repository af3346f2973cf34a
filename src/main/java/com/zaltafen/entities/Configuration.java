/*
 * Holds the app configuration: feature flags, version info, auto-login days, hosts, limits and
 * named percentage tests. save writes the whole object with Gson to the "Configuration" preference
 * and Singleton.getConfiguration reads it back, so the field names are the stored keys. read
 * blocks on the ReadConfiguration task and then saves, while readAsync only starts it. update
 * copies every field from another instance and sets the static update flags in Config from the
 * version code.
 */
package com.zaltafen.entities;

import com.google.gson.Gson;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Utils.Hosts;
import com.zaltafen.entities.Utils.Info;
import com.zaltafen.entities.Utils.Limits;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.wswrappers.WSUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Configuration {
    private boolean Advisor = false;
    private int IdContractTypePromotion;
    private Info Version = new Info();
    private int AutoLoginDays = 0;
    private List<Dictionary> Tests = new ArrayList<>();
    private boolean InAppBilling = false;
    private boolean ValidatedMatch = true;
    private Hosts Hosts = new Hosts();
    private Limits Limits = new Limits();

    public boolean isAdvisor() { return Advisor; }
    public Info getVersion() { return Version; }
    public boolean isInAppBillingEnabled() { return InAppBilling; }
    public int getAutoLoginDays() { return AutoLoginDays; }
    public int getIdContractTypePromotion() {
        return IdContractTypePromotion;
    }
    public boolean isValidatedMatch() {
        return ValidatedMatch;
    }
    public Hosts getHosts() {
        return Hosts;
    }
    public Limits getLimits() {
        return Limits;
    }

    private Dictionary getTest(String Name){
        for(Dictionary test : Tests) {
            if(test.getText().equals(Name)) {
                return test;
            }
        }

        return null;
    }

    /**
     * A name not in Tests gives false. Otherwise the test's value is the inclusive upper bound for
     * Numbers.random(), which is drawn again on each call, so repeated calls can give different
     * answers.
     */
    public boolean isTest(String Name) {
        Dictionary test = getTest(Name);
        int Random = Numbers.random();
        return test != null && Random <= test.getValue();
    }

    /**
     * get() waits for the configuration task to finish before save runs. Any exception, including
     * an interrupted wait, is printed and skips the save.
     */
    public boolean read() {
        try { WSUtils.ReadConfiguration.getInstance().execute().get(); save(); } catch (Exception ex) { ex.printStackTrace(); } return false;
    }

    public void readAsync() {
        WSUtils.ReadConfiguration.getInstance().execute();
    }

    /**
     * Version, Tests, Hosts and Limits are taken by reference, so this object shares them with the
     * one passed in.
     */
    public void update(Configuration configuration) {
        Advisor = configuration.Advisor;
        Version = configuration.Version;
        Tests = configuration.Tests;
        InAppBilling = configuration.InAppBilling;
        AutoLoginDays = configuration.AutoLoginDays;
        IdContractTypePromotion = configuration.IdContractTypePromotion;
        ValidatedMatch = configuration.ValidatedMatch;
        Hosts = configuration.Hosts;
        Limits = configuration.Limits;

        // New_Update raises APP_UPDATE at most once an hour. hours counts whole hours by integer
        // division, so 59 minutes since APP_UPDATE_DATE is 3,540,000 ms, gives 0 and clears the
        // flag. 90 minutes gives 1, which raises the flag and restarts the hour.
        if(configuration.getVersion().getId() == Enums.InfoCodes.New_Update.Id()) {
            if(Config.APP_UPDATE_DATE == null) {
                Config.APP_UPDATE_DATE = new Date();
                Config.APP_UPDATE = true;
            } else {
                Long hours = (new Date().getTime() - Config.APP_UPDATE_DATE.getTime()) / 1000 / 60 / 60;
                if(hours > 0) {
                    Config.APP_UPDATE = true;
                    Config.APP_UPDATE_DATE = new Date();
                } else {
                    Config.APP_UPDATE = false;
                }
            }
        } else {
            // Force_Update sets only the forced flag and leaves APP_UPDATE and its date as they
            // were. Any other code clears all three, so a later New_Update raises the flag at
            // once.
            if(configuration.getVersion().getId() == Enums.InfoCodes.Force_Update.Id()) {
                Config.APP_FORCED_UPDATE = true;
            } else {
                Config.APP_FORCED_UPDATE = false;
                Config.APP_UPDATE = false;
                Config.APP_UPDATE_DATE = null;
            }
        }
    }

    public void save() {
        Preferences.save("Configuration", new Gson().toJson(this));
    }
}
