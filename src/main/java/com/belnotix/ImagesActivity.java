/*
 * Lists the picture quotes of one category in a two-column staggered grid, fetched page by page
 * from the API through Retrofit. loadPage sends the request for a page. Its callback replaces the
 * list for page 1 or appends to it for later pages, then updateViewState clears the loading
 * indicators and switches between the grid and the error panel. Page 1 is fetched from onResume,
 * pull-to-refresh or the retry button only while the list is empty, and later pages come from the
 * endless scroll listener. Requests depend on the shared AdConfig.enabled connectivity flag, and
 * onStop cancels the pending call.
 */
package com.belnotix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.QuoteImageAdapter;
import com.belnotix.model.QuoteResponse;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class ImagesActivity extends AppCompatActivity {

    /**
     * Items shown by the adapter. A page-1 response list replaces it and later pages extend it,
     * and while it is empty the screen keeps trying to fetch a first page.
     */
    ArrayList<QuoteResponse.ImageItem> items=new ArrayList<QuoteResponse.ImageItem>();
    /**
     * Holds only the most recent later page before it is appended to items.
     */
    private ArrayList<QuoteResponse.ImageItem> pageItems=new ArrayList<QuoteResponse.ImageItem>();

    /**
     * Never changes, so onResume and refresh always request page 1; later page numbers come from
     * the scroll listener.
     */
    private int currentPage=1;
    private String query="",categoryId,categoryName;
    StaggeredGridLayoutManager layoutManager;
    RecyclerView recyclerView;
    QuoteImageAdapter adapter;
    AppPreferences preferences;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ApiService apiService;
    /**
     * Latest request, kept so that cancelLoading can cancel it. Each loadPage overwrites it, so
     * only the newest call is cancelled.
     */
    private retrofit2.Call pendingCall;
    private LinearLayout errorLayout;
    private TextView errorText;
    private Button retryButton;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private EndlessScrollListener scrollListener;


    /**
     * Builds the call with the API key, search query, page number as text and category id. Page 1
     * shows the swipe-refresh spinner, posted through the view rather than set directly, and later
     * pages show the bottom progress bar.
     */
    private void loadPage(final int page){
        pendingCall = apiService.getImages(AdConfig.getApiKey(getApplicationContext()),query,String.valueOf(page),categoryId);
        if(pendingCall!=null) {
            if (page == 1)
                swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            else
                progressBar.setVisibility(View.VISIBLE);

            pendingCall.enqueue(new retrofit2.Callback<QuoteResponse>() {
                @Override
                public void onResponse(retrofit2.Call<QuoteResponse> call, retrofit2.Response<QuoteResponse> response) {

                        if (response.code() == 200) {

                            // Status "1" marks success. Any other status puts the server's message
                            // in the error text, and the grid keeps whatever items it already had.
                            if (response.body().status.equals("1")) {
                                if (page == 1) {
                                    // Page 1 adopts the response list itself, and later pages
                                    // append to that same list, which the page-1 adapter also
                                    // holds. For example, 10 images on page 1 and 10 on page 2
                                    // give 20 items.
                                    items = response.body().images;
                                } else {
                                    pageItems = response.body().images;
                                    items.addAll(pageItems);
                                }
                                if (items.size() != 0)
                                    retryButton.setVisibility(View.VISIBLE);
                                else {
                                    retryButton.setVisibility(View.GONE);
                                    errorText.setText("There are no items to display :( ");
                                }
                            } else

                                errorText.setText(response.body().message);

                        } else {

                            errorText.setText("Can't Connect to server.Please try again later");
                        }

                    // Runs for every HTTP outcome, including non-200 codes, so the indicators are
                    // always cleared.
                    updateViewState(page);
                }

                @Override
                public void onFailure(retrofit2.Call<QuoteResponse> call, Throwable t) {
                    t.printStackTrace();
                    errorText.setText("Can't Connect to server.Please try again later");
                    updateViewState(page);
                }
            });
        }
    }

    /**
     * Called after every response or failure. It clears both indicators, then either shows the
     * grid or, when items is empty, shows the error panel and re-enables retry. A new adapter is
     * built only for page 1; later pages just notify the existing one.
     */
    private void updateViewState(int page){
        if(progressBar.isShown())
            progressBar.setVisibility(View.GONE);
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        if(items.size()>0){
            if(page==1) {
                adapter = new QuoteImageAdapter(this, R.layout.raw_images, items,categoryName+" Quotes");
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setEnabled(true);
        }
    }

    private void loadBannerAd() {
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
     * Cancels the pending call and clears both loading indicators.
     */
    private void cancelLoading(){
        if (pendingCall != null)
            pendingCall.cancel();
        if(progressBar.isShown())
        progressBar.setVisibility(View.GONE);
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        preferences=new AppPreferences(this);
        categoryName=getIntent().getExtras().getString("name");
        categoryId=getIntent().getExtras().getString("cat_id");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(typeface);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(categoryName+" Quotes");
        recyclerView=findViewById(R.id.recyclerView);
        layoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh=findViewById(R.id.swipeRefreshLayout);
        progressBar=findViewById(R.id.progressBarSticker);
        errorLayout=findViewById(R.id.layoutError);
        errorText=findViewById(R.id.txtError);
        retryButton=findViewById(R.id.btnError);

        apiService=RetrofitClient.getClient().create(ApiService.class);
        // The listener supplies the next page number. Loads are skipped while AdConfig.enabled
        // reports no connection.
        scrollListener=new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                System.out.print("current_page"+page);
                if(AdConfig.enabled)
                    loadPage(page);
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

        // A pull fetches only when the list is empty, starting again from currentPage. With items
        // already shown it just stops the spinner, and offline it shows the connection error
        // instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(items.size()==0) {
                    if (AdConfig.enabled)
                        loadPage(currentPage);
                    else{
                        swipeRefresh.setRefreshing(false);
                        errorText.setText("Can't Connect to server. Please check your internet connection");
                        errorLayout.setVisibility(View.VISIBLE);
                        retryButton.setEnabled(true);
                    }
                }
                else
                    swipeRefresh.setRefreshing(false);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until updateViewState or the offline branch re-enables it, which blocks
                // repeated taps. onResume is called directly to rerun the connectivity check and
                // the first-page load.
                retryButton.setEnabled(false);
                onResume();
            }
        });

        if(preferences.isAds()&&AdConfig.enabled) {
            loadBannerAd();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks connectivity on each resume and stores it in the shared flag that the scroll
        // and refresh handlers read.
        AdConfig.enabled=new NetworkChecker(getApplicationContext()).isConnected();
        if(items.size()==0) {
            if (AdConfig.enabled)
                loadPage(currentPage);
            else{
                errorText.setText("Can't Connect to server. Please check your internet connection");
                errorLayout.setVisibility(View.VISIBLE);
                retryButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Cancels the in-flight request when the screen stops. Because onResume fetches again
        // while items is empty, a first page that was cut off is requested again on return.
        cancelLoading();
    }


}
