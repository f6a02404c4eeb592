/*
 * Shows the user's favourite images, read once from Realm in onCreate, in a ViewPager that opens
 * at the index passed as the "pos" extra. The Download and Share buttons both call saveOrShare: it
 * reuses a file already in the "wishes" directory, or fetches it with PRDownloader behind a
 * progress dialog, then either shares it through a FileProvider URI or shows a dialog that offers
 * to open it. The Favourite button deletes the current image from Realm and closes the screen.
 * Banner and native ads are requested in onCreate only when preferences allow ads and the device
 * is connected. The native ad is kept in a field and only drawn later, into the download dialog.
 */
package com.belnotix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import androidx.viewpager.widget.ViewPager;

import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnotix.adapter.ImagePagerAdapter;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.Progress;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen for browsing, downloading, sharing and removing favourite images. Most fields are set in
 * onCreate and read later by the click handlers.
 */
public class FavImagePreviewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TextView toolbarTitle, downloadText, shareText, favText, progressText;
    private ImagePagerAdapter adapter;
    /**
     * Starts as the "pos" extra, then is overwritten with the pager's current page before each
     * action, so it always names the image being acted on.
     */
    private int position;
    /**
     * Holds the Realm results copied into a plain list in onCreate; pager pages index into it
     * directly.
     */
    private ArrayList<FavImage> images = new ArrayList<>();
    private Realm realm;
    AppPreferences preferences;
    private Dialog progressDialog;
    private DonutProgress donutProgress;
    /**
     * Set on every saveOrShare call from the current page's URL.
     */
    private String imageUrl, fileName;
    private File outputFile;
    /**
     * Records which button was pressed last; saveOrShare receives the same value as its argument.
     */
    private String action = "download";
    private LayoutInflater inflater;
    /**
     * Set by the native ad load listener and cleared on load failure, so it is null until an ad
     * arrives or after a failed request.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Inflated anew on each showNativeAd call while ads are on. Each dialog gets a view with no
     * parent, since a view already inside one dialog cannot be added to another.
     */
    private View nativeAdView;

    private String className = FavImagePreviewActivity.class.getName();

    /**
     * Copies the ad's assets into the child views that showNativeAd registered. Headline, body and
     * call-to-action are set unconditionally. The icon is made INVISIBLE when absent, keeping its
     * space, while price, store, rating and advertiser are made GONE so the layout collapses.
     * setNativeAd runs last, once every asset view is filled.
     */
    private void populateNativeAdView(UnifiedNativeAd item,
                                      UnifiedNativeAdView adView) {

        adView.setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(item.getHeadline());
        ((TextView) adView.getBodyView()).setText(item.getBody());
        ((Button) adView.getCallToActionView()).setText(item.getCallToAction());
        NativeAd.Image icon = item.getIcon();


        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // No price view.So Set to GONE
        if (item.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(item.getPrice());
        }

        // No store view.So Set to GONE
        if (item.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(
                    item.getStore());
        }

        // No star rating View.So Set to GONE
        if (item.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    item.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // No Advertiser view.So Set to GONE
        if (item.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(item.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attach The Native Ad to The Native Ad View
        adView.setNativeAd(item);
    }

    /**
     * Builds the "Downloaded" dialog. showNativeAd runs first so nativeAdView reflects the latest
     * loaded ad before it is placed in the dialog.
     */
    private void showDownloadedDialog(final File file) {

        showNativeAd();

        AlertDialog.Builder builder = new AlertDialog.Builder(FavImagePreviewActivity.this);
        builder.setTitle("Downloaded");
        builder.setMessage("Your image successfully saved to " + file.getAbsolutePath());

        // nativeAdView stays null while ads are off and none was ever inflated, and then the
        // dialog shows only its message. When no ad has loaded, the view is attached but GONE.
        if (nativeAdView != null) {
            builder.setView(nativeAdView);
        }


        // Open hands the File itself to ImageShowActivity under the "outputfile" key; File is
        // Serializable, so it fits in an intent extra.
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), ImageShowActivity.class);
                intent.putExtra("outputfile", file);
                startActivity(intent);
            }
        });
        // Cancel has no listener and only dismisses the dialog.
        builder.setNegativeButton("Cancel", null).create().show();
    }


    /**
     * Resolves the current page's image to a local file and then shares it or shows the download
     * dialog, depending on actionType. A file that already exists is used at once, with no network
     * call. Otherwise it is downloaded first and the same branch runs once the download completes.
     */
    private void saveOrShare(final String actionType) {
        position = viewPager.getCurrentItem();
        imageUrl = images.get(position).getImageUrl();
        fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

        // Directories are created before the path is built, so the exists check and the download
        // target share a location that is known to exist.
        AdConfig.createDirectories();
        File directory = AdConfig.getDirectory("wishes");
        outputFile = new File(directory + "/", fileName);
        // The listeners capture this final copy because the outputFile field is reassigned if
        // another button press happens while a download is running.
        final File file = outputFile;
        if (outputFile.exists()) {

            // Handle the success result
            if (actionType.equals("share")) {
                shareImage(outputFile);
            } else {
                showDownloadedDialog(outputFile);
            }
        } else {
            // Start the download process
            PRDownloader.download(
                    images.get(position).getImageUrl(),
                    directory + "/",
                    fileName
            ).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    // Shown on resume as well as on start, so the dialog reappears after any
                    // pause.
                    progressDialog.show();
                    progressText.setText("Downloading..");
                }
            }).setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                }
            }).setOnCancelListener(new OnCancelListener() {
            }).setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // The multiplication is done in long, so large byte counts cannot overflow
                    // int. For example, 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000
                    // = 50.
                    int totalProgress = (int) (progress.currentBytes * 100L / progress.totalBytes);
                    donutProgress.setProgress(totalProgress);
                }
            }).start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    progressText.setText("Download Successfully");
                    // The 500 ms delay keeps "Download Successfully" visible in the dialog before
                    // it is dismissed and the share or dialog step runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Handle the success result
                            if (actionType.equals("share")) {
                                shareImage(file);
                            } else {
                                showDownloadedDialog(file);
                            }
                        }
                    }, 500);

                }

                @Override
                public void onError(com.downloader.Error error) {
                    // On failure the progress dialog is closed and only a toast is shown; neither
                    // share nor the dialog runs.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Wraps the file in a content URI under the "com.belnotix.provider" authority, which must
     * match the FileProvider declared for the app. It then offers it to any app that handles
     * ACTION_SEND through a chooser. The MIME type is fixed as image/jpeg.
     */
    private void shareImage(File outputFile) {
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                "com.belnotix.provider", outputFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Runs only while preferences.isImage() is true. It first spotlights the Favourite button;
     * clicking, long-clicking or dismissing that starts the Share tour, and any event of the Share
     * tour starts the Download tour. Only the Download tour's events call hideImage, so leaving
     * before reaching it shows the hints again next time.
     */
    private void showTapHints() {

        if (preferences.isImage()) {

            SpannableString text = new SpannableString("Tap Download to save this photo to your phone. " +
                    "After downloading you can access it from gallery/photos app on your phone.\n" +
                    "(click to dismiss)");
            // Underlines the final 13 characters of the message, which fall inside its closing
            // "(click to dismiss)" line.
            text.setSpan(new UnderlineSpan(), text.length() - 13, text.length(), 0);
            final TapTargetSequence downloadTour = new TapTargetSequence(FavImagePreviewActivity.this)
                    .targets(new TapTarget[]{
                            TapTarget.forView(downloadText, "Download Picture Quote", text)
                                    .targetCircleColor(android.R.color.white)
                                    .transparentTarget(true)
                                    .id(2)

                    })
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {

                            // All three Download tour callbacks mark the image hints as seen, so
                            // any way the last tour ends stops the hints from showing again.
                            preferences.hideImage();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget target) {
                            preferences.hideImage();
                        }

                        @Override
                        public void onSequenceStep(TapTarget target, boolean targetClicked) {
                            preferences.hideImage();
                        }
                    });

            SpannableString text2 = new SpannableString("Tap Share to share this quote via WhatsApp," +
                    " Facebook, Instagram and other available sharing apps on your phone.\n" +
                    "(click to dismiss)");
            // Same 13-character underline rule as the Download hint text.
            text2.setSpan(new UnderlineSpan(), text2.length() - 13, text2.length(), 0);
            final TapTargetSequence shareTour = new TapTargetSequence(FavImagePreviewActivity.this)
                    .targets(new TapTarget[]{
                            TapTarget.forView(shareText, "Share Quote", text2)
                                    .targetCircleColor(android.R.color.white)
                                    .transparentTarget(true)
                                    .id(2)

                    })
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {

                            // The Download tour starts whichever way the Share tour ends,
                            // cancelled or completed.
                            downloadTour.start();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget target) {

                            downloadTour.start();
                        }

                        @Override
                        public void onSequenceStep(TapTarget target, boolean targetClicked) {

                            downloadTour.start();
                        }
                    });

            SpannableString text3 = new SpannableString("Tap Favourite to add this quote to your favourites." +
                    " You can always access them anytime by opening favourites from main menu.\n" +
                    "(click to dismiss)");
            text3.setSpan(new UnderlineSpan(), text3.length() - 13, text3.length(), 0);
            // Looks up the Favourite view by id again rather than through favText; both refer to
            // R.id.txtFav.
            TapTargetView.showFor(FavImagePreviewActivity.this, TapTarget.forView(findViewById(R.id.txtFav), "Mark as Favourite", text3)
                            .cancelable(true)
                            .drawShadow(true)
                            .targetCircleColor(android.R.color.white)
                            .titleTextDimen(R.dimen.title_text_size)
                            .tintTarget(false),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView tapView) {
                            super.onTargetClick(tapView);
                            // Each of the three callbacks dismisses the view and starts the Share
                            // tour, so the chain continues however the spotlight is closed.
                            tapView.dismiss(true);
                            shareTour.start();
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView tapView, boolean userInitiated) {
                            tapView.dismiss(true);
                            shareTour.start();
                        }


                        @Override
                        public void onTargetLongClick(TapTargetView tapView) {
                            super.onTargetLongClick(tapView);
                            tapView.dismiss(true);
                            shareTour.start();
                        }
                    }
            );

        }


    }

    /**
     * The banner stays hidden until the load callback makes it visible. The request registers a
     * fixed test device id.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F")
                .build();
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
     * Requests one unified native ad with the unit id from resources. Nothing is displayed here.
     * Success stores the ad in nativeAd and failure nulls it, and showNativeAd reads that field
     * when the download dialog opens.
     */
    private void loadNativeAd() {


        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                nativeAd = unifiedNativeAd;

            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging, altering the UI, and so on.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                nativeAd = null;
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();

        // Only one ad is requested; the loaded listener overwrites nativeAd each time it is
        // called.
        int NUMBER_OF_ADS = 1;

        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);

    }

    /**
     * Does nothing when ads are off in preferences, which leaves nativeAdView as it was. Otherwise
     * it inflates a fresh ad layout. When an ad is loaded, it registers each asset view with the
     * UnifiedNativeAdView before populateNativeAdView fills them; when none is loaded, it hides
     * the layout.
     */
    private void showNativeAd() {
        if (preferences.isAds()) {
            inflater = LayoutInflater.from(FavImagePreviewActivity.this);
            // A null root means the view has no parent and no layout params until the AlertDialog
            // adopts it.
            nativeAdView = inflater.inflate(R.layout.ad_unified, null);

            if (nativeAdView != null) {
                if (nativeAd != null) {
                    // Getting Container Layout From The Layout XML File
                    UnifiedNativeAdView unifiedNativeAdView = nativeAdView.findViewById(R.id.ad_view);
                    unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
                    unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                    unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                    unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                    unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
                    unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                    unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                    unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                    unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

                    populateNativeAdView(nativeAd, unifiedNativeAdView);
                }
                else {
                    // With no loaded ad the view is still handed to the dialog, but GONE takes up
                    // no space.
                    nativeAdView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image_preview);

        preferences = new AppPreferences(FavImagePreviewActivity.this);

        // Writes a static flag shared with other classes, refreshed from current connectivity each
        // time this screen is created.
        AdConfig.adsEnabled = new NetworkChecker(getApplicationContext()).isConnected();

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(face);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setSelected(true);
        toolbarTitle.setText("Quotes");

        viewPager = findViewById(R.id.viewPagerPreview);
        downloadText = findViewById(R.id.txtDownload);
        shareText = findViewById(R.id.txtShare);
        favText = findViewById(R.id.txtFav);

        // The "pos" extra must be present and boxed as an Integer. A missing extra makes the
        // unboxing throw, and another type fails the cast.
        position = (Integer) getIntent().getExtras().get("pos");

        // Realm is initialised before DatabaseHelper is asked for its Realm instance and the
        // favourite query.
        Realm.init(FavImagePreviewActivity.this);
        realm = DatabaseHelper.getInstance(FavImagePreviewActivity.this).getRealm();
        RealmResults<FavImage> imgList = DatabaseHelper.getInstance(this).getFavImages();
        images.clear();
        // The Realm results are copied element by element into the images list, which the adapter
        // and click handlers index by pager position.
        for (int i = 0; i < imgList.size(); i++) {
            images.add(imgList.get(i));
        }

        //------------Download Dialog Progress method--------------------
        progressDialog = new Dialog(FavImagePreviewActivity.this);
        View dialogView = LayoutInflater.from(FavImagePreviewActivity.this).inflate(R.layout.raw_progress, null);
        progressDialog.setContentView(dialogView);
        // A transparent window background lets only the progress layout's own shape show.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        donutProgress = dialogView.findViewById(R.id.donut_progress);
        progressText = dialogView.findViewById(R.id.txtRawProgress);

        favText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_fav, 0, 0);

        // With no favourites the pager gets no adapter and stays empty.
        if (images.size() > 0) {
            adapter = new ImagePagerAdapter(FavImagePreviewActivity.this, R.layout.raw_image_preview, images);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }


        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "share";
                saveOrShare(action);
            }
        });

        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "download";
                saveOrShare(action);
            }
        });


        // The listener does nothing; every action reads the current page from viewPager on demand.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the page currently shown, not the one the screen opened at.
                position = viewPager.getCurrentItem();
                Log.e("pos", String.valueOf(position));
                final int id = images.get(position).getId();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Deletes every FavImage row with that id, then closes the screen. The
                        // in-memory list and the pager are never refreshed after a removal.
                        realm.where(FavImage.class).equalTo("id", id).findAll().deleteAllFromRealm();
                        finish();
                    }
                });
            }
        });

        showTapHints();

        // Both ads need the user's ad preference and the connectivity result from above.
        if (preferences.isAds() && AdConfig.adsEnabled) {
            loadBannerAd();
            loadNativeAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
