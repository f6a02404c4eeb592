/*
 * Wraps one private SharedPreferences file named "myPref" with typed getters and setters for app
 * settings: about text, a force-update flag, an e-mail, an ads flag, a token and four show flags.
 * The constructor opens the file and creates a single editor that every setter reuses. Each setter
 * commits after its put, so the value is written before the setter returns. Getters read straight
 * from the preferences with fixed defaults, so a key never written reads as its default.
 */
package com.belnotix;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private String emailKey = "email";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int prefsMode = Context.MODE_PRIVATE;

    public AppPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("myPref", prefsMode);
        editor = prefs.edit();
    }

    public void setAbout(String value) {
        // The about text is stored under the key "privacy", which getAbout reads back; if it was
        // never set, getAbout returns an empty string.
        editor.putString("privacy", value);
        editor.commit();
    }

    public void setForceUpdate(boolean value) {
        editor.putBoolean("isForceUpdate", value);
        editor.commit();
    }

    public boolean isForceUpdate() {
        return prefs.getBoolean("isForceUpdate", false);
    }

    public void setEmail(String value) {
        editor.putString(emailKey, value);
        editor.commit();
    }

    public void setAds(boolean value) {
        editor.putBoolean("isAds", value);
        editor.commit();
    }

    public boolean isAds() {
        // Ads default to on, so ads count as enabled until setAds(false) has been committed.
        return prefs.getBoolean("isAds", true);
    }

    public String getAbout() {
        return prefs.getString("privacy", "");
    }

    public void setToken(String value) {
        editor.putString("token", value);
        editor.commit();
    }

    public boolean isMenu() {
        return prefs.getBoolean("isMenu", true);
    }

    /**
     * In this class the menu, quote, image and create flags can only be set to false, and each
     * reads true by default, so hiding is one-way here.
     */
    public void hideMenu() {
        editor.putBoolean("isMenu", false);
        editor.commit();
    }

    public boolean isQuote() {
        return prefs.getBoolean("isQuote", true);
    }

    public void hideQuote() {
        editor.putBoolean("isQuote", false);
        editor.commit();
    }

    public boolean isImage() {
        return prefs.getBoolean("isImage", true);
    }

    public void hideImage() {
        editor.putBoolean("isImage", false);
        editor.commit();
    }

    public String getEmail() {
        return prefs.getString(emailKey, "contact@studio.example");
    }

    public void hideCreate() {
        editor.putBoolean("isCreate", false);
        editor.commit();
    }

    public boolean isCreate() {
        return prefs.getBoolean("isCreate", true);
    }

    public String getToken() {
        return prefs.getString("token", "");
    }
}
