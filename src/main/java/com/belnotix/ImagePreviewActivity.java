/*
 * Shows the images of one category in a swipeable pager and lets the user download, share or
 * favourite the image on screen, fetching further pages as the last image is reached. onCreate
 * reads the starting list, position and category from the intent extras; when that list is empty
 * it asks the server for page one through loadImages, whose callbacks hand off to refreshImages to
 * rebuild or refresh the adapter. The download and share buttons both go through downloadImage,
 * which reuses a saved file or fetches it with PRDownloader. It then shares the file through a
 * FileProvider URI or opens a dialog that may embed the native ad stored earlier by loadNativeAd.
 * The favourited flag mirrors the Realm favourites for the current page, and the pending Retrofit
 * call is kept in request so that onStop can cancel it.
 */
package com.belnotix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnotix.adapter.ImagePagerAdapter2;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;
import com.belnotix.model.QuoteResponse;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {
    ViewPager viewPager;
    ImagePagerAdapter2 adapter;
    TextView shareButton,favButton,downloadButton;
    AppPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Local file for the image last chosen for download or share; downloadImage sets it on each
     * call.
     */
    private File imageFile;
    private TextView progressText;
    private DonutProgress donutProgress;
    private Dialog downloadDialog;
    private String imageUrl,fileName;
    /**
     * Index of the page last acted on; the favourite transactions read images.get(position) with
     * it.
     */
    private int position;
    private Realm realm;
    /**
     * List shown by the adapter: a page-1 response replaces it with a new list, and later pages
     * are appended to it in place.
     */
    ArrayList<QuoteResponse.ImageItem> images = new ArrayList<>();
    /**
     * True when the current page's image is stored as a favourite; it decides whether a tap on the
     * favourite button deletes or adds.
     */
    private boolean favourited=false;
    private String className=ImagePreviewActivity.class.getName();
    private ApiService service;
    /**
     * Turns false once a page comes back with no images, after which reaching the last page no
     * longer triggers a fetch.
     */
    private boolean hasMore=true;
    /**
     * Sent as the search term of every getImages call; nothing in this class changes it from
     * empty.
     */
    private String query="";
    /**
     * Number of the last page requested; onCreate derives it from the size of the list passed in,
     * and onFailure rolls it back by one.
     */
    private int pageCount;
    /**
     * Latest call started by loadImages; only this one is cancelled in onStop.
     */
    private Call request;
    private String categoryId;
    private String categoryName;
    private ArrayList<QuoteResponse.ImageItem> moreImages=new ArrayList<>();
    private TextView titleView;
    private Toolbar toolbar;

    private LayoutInflater inflater;
    private View nativeAdView;
    /**
     * Last native ad delivered by loadNativeAd, or null if none has arrived or the load failed;
     * read when the download dialog is built.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Either "download" or "share", passed to downloadImage as its mode.
     */
    private String action="download";
    /**
     * Copies the ad's headline, body and button text into the views registered on adView, then
     * handles each optional asset. For icon, price, store, rating and advertiser, a missing value
     * hides its view and a present value fills and shows it. The registration done in
     * inflateNativeAd must come first, because every getter here is cast and used without a null
     * check.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        adView.setVisibility(View.VISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // A missing icon uses INVISIBLE, so it keeps its space in the layout, while the other
            // missing assets use GONE and collapse.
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

        // Bound only after all assets are filled, so the ad view is tied to this ad with its final
        // content.
        adView.setNativeAd(nativeAd);

    }
    /**
     * Wraps the file in a content URI from the FileProvider authority, so the receiving app can
     * read it without direct file access, and offers it through a chooser as an ACTION_SEND of
     * type image/jpeg.
     */
    private void shareFile(File imageFile){
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.belnotix.provider",imageFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }
    /**
     * Maps the current page's image to a local file named after the last path segment of its URL;
     * for example ".../uploads/abc.jpg" becomes "abc.jpg" in the "main" directory. If that file
     * already exists nothing is downloaded. Mode "share" opens the share chooser, and any other
     * mode shows the saved dialog.
     */
    private void downloadImage(final String  mode){
        // With an empty list the pager has no current item to index.
        if(images.size()==0){
            return;
        }
        position= viewPager.getCurrentItem();
        imageUrl=images.get(position).imageUrl;
        fileName=imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        Log.d("Name",fileName);
        AdConfig.createDirectories();
        File imageDir=AdConfig.getDirectory("main");
        imageFile=new File(imageDir+"/",fileName);
        // Final copy for the listeners below, so they act on this call's file even if a later tap
        // replaces imageFile.
        final File file=imageFile;
        if(imageFile.exists()){
           if(mode.equals("share")){
               shareFile(imageFile);
           }else {
               showDownloadedDialog(imageFile);
           }
        }else {
            // Saves into the same directory and name that were checked above, so the next tap on
            // this image finds the file and skips the network.
            PRDownloader.download(images.get(position).imageUrl, imageDir + "/", fileName)
                    .build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    downloadDialog.show();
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
                    // Uses long arithmetic before the cast; for example 512000 of 2048000 bytes
                    // gives 51200000 / 2048000 = 25 percent.
                    int percentDone = (int) (progress.currentBytes * 100L / progress.totalBytes);
                    donutProgress.setProgress(percentDone);
                }

            }).start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    progressText.setText("Download Successfully");
                    // Waits 500 ms so "Download Successfully" stays visible before the progress
                    // dialog closes and the share chooser or saved dialog opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            if(mode.equals("share")){
                                shareFile(file);
                            }else {
                                showDownloadedDialog(file);
                            }
                        }
                    }, 500);

                }

                @Override
                public void onError(Error error) {
                    // On failure the progress dialog closes and neither sharing nor the saved
                    // dialog follows.
                    downloadDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Can't Connect to server.Please try again later",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Calls inflateNativeAd first, so each dialog gets a newly inflated ad view, or a hidden one
     * when no ad has loaded.
     */
    private void showDownloadedDialog(final File file) {
        inflateNativeAd();
        AlertDialog.Builder builder=new AlertDialog.Builder(ImagePreviewActivity.this);
        builder.setTitle("Downloaded");
        builder.setMessage("Your image successfully saved to "+file.getAbsolutePath());
        // nativeAdView stays null unless inflateNativeAd has inflated it while ads were on; a view
        // whose ad never arrived is still attached, but it is hidden.
        if(nativeAdView!=null) {
            builder.setView(nativeAdView);
        }

        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(), ImageShowActivity.class);
                // The File goes in as a Serializable extra under the key "outputfile".
                intent.putExtra("outputfile",file);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", null);
       builder.create().show();
    }
    /**
     * Shows the progress dialog and requests the given page, passing the API key, the query, the
     * page number as a string and the category id. Both callbacks end in refreshImages, which
     * dismisses the dialog.
     */
    private void loadImages(final int page){
        progressDialog.show();
         request=service.getImages(AdConfig.getApiKey(getApplicationContext()),query,String.valueOf(page),categoryId);
        if(request!=null){
            request.enqueue(new Callback<QuoteResponse>() {
                @Override
                public void onResponse(Call<QuoteResponse> call, Response<QuoteResponse> response) {
                    if(response.code()==200){
                        // A status of "1" counts as success; any other status shows the server's
                        // message and leaves the list unchanged.
                        if(response.body().status.equals("1")){
                            // Page 1 replaces the list object, while later pages are appended to
                            // the existing list that the adapter already holds.
                            if(page==1){
                                images=response.body().images;
                            }else {
                                moreImages=response.body().images;
                                images.addAll(moreImages);
                            }
                            // An empty page marks the end of the data, so onPageSelected stops
                            // requesting more.
                            if(response.body().images.size()==0){
                                hasMore=false;
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),response.body().message,Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Can't Connect to server.Please try again later",Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every response, including errors, so the progress dialog never
                    // stays up after a reply.
                    refreshImages(page);
                }

                @Override
                public void onFailure(Call<QuoteResponse> call, Throwable t) {
                    t.printStackTrace();
                    // The page was not fetched (or was cancelled in onStop), so it is asked for
                    // again when the last image is reached next time.
                    pageCount=page-1;
                    Toast.makeText(getApplicationContext(),"Can't Connect to server.Please try again later",Toast.LENGTH_SHORT).show();
                    refreshImages(page);
                }
            });
        }
    }
    /**
     * Closes the loading dialog if it is open and then updates the pager. Page 1 needs a new
     * adapter because images may now be a different list object, while later pages changed the
     * same list in place, so a notify is enough.
     */
    private void refreshImages(int page){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(images.size()>0){
            if(page==1){
                adapter=new ImagePagerAdapter2(ImagePreviewActivity.this,R.layout.raw_image_preview,images);
                viewPager.setAdapter(adapter);
                // Jumps to the first image and calls updateFavButton directly, so the button
                // matches that image without waiting for a page-change event.
                viewPager.setCurrentItem(0);
                updateFavButton(0);
            }else {
                adapter.notifyDataSetChanged();
            }
        }else {
            // Reached whenever the list is still empty after a load, including after errors.
            Toast.makeText(getApplicationContext(),"There are no items to display :( ",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Looks up the image's id in the favourites store; ic_add_fav marks a stored favourite and
     * ic_fav an unstored one, and favourited is set to match.
     */
    private void updateFavButton(int position) {
        int id=images.get(position).id;
        FavImage favImage= DatabaseHelper.getInstance(ImagePreviewActivity.this).getFavImage(id);
         if(favImage!=null) {
             // Checks a second time that the stored record has the same id before treating it as a
             // favourite.
             if(favImage.getId()==images.get(position).id) {
                 favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_fav, 0, 0);
                 favourited=true;
             }else {
                 favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
                 favourited=false;
             }
         }else {
             favourited=false;
             favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
         }
    }
    /**
     * This runs only while preferences.isImage() holds. The favourite target shows first, then the
     * share sequence, then the download sequence. Every outcome of the last step calls hideImage.
     */
    private void showTutorial(){
        if(preferences.isImage()){
            SpannableString tip=new SpannableString("Tap Download to save this photo to your phone. After downloading you can access it from gallery/photos app on your phone.\n(click to dismiss)");
            tip.setSpan(new UnderlineSpan(),tip.length()-13,tip.length(),0);

                // Built first but started only from the share sequence's listener, which is why it
                // is declared final for capture.
                final TapTargetSequence downloadTutorial=new TapTargetSequence(ImagePreviewActivity.this)
                        .targets(TapTarget.forView(downloadButton,"Download Picture Quote",tip).targetCircleColor(android.R.color.white).transparentTarget(true).id(2)).continueOnCancel(true)
                        .listener(new TapTargetSequence.Listener() {
                            @Override
                            public void onSequenceFinish() {
                                preferences.hideImage();
                            }

                            @Override
                            public void onSequenceCanceled(TapTarget target) {
                                preferences.hideImage();
                            }

                            @Override
                            public void onSequenceStep(TapTarget target, boolean targetClicked) {
                                // hideImage also runs on each step, so the flag clears as soon as
                                // the single download target is passed, even if finish or cancel
                                // does not follow.
                                preferences.hideImage();
                            }
                        });
            tip=new SpannableString("Tap Share to share this quote via WhatsApp, Facebook, Instagram and other available sharing apps on your phone.\n" +
                    "(click to dismiss)");
            tip.setSpan(new UnderlineSpan(),tip.length()-13,tip.length(),0);

                // Each of its callbacks starts the download sequence, so the chain moves on
                // however the share target is left.
                final TapTargetSequence shareTutorial=new TapTargetSequence(ImagePreviewActivity.this)
                         .targets(TapTarget.forView(shareButton,"Share Quote",tip).targetCircleColor(android.R.color.white).transparentTarget(true).id(2)).continueOnCancel(true)
                         .listener(new TapTargetSequence.Listener() {
                             @Override
                             public void onSequenceFinish() {
                                  downloadTutorial.start();
                             }

                             @Override
                             public void onSequenceCanceled(TapTarget target) {
                                 downloadTutorial.start();
                             }

                             @Override
                             public void onSequenceStep(TapTarget target, boolean targetClicked) {
                                  downloadTutorial.start();
                             }
                         });
            tip=new SpannableString("Tap Favourite to add this quote to your favourites. You can always access them anytime by opening favourites from main menu.\n" +
                    "(click to dismiss)");
            tip.setSpan(new UnderlineSpan(),tip.length()-13,tip.length(),0);
            // The favourite target is shown directly with TapTargetView; a click, a long click and
            // a dismissal each close it and start the share sequence.
            TapTargetView.showFor(ImagePreviewActivity.this,
                    TapTarget.forView(findViewById(R.id.txtFav),"Mark as Favourite",tip).cancelable(true)
                            .drawShadow(true).targetCircleColor(android.R.color.white).titleTextDimen(R.dimen.title_text_size).tintTarget(false), new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            view.dismiss(true);
                            shareTutorial.start();
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                            view.dismiss(true);
                            shareTutorial.start();
                        }

                        @Override
                        public void onTargetLongClick(TapTargetView view) {
                            super.onTargetLongClick(view);
                            view.dismiss(true);
                            shareTutorial.start();
                        }
                    });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Global flag set from connectivity each time this screen is created; together with the
        // ads preference, it decides whether ads load below.
        AdConfig.enabled=new NetworkChecker(getApplicationContext()).isConnected();
        preferences=new AppPreferences(ImagePreviewActivity.this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        service= RetrofitClient.getClient().create(ApiService.class);
         // The intent must carry extras with the keys "cat_nm", "cat_id", "pos" and "arrayList".
         categoryName=getIntent().getExtras().getString("cat_nm");
         categoryId=getIntent().getExtras().getString("cat_id");
        Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/Raleway-Regular.ttf");
        toolbar =  findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView.setSelected(true);
        titleView.setTypeface(typeface);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(categoryName);



        // The download dialog is built once and reused for every download; donutProgress and
        // progressText point into its layout.
        downloadDialog =new Dialog(ImagePreviewActivity.this);
        View progressLayout= LayoutInflater.from(getApplicationContext()).inflate(R.layout.raw_progress,null);
        downloadDialog.setContentView(progressLayout);
        downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        donutProgress=progressLayout.findViewById(R.id.donut_progress);
        progressText=progressLayout.findViewById(R.id.txtRawProgress);
        // Realm is initialised before DatabaseHelper hands out its Realm instance and before any
        // favourite lookup.
        Realm.init(ImagePreviewActivity.this);
        realm=DatabaseHelper.getInstance(this).getRealm();
        viewPager=findViewById(R.id.viewPagerPreview);
        shareButton=findViewById(R.id.txtShare);
        favButton=findViewById(R.id.txtFav);
        downloadButton=findViewById(R.id.txtDownload);
        // Read through toString and parsed, so the position works whether it was stored as a
        // number or as text.
        position=Integer.parseInt(getIntent().getExtras().get("pos").toString());
        images = (ArrayList<QuoteResponse.ImageItem>) getIntent().getExtras().get("arrayList");
        if(images.size()>0){
            adapter=new ImagePagerAdapter2(ImagePreviewActivity.this,R.layout.raw_image_preview,images);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            updateFavButton(position);
            // Treats every 20 items as one page, rounding up; for example 45 images give pageCount
            // 3, so the next fetch asks for page 4.
            pageCount=(int)Math.ceil(images.size()/20.0);
        }else {
            // The pre-increment turns pageCount 0 into a first request for page 1; the toast
            // appears straight away, before that request returns.
            loadImages(++pageCount);
            Toast.makeText(getApplicationContext(),"There are no items to display :( ",Toast.LENGTH_SHORT).show();
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action="download";
                downloadImage(action);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action="share";
                downloadImage(action);
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(images.size()==0){
                    return;
                }
                // The tapped page is captured here because the transactions below index images
                // with it.
                position=viewPager.getCurrentItem();
                // favourited reflects the current page, as last set by updateFavButton or by a
                // previous tap.
                if(favourited){
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Delete all matches
                            realm.where(FavImage.class).equalTo("id", images.get(position).id).findAll().deleteAllFromRealm();
                        }
                    });
                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
                    favourited=false;
                }else {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Add to favourites
                            realm.copyToRealm(new FavImage(images.get(position).id,images.get(position).imageUrl));
                        }
                    });
                    // The icon and flag change right after the transaction, without looking the
                    // record up again.
                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_fav, 0, 0);
                    favourited=true;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateFavButton(position);
                // Landing on the last image while hasMore holds requests the next page. pageCount
                // is raised before the call, and onFailure lowers it again.
                if(position==images.size()-1){
                    if(hasMore){
                        pageCount=pageCount+1;
                        loadImages(pageCount);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called on every creation; it has no effect once the tutorial preference is cleared.
        showTutorial();
        // Both ad types load only when the ads preference is on and the device was online at
        // creation.
        if(preferences.isAds()&& AdConfig.enabled) {
            loadBannerAd();
            loadNativeAd();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Cancels only the call kept in request; a cancelled call still reaches onFailure, which
     * dismisses the progress dialog.
     */
    private void cancelRequest(){
        if(request!=null){
            request.cancel();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here prevents a late reply from updating the pager after the screen stops.
        cancelRequest();
    }
    private void loadBannerAd(){
        // The request marks one device as a test device.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F")
                .build();
        final AdView adView=findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Requests a single native ad. Success stores it in nativeAd and failure clears nativeAd;
     * nothing is shown here. The ad is used only when a saved dialog is built, so a dialog opened
     * before the load completes gets a hidden ad view.
     */
    private void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.native_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAd = unifiedNativeAd;
            }

        });

        final AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                nativeAd = null;
            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
    /**
     * Inflates a new ad layout on every call, because an Android view can have only one parent and
     * each dialog needs its own. Nothing is inflated while the ads preference is off.
     */
    private void inflateNativeAd(){
        if(preferences.isAds()){
            inflater = LayoutInflater.from(this);
            nativeAdView=inflater.inflate(R.layout.ad_unified, null);
            if(nativeAdView!=null){
                if(nativeAd!=null){
                    // Registers each asset view with the UnifiedNativeAdView so that
                    // populateNativeAd can reach it through the matching getter; this has to
                    // happen before that call.
                    UnifiedNativeAdView adView=nativeAdView.findViewById(R.id.ad_view);
                    adView.setMediaView(adView.findViewById(R.id.ad_media));
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    populateNativeAd(nativeAd,adView);
                }else {
                    // With no loaded ad, the inflated view is hidden but still set on the dialog
                    // by showDownloadedDialog.
                    nativeAdView.setVisibility(View.GONE);
                }
            }

        }
    }
}
