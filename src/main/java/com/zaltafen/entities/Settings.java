package com.zaltafen.entities;

import com.zaltafen.utilities.Preferences;

import java.io.Serializable;

/**
 * The candidate's notification and e-mail settings, kept with the candidate and sent to the
 * service; the image and ringtone choices belong to the device and are read from the preferences
 * that the settings screen writes.
 */
public class Settings implements Serializable {

    /**
     * All four switches start on for a newly built instance.
     */
    private boolean Notifications = true;
    private boolean Emails_Alert = true;
    private boolean Emails_Info = true;
    private boolean Emails_Publicity = true;

    public boolean getNotifications() {
        return Notifications;
    }

    public void setNotifications(boolean notifications) {
        Notifications = notifications;
    }

    /**
     * The master e-mail switch is on while any of the three e-mail kinds is on.
     */
    public boolean getEmails() {
        return Emails_Alert || Emails_Info || Emails_Publicity;
    }

    public boolean getEmails_Alert() {
        return Emails_Alert;
    }

    public boolean getEmails_Info() {
        return Emails_Info;
    }

    public boolean getEmails_Publicity() {
        return Emails_Publicity;
    }

    public void setEmails_Alert(boolean emails_Alert) {
        Emails_Alert = emails_Alert;
    }

    public void setEmails_Info(boolean emails_Info) {
        Emails_Info = emails_Info;
    }

    public void setEmails_Publicity(boolean emails_Publicity) {
        Emails_Publicity = emails_Publicity;
    }

    public String getNotifications_Ringtone() {
        // Read from the device preferences on each call, never from this object; empty when no
        // ringtone is stored.
        return Preferences.get("settings_notifications_ringtone", "");
    }

    public boolean getImages() {
        return Preferences.get("settings_images_enabled", true);
    }

    public boolean getImages_Cache() {
        return Preferences.get("settings_images_cache", true);
    }

    public String getImages_Mode() {
        // The mode is kept as a string, with "0" when nothing is stored.
        return Preferences.get("settings_images_mode", "0");
    }

    /**
     * Compares only the four switches sent to the service; the device preferences are left out.
     * The capital E means this is not an override of equals(Object), and settings must not be
     * null.
     */
    public boolean Equals(Settings settings) {
        return Notifications == settings.Notifications
                && Emails_Alert == settings.Emails_Alert
                && Emails_Info == settings.Emails_Info
                && Emails_Publicity == settings.Emails_Publicity;
    }
}
