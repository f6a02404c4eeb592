/*
 * Shows one saved image file passed in the launching intent, and lets the user share it through a
 * content URI or delete it after a confirmation dialog. When ads are enabled in preferences and
 * the network checker reports a connection at creation, it loads a banner and prefetches one
 * native ad. The prefetched ad is stored in a field and only turned into a view, by showNativeAd,
 * when the delete dialog is built. The nativeAd and adContainer fields carry that state between
 * calls, so the native ad appears only if its load finished before the delete button was pressed.
 */
package com.belnotix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;

import java.io.File;

public class ImageShowActivity extends AppCompatActivity {
    AppPreferences preferences;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView imagePreview;
    private Button deleteButton;
    private Button shareButton;
    /**
     * File to preview, share and delete. It is read from the "outputfile" extra in onCreate, which
     * must run before any button handler uses it.
     */
    private File outputFile;
    private View adContainer;
    private LayoutInflater inflater;
    /**
     * Last native ad delivered by loadNativeAd. It is null before one arrives or after a failed
     * load, and showNativeAd reads it.
     */
    private UnifiedNativeAd nativeAd;
    private String logTag = ImageShowActivity.class.getName();

    /**
     * Fills the asset views that showNativeAd bound onto adView, so that binding must happen
     * first. Headline, body and call-to-action are set without null checks, while the optional
     * assets below are each shown or hidden by a null test.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,UnifiedNativeAdView adView) {

        adView.setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when they are missing.
        NativeAd.Image icon = nativeAd.getIcon();

        // A missing icon uses INVISIBLE, which keeps its space in the layout, while the other
        // missing assets use GONE and collapse.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    private void loadBannerAd() {
        // The request marks one device as a test device. The banner view is made visible only when
        // onAdLoaded fires.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("343C0697B8B679C78502F224AB3F5F9F").build();
        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a fresh ad view first, then shows a Yes/No dialog that carries it when one was
     * inflated. Yes deletes the file and closes the screen on success, or stays open with a toast
     * if delete returns false. If the file is already gone, Yes does nothing and the dialog just
     * closes.
     */
    private void confirmDelete(){
            showNativeAd();
            AlertDialog.Builder builder = new AlertDialog.Builder(ImageShowActivity.this);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure want to delete this image");

            // adContainer stays null while ads are off in preferences, so the dialog then shows
            // only the message.
            if(adContainer!=null)
                builder.setView(adContainer);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (outputFile.exists()) {
                        if (outputFile.delete()) {
                            System.out.println("file Deleted :" + outputFile.getPath());
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),"Failed to delete image",Toast.LENGTH_SHORT).show();
                            System.out.println("file not Deleted :" + outputFile.getPath());
                        }
                    }
                }
            }).setNegativeButton("No", null).show();

    }

    /**
     * Requests exactly one native ad. A success stores it in nativeAd for the next delete dialog,
     * and a failure clears it so that showNativeAd hides the container.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                nativeAd = ad;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Log the failure and forget the ad.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                nativeAd = null;
            }
        }).build()
                .loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Inflates a new ad layout on each call and binds each asset view by id onto the
     * UnifiedNativeAdView before populateNativeAdView fills them. Without a loaded ad the
     * container is still created but set to GONE, so the dialog shows no ad space.
     */
    private void showNativeAd(){
        if (preferences.isAds()) {
            inflater = LayoutInflater.from(this);
            adContainer = inflater.inflate(R.layout.ad_unified, null);
            if (adContainer != null) {
                if (nativeAd != null) {
                    UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad_view);
                    adView.setMediaView(adView.findViewById(R.id.ad_media));
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    populateNativeAdView(nativeAd, adView);
                } else {
                    // The native ad is not ready yet
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // Writes the connectivity result into the static AdConfig.enabled flag, which other
        // screens also read and overwrite; here it gates the ad loads at the end of onCreate.
        AdConfig.enabled=new NetworkChecker(getApplicationContext()).isConnected();
        preferences=new AppPreferences(this);
        // Needs the extra to be present and to be a File. With no extras getExtras returns null
        // and this throws NullPointerException; another type throws ClassCastException.
        outputFile=(File)getIntent().getExtras().get("outputfile");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setSelected(true);
        toolbarTitle.setText("Quote");
        imagePreview=findViewById(R.id.imgPreview);
        deleteButton=findViewById(R.id.btnPreviewDelete);
        shareButton=findViewById(R.id.btnPreviewShare);
        imagePreview.setImageURI(Uri.fromFile(outputFile));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the file in a content URI from the FileProvider registered under this
                // authority, so the receiving app can read it. The plain file URI is used only for
                // the local preview.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.belnotix.provider", outputFile);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sendIntent, "Share GIF"));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               confirmDelete();
            }
        });
        // Both ad loads need the preference and a connection. Otherwise nativeAd stays null and
        // the delete dialog carries no ad.
        if(preferences.isAds()&&AdConfig.enabled) {
            loadBannerAd();
            loadNativeAd();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

}
