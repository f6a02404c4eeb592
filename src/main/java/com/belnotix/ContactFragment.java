/*
 * Builds the contact screen. onCreateView binds the two inputs and the submit button, refreshes
 * the shared AdConfig.enabled flag from connectivity and decides whether to request a banner. The
 * submit listener checks the subject before the message, so with both empty only "Enter Subject"
 * shows. Only when both are non-empty does it toast and call sendEmail, which reads the inputs'
 * text at that moment.
 */
package com.belnotix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Collects a subject and message and hands them to a mail app addressed to preferences.getEmail().
 */
public class ContactFragment extends Fragment {

    private EditText messageInput, subjectInput;
    private Button submitButton;
    private AdView adView;
    AppPreferences preferences;

    public ContactFragment() {
        // Required empty public constructor
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses. The address
        // is read from preferences each time a message is sent.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto",preferences.getEmail(), null));

        intent.putExtra(Intent.EXTRA_SUBJECT, subjectInput.getText().toString());
        intent.putExtra(Intent.EXTRA_TEXT, messageInput.getText().toString());
        // createChooser shows a picker titled "Send Email" instead of opening a default app
        // directly.
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    /**
     * The banner stays as the layout set it until the listener's onAdLoaded() callback makes it
     * visible.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F").build();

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
        View view = inflater.inflate(R.layout.fragment_fragment_contact, container, false);
        messageInput = view.findViewById(R.id.edtMessage);
        subjectInput = view.findViewById(R.id.edtSubject);
        submitButton = view.findViewById(R.id.btnSubmit);

        // preferences must be set here because sendEmail, run from the submit listener, reads the
        // address from it.
        preferences = new AppPreferences(getActivity());
        adView = view.findViewById(R.id.adView);

        // Writes the static AdConfig.enabled, which the other screens share, so each onCreateView
        // overwrites it with connectivity as it is at that moment.
        AdConfig.enabled = new NetworkChecker(getActivity()).isConnected();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only tests for zero length, so a subject made only of spaces
                // passes this check.
                if (TextUtils.isEmpty(subjectInput.getText().toString())) {
                    Toast.makeText(getActivity(), "Enter Subject", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    Toast.makeText(getActivity(), "Enter Message", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"submit", Toast.LENGTH_SHORT).show();

                    sendEmail();

                }
            }
        });

        // A banner is requested only when both the ads preference and the connectivity flag are
        // true.
        if (preferences.isAds()) {
            if (AdConfig.enabled) {
                //show ad
                loadAd();
            }
        }
        return view;
    }

}
