/*
 * Runs the launch screen and passes the user on to MenuActivity. onResume starts a timed chain on
 * a single handler. Offline, it waits 3000 ms. Online, it waits 1000 ms, starts the registration
 * service and may show a forced-update dialog; otherwise it waits another 5500 ms. Either path
 * ends in showAdOrContinue, which needs storage permission and then shows the interstitial or
 * opens the menu directly. MyApplication's active flag and onPause's callback removal stop any
 * step from navigating while the screen is paused.
 */
package com.belnotix;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belnotix.notification.RegistrationIntentService;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private Dialog dialog;
    private InterstitialAd interstitialAd;
    private String appVersion;
    private AppPreferences preferences;
    private boolean permissionRequested = false;
    /**
     * One Handler carries every delayed step, so onPause can cancel them all with a single call.
     */
    private final Handler handler = new Handler();

    private void showAdOrContinue() {
        // When the activity has been paused since MyApplication.deactivate, nothing happens here,
        // and the next onResume posts the chain again.
        if (MyApplication.isActive()) {
            // If permission is missing, the request has already been made and the flow continues
            // in onRequestPermissionsResult.
            if (checkStoragePermission()) {
                showInterstitialOrOpenMenu();
            }
        }
    }

    private void openMenu() {
        Intent mainIntent = new Intent(getApplicationContext(), MenuActivity.class);
        startActivity(mainIntent);
        // finish takes the splash off the back stack, so pressing back in the menu does not return
        // here.
        finish();
    }

    /**
     * The menu is opened from the listener's onAdClosed() callback, so when the ad is shown that
     * callback performs the hand-off.
     */
    private void loadInterstitialAd() {
        // A new interstitial is requested each time onCreate runs with ads enabled.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Load success and failure only call the superclass. A failed load leaves
                // isLoaded() false, so showInterstitialOrOpenMenu goes to the menu.
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openMenu();
            }

        });

    }

    /**
     * Goes straight to the menu when interstitialAd is null, meaning ads were off at onCreate, or
     * when its isLoaded() check returns false.
     */
    private void showInterstitialOrOpenMenu() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // After show() nothing else happens here, and the menu opens only from onAdClosed.
            interstitialAd.show();
        } else {
            openMenu();
        }
    }

    /**
     * Returns true at once when the permission is granted or on API levels below 23. Otherwise it
     * starts the system request with request code 1 and returns false.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new
                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = new AppPreferences(getApplicationContext());
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, appVersion stays null and startup continues.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This reads the static flag before this activity's onResume refreshes it, so the
        // interstitial is requested only if an earlier write or the initial value left it true.
        if (AdConfig.enabled) {
            loadInterstitialAd();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes pending postDelayed callbacks skip navigation, and they are
        // dropped, since onResume posts the flow again.
        MyApplication.deactivate();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is read. An interrupted request
        // delivers none and counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            // Calls showAdOrContinue again, which re-checks the active flag and the now-granted
            // permission before going on.
            showAdOrContinue();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Accept Permission")
                    .setMessage("App need to access storage permission for download or share image. Please go to settings and allow storage permission")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's page in system settings, where storage can be
                            // granted by hand. When the user returns, onResume posts the timed
                            // chain again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the splash without opening the menu.
                            finish();
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activate();

        // The flag is recomputed on every resume and shared through the static field with the
        // fragments that read it.
        AdConfig.enabled = new NetworkChecker(getApplicationContext()).isConnected();
        if (AdConfig.enabled) {
            handler.postDelayed(new Runnable() {
                public void run() {

                    //fire service
                    Intent intent = new Intent(SplashActivity.this, RegistrationIntentService.class);
                    // The registration service starts on each connected resume once the 1000 ms
                    // delay has passed.
                    startService(intent);

                    if (MyApplication.isActive()) {
                        // When a forced update is flagged, the dialog replaces the ad-and-menu
                        // path, and each of its buttons ends in finish.
                        if (preferences.isForceUpdate()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            // Not cancellable, so back presses and outside taps cannot skip the
                            // update choice.
                            builder.setCancelable(false);
                            builder.setTitle("Update App");
                            builder.setMessage("Please update the Application to latest version to continue.");
                            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = getPackageName();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getApplicationContext(), "No app store found on this device", Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            // The 5500 ms come on top of the first 1000 ms, so a connected launch
                            // waits about 6.5 s before showAdOrContinue, against 3 s on the
                            // offline branch.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    showAdOrContinue();
                                }
                            }, 5500);
                        }


                    }

                }
            }, 1000);

        } else {
            // The offline path skips the registration service and the update check and only waits
            // 3000 ms.
            handler.postDelayed(new Runnable() {
                public void run() {
                    showAdOrContinue();
                }
            }, 3000);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
