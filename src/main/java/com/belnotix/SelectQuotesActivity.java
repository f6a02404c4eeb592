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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnotix.adapter.QuotesAdapter;
import com.belnotix.model.QuotesResponse;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of the quotes of one category, taken from the "keyword" and "title" extras ("" for
 * quotes of every category). The "type" extra is handed to the adapter: "Quotes_add" makes a tap
 * fill AddQuotesActivity's inputs and close, any other opens the quote preview. Page 1 replaces the
 * list, and later pages from the endless scroll listener are appended to it.
 */
public class SelectQuotesActivity extends AppCompatActivity {

    ArrayList<QuotesResponse.Quote> items=new ArrayList<QuotesResponse.Quote>();
    private ArrayList<QuotesResponse.Quote> pageItems=new ArrayList<QuotesResponse.Quote>();

    /**
     * Never incremented. It is used only for the first-page load from onResume and
     * pull-to-refresh, while later page numbers come from the scroll listener.
     */
    private int currentPage=1;
    private String keyword,categoryName,source,language="";
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    QuotesAdapter adapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ApiService apiService;
    private Call<QuotesResponse> pendingCall;
    private LinearLayout errorLayout;
    private TextView errorText;
    private Button retryButton;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private EndlessScrollListener scrollListener;


    /**
     * The call is stored in pendingCall so onStop can cancel it. Page 1 shows the swipe spinner,
     * posted so it still appears before the layout is ready; later pages show the bottom progress
     * bar.
     */
    private void loadPage(final int page){
        pendingCall = apiService.getQuotes(AdConfig.getApiKey(getApplicationContext()),keyword,String.valueOf(page),language);
        if (page == 1)
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        else
            progressBar.setVisibility(View.VISIBLE);

        pendingCall.enqueue(new Callback<QuotesResponse>() {
            @Override
            public void onResponse(Call<QuotesResponse> call, Response<QuotesResponse> response) {

                if (response.code() == 200 && response.body() != null) {

                    if ("1".equals(response.body().status)) {
                        if (page == 1) {
                            // Page 1 swaps in the response list. Later pages add to that same
                            // list object, which is the one handed to the adapter on page 1.
                            items = response.body().quotes;
                        } else {
                            pageItems = response.body().quotes;
                            items.addAll(pageItems);
                        }
                        if (items.size() != 0)
                            retryButton.setVisibility(View.VISIBLE);
                        else {
                            retryButton.setVisibility(View.GONE);
                            errorText.setText("There are no items to display :( ");
                        }
                    } else {
                        retryButton.setVisibility(View.VISIBLE);
                        errorText.setText(response.body().message);
                    }

                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    errorText.setText("Can't Connect to server.Please try again later");
                }

                // Runs for every response code and status, so the indicators are always cleared.
                // Error text set above becomes visible only when items is empty.
                updateViewState(page);
            }

            @Override
            public void onFailure(Call<QuotesResponse> call, Throwable t) {
                t.printStackTrace();
                retryButton.setVisibility(View.VISIBLE);
                errorText.setText("Can't Connect to server.Please try again later");
                updateViewState(page);
            }
        });
    }

    /**
     * Clears whichever loading indicator was started. With items, page 1 builds a new adapter and
     * later pages reuse it. With no items, the error layout replaces the list and retry is enabled
     * again.
     */
    private void updateViewState(int page){
        if(progressBar.isShown())
            progressBar.setVisibility(View.GONE);
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        if(items.size()>0){
            if(page==1) {
                adapter = new QuotesAdapter(this, R.layout.raw_quotes, items, source, categoryName, keyword);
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

    /**
     * Called from onStop. It stops the in-flight request and clears both loading indicators.
     */
    private void cancelLoading(){
        if (pendingCall != null)
            pendingCall.cancel();
        if(progressBar.isShown())
            progressBar.setVisibility(View.GONE);
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Shown when the last connectivity check found no connection.
     */
    private void showOffline(){
        errorText.setText("Can't Connect to server. Please check your internet connection");
        retryButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_quotes);
        keyword=getIntent().getExtras().getString("keyword");
        categoryName=getIntent().getExtras().getString("title");
        source=getIntent().getExtras().getString("type");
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
        // One column, scrolling vertically.
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh=findViewById(R.id.swipeRefreshLayout);
        progressBar=findViewById(R.id.progressBarSticker);
        errorLayout=findViewById(R.id.layoutError);
        errorText=findViewById(R.id.txtError);
        retryButton=findViewById(R.id.btnError);

        apiService=RetrofitClient.getClient().create(ApiService.class);
        // page is the next page number from the listener. A load happens only if the last
        // connectivity check found a connection.
        scrollListener=new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if(AdConfig.enabled)
                    loadPage(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh loads only while the list is empty. With items already shown it just
                // stops the spinner, so pulling down never reloads.
                if(items.size()==0) {
                    if (AdConfig.enabled)
                        loadPage(currentPage);
                    else{
                        swipeRefresh.setRefreshing(false);
                        showOffline();
                    }
                }
                else
                    swipeRefresh.setRefreshing(false);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a load ends with an empty list, which blocks repeated taps.
                retryButton.setEnabled(false);
                loadFirstPage();
            }
        });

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
        loadFirstPage();
    }

    /**
     * Connectivity is rechecked on every resume and retry, updating the shared flag. The first
     * page is fetched only while the list is empty, so returning to the screen keeps pages already
     * loaded.
     */
    private void loadFirstPage() {
        AdConfig.enabled=new NetworkChecker(getApplicationContext()).isConnected();
        if(items.size()==0) {
            if (AdConfig.enabled)
                loadPage(currentPage);
            else
                showOffline();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        cancelLoading();
    }


}
