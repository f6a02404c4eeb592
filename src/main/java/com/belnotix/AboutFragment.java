package com.belnotix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AboutFragment extends Fragment {

    private AppPreferences preferences;
    WebView webView;
    private AdView adView;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * The banner is only made visible in the listener's onAdLoaded() callback.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("341912B163825B8E63288A160E76BF23").build();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Overwrites the shared static flag with the current connection state before the ad
        // decision below.
        AdConfig.enabled = new NetworkChecker(getActivity()).isConnected();
        preferences = new AppPreferences(getActivity());
        webView = view.findViewById(R.id.txtAbout);
        adView = view.findViewById(R.id.adView);
        // Fully transparent background lets the layout behind the text show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);

        // About text is trimmed and wrapped as the HTML body.
        String aboutValue = "<html><body>" + preferences.getAbout().trim() + "</body></html>";

        webView.loadDataWithBaseURL(null, aboutValue, null, "utf-8", null);
        // Both connectivity and preferences.isAds() must be true for the banner to load.
        if (AdConfig.enabled) {
            if (preferences.isAds()) {
                loadAd();
            }

        }

        return view;
    }

}
