/*
 * Fetches the list of background images once, from onCreate, and shows them in a two-column grid.
 * The Retrofit call is enqueued and kept in backgroundsCall so that onDestroy can cancel it. When
 * it answers, the callback hides the progress bar and then either installs a MixedAdapter over the
 * images or shows a toast.
 */
package com.belnotix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.adapter.MixedAdapter;
import com.belnotix.model.QuoteImages;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the server's background images for the editor. A tap (handled in MixedAdapter) sets the
 * editor's background and closes this screen.
 */
public class BackgroundImagesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Call<QuoteImages> backgroundsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_images);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setTypeface(face);
        toolbarTitle.setText("Backgrounds");

        recyclerView = findViewById(R.id.recyclerViewBackgrounds);
        progressBar = findViewById(R.id.progressBackgrounds);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        loadBackgrounds();
    }

    private void loadBackgrounds() {
        ApiService api = RetrofitClient.getClient().create(ApiService.class);
        backgroundsCall = api.getBackgrounds(AdConfig.getApiKey(this), "1");
        backgroundsCall.enqueue(new Callback<QuoteImages>() {
            @Override
            public void onResponse(Call<QuoteImages> call, Response<QuoteImages> response) {
                // Hidden before the branches, so the spinner stops on every response, good or bad.
                progressBar.setVisibility(View.GONE);
                // Success needs all four checks: HTTP 200, a body, status "1" and a non-null
                // images list. A body with status "0", or with status "1" but no images, falls to
                // the next branch and toasts the server's message.
                if (response.code() == 200 && response.body() != null && "1".equals(response.body().status)
                        && response.body().images != null) {
                    // The images are copied into a list of Object, the element type handed to
                    // MixedAdapter.
                    ArrayList<Object> items = new ArrayList<Object>(response.body().images);
                    recyclerView.setAdapter(new MixedAdapter(BackgroundImagesActivity.this, R.layout.raw_images, items));
                } else if (response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<QuoteImages> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Cancelling in onDestroy also reports here, with isCanceled true, so the toast is
                // skipped once the screen is gone.
                if (!call.isCanceled()) {
                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still running when the screen goes is dropped.
        if (backgroundsCall != null) {
            backgroundsCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the list without choosing, leaving the editor's background as it was.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
