/*
 * Shows the privacy policy page: onCreateView inflates the layout, makes the WebView background
 * transparent, enables JavaScript, starts loading a fixed remote page and returns the root view.
 */
package com.belnotix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class PrivacyPolicyFragment extends Fragment {
    WebView webView;
    private AppPreferences pref;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        pref = new AppPreferences(getActivity());
        webView = root.findViewById(R.id.txtAbout);
        // Transparent, so the fragment's own background shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is turned on before loadUrl, so scripts on the page run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.studio.example/privacy/privacy_quotes_creator.html");
        return root;
    }
}
