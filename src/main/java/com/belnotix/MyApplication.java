/*
 * Sets up process-wide services at app start. Multidex is installed in attachBaseContext, before
 * onCreate runs. onCreate then starts BlurKit and the ads SDK, registers a connectivity receiver
 * through a background task, installs a Picasso singleton and sets Realm's default configuration.
 * A static active flag, switched by activate and deactivate, is shared by all code in the process.
 */
package com.belnotix;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.belnotix.parsing.CheckConnectivity;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.wonderkiln.blurkit.BlurKit;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.Executors;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {

    /**
     * Static, so one value per process; false until activate is called.
     */
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void activate() {
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    private CheckConnectivity connectivityReceiver;
    /**
     * Set by ConnectivityRegistrationTask once it has registered, so running the task again does
     * not register the receiver twice.
     */
    private boolean receiverRegistered = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by the setup that
        // follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BlurKit.init(this);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ads_app_id));
        connectivityReceiver = new CheckConnectivity();
        // The receiver is created on the line above, before the task that registers it is started.
        new ConnectivityRegistrationTask().execute();
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.executor(Executors.newSingleThreadExecutor());
        // Picasso's LruCache size is in bytes, so about 100 MB of decoded images can stay in
        // memory.
        builder.memoryCache(new LruCache(100000000));
        // Picasso lets the singleton be set only once, and only before any call has created the
        // default instance.
        Picasso.setSingletonInstance(builder.build());
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().name("note.realm").schemaVersion(0L).build();
        Realm.setDefaultConfiguration(config);
    }


    @Override
    public void onTerminate() {
        unregisterReceiver(connectivityReceiver);
        super.onTerminate();
    }

    // Registers the connectivity receiver once, off the main thread.
    class ConnectivityRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, filter);
                receiverRegistered = true;
            }
            return null;
        }
    }
}
