package com.belnotix.parsing;

import android.content.Context;
import android.os.Environment;

import com.belnotix.R;

import java.io.File;
import java.util.Random;

/**
 * Shared flags of the last connectivity check made by each group of screens, the server key, and
 * the app's folders on external storage.
 */
public class AdConfig {

    public static boolean enabled, isOnline, online, adsEnabled;

    private static final String APP_FOLDER = "Quotes";
    private static final Random random = new Random();

    public static String getApiKey(Context context) {
        return context.getResources().getString(R.string.api_key);
    }

    /**
     * The folder "name" under the app's folder on external storage. It is not created here.
     */
    public static File getDirectory(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), APP_FOLDER), name);
    }

    /**
     * Makes the "main" (saved images), "wishes" and "hidden" folders where missing.
     */
    public static void createDirectories() {
        getDirectory("main").mkdirs();
        getDirectory("wishes").mkdirs();
        getDirectory("hidden").mkdirs();
    }

    /**
     * A random height from min to max, both included; min when max is not above it.
     */
    public static int heightBetween(int min, int max) {
        if (max <= min)
            return min;
        return min + random.nextInt(max - min + 1);
    }
}
