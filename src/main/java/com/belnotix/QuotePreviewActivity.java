/*
 * Shows quotes in a swipeable pager, with favourite, edit and share buttons that act on the
 * current quote. The first quotes arrive through the launching intent. When the user reaches the
 * last one, loadQuotes fetches the next page through Retrofit, and displayQuotes either builds a
 * new adapter for page 1 or refreshes the existing one. pageCount and hasMorePages track paging
 * across these calls. Favourites are stored in Realm, and isFavourite mirrors the shown quote. A
 * one-time tutorial chain and an optional banner ad are shown from onCreate, and any pending
 * request is cancelled in onStop.
 */
package com.belnotix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.QuoteListPagerAdapter;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavQuote;
import com.belnotix.model.QuotesResponse;
import com.belnotix.model.QuotesResponse.Quote;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import io.realm.Realm;

import java.util.ArrayList;

public class QuotePreviewActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private TextView toolbarTitle;
    QuoteListPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * The adapter holds this same list. Pages after the first are appended in place so
     * notifyDataSetChanged sees them, while page 1 replaces the reference and therefore needs a
     * new adapter.
     */
    private ArrayList<Quote> quotes = new ArrayList<>();
    /**
     * Describes only the quote on screen. It is set by updateFavouriteIcon and flipped by the
     * favourite button, which uses it to choose between deleting and adding.
     */
    private boolean isFavourite = false;
    /**
     * Once false, reaching the last quote no longer requests anything for the rest of this
     * activity's life.
     */
    private boolean hasMorePages = true;
    private int pageCount;
    private Realm realm;
    TextView favButton, editButton, shareButton;
    /**
     * Updated on page selection and on a favourite tap; the edit and share buttons read it as the
     * quote to act on.
     */
    private int currentPosition;
    private ProgressDialog progressDialog;

    private ApiService quotesApi;
    AppPreferences preferences;
    private String keyword = "", languageCode = "";
    /**
     * Holds only the most recently fetched later page; the full list is quotes.
     */
    private ArrayList<Quote> newQuotes = new ArrayList<>();
    /**
     * Kept so onStop can cancel the request still in flight.
     */
    private retrofit2.Call quotesCall;
    private String categoryName = "";


    /**
     * Looks up the favourite by quote id, using ic_add_fav when the quote is stored and ic_fav
     * when it is not. position must be a valid index into quotes.
     */
    private void updateFavouriteIcon(int position) {
        int quoteId = quotes.get(position).id;
        FavQuote favourite = DatabaseHelper.getInstance(this).getFavourite(quoteId);
        if (favourite != null) {
            if (favourite.getId() == quotes.get(position).id) {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_fav, 0, 0);
                isFavourite = true;
            } else {
                favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
                isFavourite = false;
            }
        } else {
            isFavourite = false;
            favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
        }
    }

    /**
     * Shows the dialog first; displayQuotes dismisses it on the success, error-code and failure
     * paths. The page number is sent as a string.
     */
    private void loadQuotes(final int page) {
        progressDialog.show();
        quotesCall = quotesApi.getQuotes(AdConfig.getApiKey(getApplicationContext()), keyword, String.valueOf(page), languageCode);
        if (quotesCall != null) {
            quotesCall.enqueue(new retrofit2.Callback<QuotesResponse>() {
                @Override
                public void onResponse(retrofit2.Call<QuotesResponse> call, retrofit2.Response<QuotesResponse> response) {
                    if (response.code() == 200) {
                        // status "1" is treated as success; any other status shows the server's
                        // message and leaves the list unchanged.
                        if (response.body().status.equals("1")) {
                            // Page 1 replaces the list. Later pages are appended, and
                            // displayQuotes then only calls adapter.notifyDataSetChanged().
                            if (page == 1) {
                                quotes = response.body().quotes;
                            } else {
                                newQuotes = response.body().quotes;
                                quotes.addAll(newQuotes);
                            }
                            // hasMorePages turns false once a page comes back empty.
                            if (response.body().quotes.size() == 0) {
                                hasMorePages = false;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    // Called on every response, so the dialog is dismissed and an empty list still
                    // produces the toast.
                    displayQuotes(page);
                }

                @Override
                public void onFailure(retrofit2.Call<QuotesResponse> call, Throwable t) {
                    t.printStackTrace();
                    // The page was not fetched (or was cancelled in onStop), so it is asked for
                    // again when the last quote is reached next time.
                    pageCount = page - 1;
                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                    displayQuotes(page);
                }
            });
        }
    }

    /**
     * With an empty list it only toasts. Otherwise page 1 builds a fresh adapter, and any later
     * page, for example page 4 appended to 60 quotes, only notifies the existing adapter.
     */
    private void displayQuotes(int page) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (quotes.size() > 0) {
            if (page == 1) {
                adapter = new QuoteListPagerAdapter(QuotePreviewActivity.this, R.layout.raw_quotes_preview, quotes);
                viewPager.setAdapter(adapter);
                // Moving to item 0 on a new adapter is not a page change, so the icon for item 0
                // is set directly on the next line.
                viewPager.setCurrentItem(0);
                updateFavouriteIcon(0);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(getApplicationContext(), "There are no items to display :( ", Toast.LENGTH_SHORT).show();
        }
    }

    // Walkthrough shown once: favourite, then edit, then share.
    private void showTutorial() {
        if (preferences.isQuote()) {
            // shareTour is built before editTour because editTour's callbacks call shareTour.start().
            // Both must be final to be used inside those callbacks.
            final TapTargetSequence shareTour, editTour;
            SpannableString shareHint = new SpannableString("Tap Share to share this quote via WhatsApp, Facebook, Instagram and other available sharing apps on your phone.\n(click to dismiss)");
            // Underlines the final 13 characters of the hint text; the same is done for each hint
            // below.
            shareHint.setSpan(new UnderlineSpan(), shareHint.length() - 13, shareHint.length(), 0);
            shareTour = new TapTargetSequence(this)
                    .targets(new TapTarget[]{TapTarget.forView(shareButton, "Share Quote", shareHint).targetCircleColor(android.R.color.white).transparentTarget(true).id(2)})
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            // All three events clear the flag, so isQuote is false afterwards and
                            // the tutorial does not run again.
                            preferences.hideQuote();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                            preferences.hideQuote();
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            preferences.hideQuote();
                        }


                    });

            SpannableString editHint = new SpannableString("Tap Edit  to change fonts of this quote, set background, overlay and much more.\n(click to dismiss)");
            editHint.setSpan(new UnderlineSpan(), editHint.length() - 13, editHint.length(), 0);
            editTour = new TapTargetSequence(this)
                    .targets(new TapTarget[]{TapTarget.forView(editButton, "Edit Quote", editHint).targetCircleColor(android.R.color.white).transparentTarget(true).id(2)})
                    .continueOnCancel(true).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            // Any finish, cancel or step of the edit tour moves on to the share
                            // tour.
                            shareTour.start();
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                            shareTour.start();
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            shareTour.start();
                        }


                    });

            SpannableString favHint = new SpannableString("Tap Favourite to add this quote to your favourites. You can always access them anytime by opening favourites from main menu.\n(click to dismiss)");
            favHint.setSpan(new UnderlineSpan(), favHint.length() - 13, favHint.length(), 0);


            // Every callback here calls editTour.start(), which keeps the favourite, edit, share
            // order.
            TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.txtFav), "Mark as Favourite", favHint).cancelable(true).drawShadow(true).targetCircleColor(android.R.color.white).titleTextDimen(R.dimen.title_text_size).tintTarget(false), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    // The target view is dismissed before the next tour starts so the two overlays
                    // do not stack.
                    view.dismiss(true);
                    editTour.start();
                }

                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                    view.dismiss(true);
                    editTour.start();
                }

                @Override
                public void onTargetLongClick(TapTargetView view) {
                    super.onTargetLongClick(view);
                    view.dismiss(true);
                    editTour.start();
                }


            });
        }
    }

    /**
     * The banner stays hidden until an ad has loaded, when the listener makes it visible.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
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
     * A cancelled Retrofit call reports through onFailure, which rolls pageCount back.
     */
    private void cancelRequest() {
        if (quotesCall != null) {
            quotesCall.cancel();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_preview);
        // Static flag shared with other screens; read below to decide whether to request an ad.
        AdConfig.online = new NetworkChecker(getApplicationContext()).isConnected();

        preferences = new AppPreferences(this);
        quotesApi = RetrofitClient.getClient().create(ApiService.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        // The intent must carry "pos", "cat_nm" and "arrayList". "pos" can be any type whose text
        // parses as an int. "keyword" keeps later pages in the category; without it they are of
        // all categories.
        currentPosition = Integer.parseInt(getIntent().getExtras().get("pos").toString());
        // Used only for the toolbar title, which becomes this value followed by " Quotes".
        categoryName = getIntent().getExtras().getString("cat_nm");
        keyword = getIntent().getExtras().getString("keyword", "");
        quotes = (ArrayList<Quote>) getIntent().getExtras().get("arrayList");
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(face);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(categoryName + " Quotes");

        Realm.init(this);
        realm = DatabaseHelper.getInstance(this).getRealm();
        viewPager = findViewById(R.id.viewPagerPreview);
        favButton = findViewById(R.id.txtFav);
        editButton = findViewById(R.id.txtEditQuote);
        shareButton = findViewById(R.id.txtShare);
        // pageCount counts the pages already held. For example, 45 quotes give ceil(45 / 20.0) =
        // 3, so reaching the last quote requests page 4.
        if (quotes.size() > 0) {
            adapter = new QuoteListPagerAdapter(QuotePreviewActivity.this, R.layout.raw_quotes_preview, quotes);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            // pages already loaded, 20 quotes per page
            pageCount = (int) Math.ceil(quotes.size() / 20.0);
        } else {
            // Nothing is held yet, so page 1 is requested. The toast appears before any response
            // arrives.
            loadQuotes(++pageCount);
            Toast.makeText(getApplicationContext(), "There are no items to display :( ", Toast.LENGTH_SHORT).show();
        }
        // With an empty list there is no quote to mark yet; page 1's arrival marks the first.
        if (quotes.size() > 0)
            updateFavouriteIcon(currentPosition);


        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quotes.size() == 0) {
                    return;
                }
                // Reads the pager directly so the quote acted on is the one on screen.
                currentPosition = viewPager.getCurrentItem();
                if (isFavourite) {

                    realm.executeTransaction(new Realm.Transaction() {

                        @Override
                        public void execute(Realm realm) {

                            // Deletes every stored row with this id, so duplicates are removed
                            // together.
                            realm.where(FavQuote.class).equalTo("id", quotes.get(currentPosition).id).findAll().deleteAllFromRealm();

                        }
                    });

                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav, 0, 0);
                    isFavourite = false;
                } else {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Stores a new record with the quote's id, text and author;
                            // executeTransaction runs synchronously on the calling thread.
                            realm.copyToRealm(new FavQuote(quotes.get(currentPosition).id, quotes.get(currentPosition).text, quotes.get(currentPosition).author));
                        }
                    });
                    favButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_fav, 0, 0);
                    isFavourite = true;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = viewPager.getCurrentItem();
                // Uses the reported position; currentPosition above is read from the pager and
                // should agree.
                updateFavouriteIcon(position);

                // reached the last quote: fetch the next page
                if (position == quotes.size() - 1 && hasMorePages) {
                    // This is incremented first, so pageCount names the page being requested.
                    pageCount++;
                    loadQuotes(pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quotes.size() == 0) {
                    return;
                }
                // The text and author go through static fields of CreateQuoteActivity, not through
                // the intent.
                CreateQuoteActivity.quoteText = quotes.get(currentPosition).text;
                CreateQuoteActivity.authorName = quotes.get(currentPosition).author;
                Intent intent = new Intent(QuotePreviewActivity.this, CreateQuoteActivity.class);
                startActivity(intent);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quotes.size() == 0) {
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the quote, a newline, then two spaces, a dash and the author.
                shareIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(currentPosition).text + "\n  -" + quotes.get(currentPosition).author);

                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        // Runs on every creation, but shows nothing once the tutorial flag has been cleared.
        showTutorial();
        // Both the ads preference and the connectivity result from onCreate must allow it.
        if (preferences.isAds() && AdConfig.online)
            loadAd();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:

                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here makes onFailure run, which rolls pageCount back and shows the connection
        // toast.
        cancelRequest();
    }


}
