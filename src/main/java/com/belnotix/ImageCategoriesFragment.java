/*
 * Shows image categories from the remote API in a two-column grid, one page per request, filtered
 * by the text in the search box. loadPage sends a request for one page with the current
 * searchQuery. Its callback either replaces the shared items list (page 1) or extends it (later
 * pages), then hands off to showResults, which hides the spinners and switches between the grid
 * and the error layout. onResume, pull-to-refresh and the retry button start page 1 only while
 * items is empty, and the endless scroll listener asks for later pages. Each search edit, and each
 * stop, first goes through hideLoading, which cancels the call last stored in currentCall.
 */
package com.belnotix;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.CategoryAdapter;
import com.belnotix.model.QuoteResponse2;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class ImageCategoriesFragment extends Fragment {
    /**
     * Trimmed, lower-cased search text sent with every page request; it starts empty, so the first
     * load asks with an empty query.
     */
    private String searchQuery = "";

    private ApiService apiService;
    /**
     * Holds the request most recently started by loadPage, whatever page it was for. hideLoading
     * can cancel only this one, so an earlier page request that is still running is left to
     * finish.
     */
    private retrofit2.Call currentCall;
    private SearchView searchView;
    private EndlessScrollListener scrollListener;
    private AdView adView;
    private AppPreferences preferences;
    private LinearLayout errorLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    private TextView errorText;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    CategoryAdapter adapter;
    ArrayList<QuoteResponse2.ImageCategory> items = new ArrayList<>();
    /**
     * Holds a later page's data between the response and the append to items; page 1 never writes
     * it.
     */
    private ArrayList<QuoteResponse2.ImageCategory> pendingItems = new ArrayList<>();
    /**
     * Stays 1, because nothing in this class assigns it, so onResume, pull-to-refresh and each
     * search all start from the first page.
     */
    private int currentPage = 1;


    /**
     * The null check covers a stop or a search that comes before any loadPage has stored a call.
     */
    private void hideLoading() {
        // cancels the running request
        if (currentCall != null) {
            currentCall.cancel();
        }
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The banner is made visible only from onAdLoaded, so a failed ad request leaves it as the
     * layout declared it.
     */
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

    /**
     * Page 1 shows the pull-to-refresh spinner and later pages show the bottom progress bar. Every
     * outcome, whether data, a server message or a failure, ends in showResults, which clears
     * both; for a call that hideLoading cancels, hideLoading clears them.
     */
    private void loadPage(final int page) {
        // The page number goes to the API as a string, together with the key from AdConfig and
        // searchQuery as it stands now; a later edit of the query does not change a request
        // already built.
        currentCall = apiService.getImageCategories(AdConfig.getApiKey(getActivity()), searchQuery, String.valueOf(page));

        if (currentCall != null) {
            if (page == 1) {
                // Turning on the refresh spinner is posted to the view's queue rather than done at
                // once, so it runs after the current pass even when loadPage is called from
                // onResume or a search listener.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);

                    }
                });

            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            currentCall.enqueue(new retrofit2.Callback<QuoteResponse2>() {
                @Override
                public void onResponse(retrofit2.Call<QuoteResponse2> call, retrofit2.Response<QuoteResponse2> response) {
                    if (page == 1) {
                        // Page 1 replaces the list whatever the answer, so a failed new search
                        // shows its error rather than the previous results.
                        items = new ArrayList<>();
                    }
                    // Only HTTP 200 counts as a server answer; any other code, such as 404 or 500,
                    // takes the connection-error branch below.
                    if (response.code() == 200) {
                        // The body's status string decides the branch: "1" takes the data, and
                        // anything else puts the body's own message into the error text.
                        if (response.body().status.equals("1")) {

                            // Page 1 takes the returned list as items itself, while a later page
                            // appends to it. After pages 1 to 3 of 20 entries each, items holds 60
                            // entries in the order the server sent them.
                            if (page == 1) {
                                items = response.body().data;
                            } else {
                                pendingItems = response.body().data;
                                items.addAll(pendingItems);
                            }

                            if (items.size() != 0) {
                                retryButton.setVisibility(View.VISIBLE);
                            } else {
                                retryButton.setVisibility(View.GONE);
                                errorText.setText("There are no items to display :( ");
                            }
                        } else {
                            errorText.setText(response.body().message);
                            retryButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        errorText.setText("Can't Connect to server.Please try again later");
                        retryButton.setVisibility(View.VISIBLE);
                    }
                    showResults(page);
                }

                @Override
                public void onFailure(retrofit2.Call<QuoteResponse2> call, Throwable error) {
                    // A call cancelled by hideLoading ends here without touching the list or the
                    // error text, so a newer search's result is not overwritten by the old
                    // request's failure.
                    if (call.isCanceled()) {
                        return;
                    }
                    error.printStackTrace();
                    // Only a failed page 1 empties the list. A failed later page keeps what is
                    // shown, and because items is not empty, showResults keeps the grid and hides
                    // the error layout, so the new error text stays out of sight.
                    if (page == 1) {
                        items = new ArrayList<>();
                    }
                    errorText.setText("Can't Connect to server.Please try again later");
                    retryButton.setVisibility(View.VISIBLE);
                    showResults(page);
                }
            });
        }
    }


    /**
     * Chooses between the grid and the error layout from the size of items alone; the error text
     * set by the caller is seen only when the list is empty.
     */
    private void showResults(int page) {
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (items.size() > 0) {
            // Page 1 builds a new adapter around the new items object, because loadPage reassigned
            // the list. Later pages reuse the page-1 adapter and only notify it.
            if (page==1){
                adapter = new CategoryAdapter(getActivity(), R.layout.raw_image_cat, items);
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

        } else {
            // For an empty list, the error layout shows whatever text was set last, and the retry
            // button is enabled again after its click disabled it.
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shared online flag in AdConfig. The scroll listener and pull-to-refresh
        // read this stored value rather than checking the network again.
        AdConfig.isOnline = new NetworkChecker(getActivity()).isConnected();
        // Loads only while nothing is shown, so coming back to a filled grid keeps it without a
        // new request.
        if (items.size()==0){
            if (AdConfig.isOnline) {
                loadPage(currentPage);
            } else {
                errorText.setText("Can't Connect to server. Please check your internet connection");
                errorLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setEnabled(true);

            }
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_images_cat, container, false);
        // this fragment adds items to the options menu
        setHasOptionsMenu(true);
        preferences = new AppPreferences(getActivity());

        adView = view.findViewById(R.id.adView);
        recyclerView =  view.findViewById(R.id.recyclerViewImageCat);
        layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressBar = view.findViewById(R.id.progressBarSticker);
        errorLayout = view.findViewById(R.id.layoutError);
        errorText = view.findViewById(R.id.txtError);
        retryButton = view.findViewById(R.id.btnError);

        apiService = RetrofitClient.getClient().create(ApiService.class);

        // The listener reports which page to load next. A page is requested only while the stored
        // online flag is set, so scrolling while the flag is false asks for nothing.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                System.out.print("current_page" + page);
                if (AdConfig.isOnline) {
                    loadPage(page);
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only an empty list; with items shown it just stops the
                // spinner, so shown results are not fetched again this way.
                if (items.size()==0){
                    if (AdConfig.isOnline) {
                        loadPage(currentPage);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        errorText.setText("Can't Connect to server. Please check your internet connection");
                        errorLayout.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                        retryButton.setEnabled(true);
                    }
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before onResume runs. It is enabled again only where
                // showResults finds an empty list or onResume finds no network, so taps in between
                // are ignored.
                retryButton.setEnabled(false);
               onResume();
            }
        });

        // AdConfig.isOnline here holds the value from an earlier check, because this fragment's
        // onResume, which sets it, runs after onCreateView.
        if (preferences.isAds() && AdConfig.isOnline){
            loadAds();
        }
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        // The shared search menu also has a filter item, which is hidden on this screen.
        filterItem.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // query submitted
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit cancels and repeats the load that the last text change already started
                // for the same text. Returning false also lets the SearchView carry out its
                // default submit action.
                hideLoading();
                scrollListener.resetState();
                // For example, "  Love " becomes "love" before it is sent.
                searchQuery = query.trim().toLowerCase();
                loadPage(currentPage);
                searchView.clearFocus();

                return false;
            }

            // query text changed
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke cancels the request in flight before starting page 1 for the new
                // text. Typing "lo" starts a request for "l", then cancels it and starts one for
                // "lo".
                hideLoading();
                scrollListener.resetState();
                searchQuery = newText.trim().toLowerCase();
                loadPage(currentPage);
                return false;
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the request held in currentCall and clears both spinners while the fragment is
        // not visible.
        hideLoading();
    }
}
