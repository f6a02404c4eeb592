/*
 * Shows the user's favourite quotes, read once from Realm in onCreate, in a ViewPager that opens
 * at the "pos" extra. Each button acts on the page currently shown. Favourite deletes that quote
 * from Realm and closes the screen. Edit puts the quote and author into static fields on
 * CreateQuoteActivity before starting it, and Share sends the quote and author as plain text
 * through a chooser. A one-time chain of tap hints introduces the buttons, and a banner ad loads
 * only when preferences allow and the device is connected.
 */
package com.belnotix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.QuoteTextPagerAdapter;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavQuote;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavQuotePreviewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    TextView favText, editText, shareText;
    QuoteTextPagerAdapter adapter;
    /**
     * Holds the Realm results copied into a plain list in onCreate; pager pages index into it
     * directly.
     */
    private ArrayList<FavQuote> quotes = new ArrayList<>();
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Starts as the "pos" extra and is refreshed from the pager before each button action.
     */
    private int position;
    private Realm realm;
    private AppPreferences preferences;
    private boolean hintsShown = false;


    /**
     * Runs only while preferences.isQuote() is true. It spotlights the Favourite button first. Any
     * way of closing it starts the Edit tour, and any event of the Edit tour starts the Share
     * tour. hideQuote is called only from the Share tour, so leaving earlier shows the hints again
     * next time.
     */
    private void showTapHints() {
        if (preferences.isQuote()) {
            SpannableString text = new SpannableString("Tap Share to share this quote via WhatsApp," +
                    " Facebook, Instagram and other available sharing apps on your phone.\n" +
                    "(click to dismiss)");
            // Underlines the final 13 characters, which fall inside the closing "(click to
            // dismiss)" line.
            text.setSpan(new UnderlineSpan(), text.length() - 13, text.length(), 0);
            final TapTargetSequence shareTour = new TapTargetSequence(FavQuotePreviewActivity.this)
                    .targets(new TapTarget[]{
                            TapTarget.forView(shareText, "Share Quote", text)
                                    .targetCircleColor(android.R.color.white)
                                    .transparentTarget(true)
                                    .id(2)

                    })
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            // Every Share tour callback marks the quote hints as seen, so
                            // finishing, cancelling or stepping all stop them from showing again.
                            preferences.hideQuote();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget target) {
                            preferences.hideQuote();
                        }

                        @Override
                        public void onSequenceStep(TapTarget target, boolean targetClicked) {
                            preferences.hideQuote();
                        }
                    });


            SpannableString text2 = new SpannableString("Tap Edit  to change fonts of this quote, " +
                    "set background, overlay and much more.\n" +
                    "(click to dismiss)");
            text2.setSpan(new UnderlineSpan(), text2.length() - 13, text2.length(), 0);
            final TapTargetSequence editTour = new TapTargetSequence(FavQuotePreviewActivity.this)
                    .targets(new TapTarget[]{
                            TapTarget.forView(editText, "Edit Quote", text2)
                                    .targetCircleColor(android.R.color.white)
                                    .transparentTarget(true)
                                    .id(2)

                    })
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {

                            // The Share tour starts whichever way the Edit tour ends.
                            shareTour.start();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget target) {

                            shareTour.start();
                        }

                        @Override
                        public void onSequenceStep(TapTarget target, boolean targetClicked) {

                            shareTour.start();
                        }
                    });

            SpannableString text3 = new SpannableString("Tap Favourite to add this quote to your favourites." +
                    " You can always access them anytime by opening favourites from main menu.\n" +
                    "(click to dismiss)");
            text3.setSpan(new UnderlineSpan(), text3.length() - 13, text3.length(), 0);
            // Looks up the Favourite view by id rather than through favText; both refer to
            // R.id.txtFav.
            TapTargetView.showFor(FavQuotePreviewActivity.this, TapTarget.forView(findViewById(R.id.txtFav), "Mark as Favourite", text3)
                            .cancelable(true)
                            .drawShadow(true)
                            .targetCircleColor(android.R.color.white)
                            .titleTextDimen(R.dimen.title_text_size)
                            .tintTarget(false),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView tapView) {
                            super.onTargetClick(tapView);
                            // Each of the three callbacks dismisses the spotlight and starts the
                            // Edit tour.
                            tapView.dismiss(true);
                            editTour.start();
                        }

                        @Override
                        public void onTargetDismissed(TapTargetView tapView, boolean userInitiated) {
                            tapView.dismiss(true);
                            editTour.start();
                        }


                        @Override
                        public void onTargetLongClick(TapTargetView tapView) {
                            super.onTargetLongClick(tapView);
                            tapView.dismiss(true);
                            editTour.start();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_quote_preview);

        // Writes a static flag shared with other classes, refreshed from current connectivity on
        // each creation of this screen.
        AdConfig.adsEnabled = new NetworkChecker(getApplicationContext()).isConnected();
        preferences = new AppPreferences(FavQuotePreviewActivity.this);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(face);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText("Quotes");

        // Realm is initialised before DatabaseHelper is asked for its Realm and the favourite
        // quotes.
        Realm.init(FavQuotePreviewActivity.this);
        realm = DatabaseHelper.getInstance(FavQuotePreviewActivity.this).getRealm();
        RealmResults<FavQuote> quoteList = DatabaseHelper.getInstance(this).getFavQuotes();


        viewPager = findViewById(R.id.viewPagerPreview);
        favText = findViewById(R.id.txtFav);
        editText = findViewById(R.id.txtEditQuote);
        shareText = findViewById(R.id.txtShare);
        // The extra is read through toString and parsed, so an Integer 3 or a String "3" both give
        // 3. A missing or non-numeric extra throws.
        position = Integer.parseInt(getIntent().getExtras().get("pos").toString());

        quotes.clear();
        for (int i = 0; i < quoteList.size(); i++) {
            quotes.add(quoteList.get(i));
        }
        // With no favourites the pager gets no adapter and stays empty.
        if (quotes.size() > 0) {
            adapter = new QuoteTextPagerAdapter(FavQuotePreviewActivity.this, R.layout.raw_quotes_preview, quotes);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }

        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = viewPager.getCurrentItem();
                Log.e("pos", String.valueOf(position));
                final int id = quotes.get(position).getId();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Deletes every FavQuote row with that id, then closes the screen, so the
                        // stale list and pager are never shown again.
                        realm.where(FavQuote.class).equalTo("id", id).findAll().deleteAllFromRealm();
                        finish();
                    }
                });
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();

                // The quote and author reach CreateQuoteActivity through its static fields, not
                // intent extras, so they must be set before startActivity.
                CreateQuoteActivity.quoteText = quotes.get(position).getQuote();
                CreateQuoteActivity.authorName = quotes.get(position).getAuthor();

                Intent intent = new Intent(FavQuotePreviewActivity.this, CreateQuoteActivity.class);
                startActivity(intent);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The text is the quote, a newline, two spaces, a dash and the author, e.g. "Be
                // kind" by "Anon" gives "Be kind\n  -Anon".
                sendIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(position).getQuote() + "\n  -" + quotes.get(position).getAuthor());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });


        showTapHints();

        // The banner needs both the ad preference and the connectivity result from above.
        if (preferences.isAds() && AdConfig.adsEnabled) {
            loadBannerAd();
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
