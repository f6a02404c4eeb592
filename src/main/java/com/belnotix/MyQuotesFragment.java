/*
 * Shows the files saved in the app's "main" directory as a three-column grid, with a banner ad
 * when ads are enabled and the device is online. Each onResume checks the storage permission
 * first. If it is granted, the list is rebuilt from disk; otherwise the permission is requested,
 * and onRequestPermissionsResult either loads the list or offers a dialog that opens the app's
 * settings.
 */
package com.belnotix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.SavedImageAdapter;
import com.belnotix.model.ImageItem;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

public class MyQuotesFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    ArrayList<ImageItem> images = new ArrayList<>();
    ArrayList<ImageItem> pendingImages = new ArrayList<>();
    TextView emptyText;
    private String tag = MyQuotesFragment.class.getName();
    private AppPreferences preferences;
    private AdView adView;
    SavedImageAdapter imageAdapter;

    /**
     * Rebuilds the list from scratch each time, so files added or deleted since the last visit
     * show up on returning to the screen.
     */
    private void loadImages() {
        images.clear();
        pendingImages.clear();
        // Directories are created first so that the listing below has a folder to read. listFiles
        // still returns null when the path is not a directory or cannot be read, which leaves the
        // list empty.
        AdConfig.createDirectories();
        File[] files = AdConfig.getDirectory("main").listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // Subfolders are skipped, so only plain entries become tiles, in the order
                // listFiles returns them, which is not guaranteed to be sorted.
                if (!files[i].isDirectory()) {
                    images.add(new ImageItem(files[i]));
                }
            }
        }
        // A new adapter each time, so a tile of a removed file does not stay on screen.
        imageAdapter = new SavedImageAdapter(getActivity(), R.layout.raw_images, images);
        recyclerView.setAdapter(imageAdapter);
        if (images.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading waits for the permission. When it is missing, hasStoragePermission has already
        // asked for it, and the answer arrives in onRequestPermissionsResult.
        if (hasStoragePermission()){
            loadImages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_quotes, container, false);

        // The online check runs here, before the ad decision below, so the banner request uses a
        // fresh value.
        AdConfig.isOnline = new NetworkChecker(getActivity()).isConnected();
        preferences = new AppPreferences(getActivity());
        adView = view.findViewById(R.id.adView);

        emptyText = view.findViewById(R.id.txtNoitemDisplay);
        recyclerView = view.findViewById(R.id.recyclerViewMyquotes);

        // Three columns; GridLayoutManager extends LinearLayoutManager, which is why the field's
        // type accepts it.
        layoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(layoutManager);

        if (preferences.isAds() && AdConfig.isOnline){
            loadAds();
        }

        return view;
    }

    /**
     * Only the first result is checked, matching the single permission requested with code 1. An
     * interrupted request delivers no results and counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(tag, "Permission: " + permissions[0] + "was " + grantResults[0]);
            loadImages();
        } else {
            // On a denial a dialog explains the need. Allow opens the settings page, and coming
            // back runs onResume, which checks the permission again.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Accept Permission")
                    .setMessage("App need to access storage permission for download or share image. Please go to settings and allow storage permission")
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // opens this app's settings page
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // NEW_TASK starts the settings screen in a task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    /**
     * Returns true at once before Android 6.0 (API 23), where storage permission is granted at
     * install. On later versions a missing grant both starts the request with code 1 and returns
     * false, so each call made while the permission is denied asks again.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.v(tag, "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                Log.v(tag, "Permission is granted");
                return true;
            }
        } else {
            Log.v(tag, "Permission is granted");
            return true;
        }
    }
}
