package com.belnotix.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.belnotix.AppPreferences;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.RetrofitClient;
import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Response;

/**
 * Started by SplashActivity when online. Asks the server for the app's settings and stores them
 * in AppPreferences: ads on or off, the about text, the contact address and force update. When the
 * server can't be reached, answers non-200 or its status is not "1", the stored values stay.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Response<JsonObject> response = RetrofitClient.getClient().create(ApiService.class)
                    .getSettings(AdConfig.getApiKey(this)).execute();
            JsonObject settings = response.body();
            if (response.code() != 200 || settings == null || !settings.has("status")
                    || !"1".equals(settings.get("status").getAsString())) {
                return;
            }
            // A field the answer leaves out keeps its stored value.
            AppPreferences appPreferences = new AppPreferences(this);
            if (settings.has("ads"))
                appPreferences.setAds(settings.get("ads").getAsBoolean());
            if (settings.has("about"))
                appPreferences.setAbout(settings.get("about").getAsString());
            if (settings.has("email"))
                appPreferences.setEmail(settings.get("email").getAsString());
            if (settings.has("force_update"))
                appPreferences.setForceUpdate(settings.get("force_update").getAsBoolean());
        } catch (IOException | RuntimeException e) {
            // Unreachable server or an answer that is not the settings JSON.
            Log.e(TAG, "Settings not updated", e);
        }
    }
}
