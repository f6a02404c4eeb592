/*
 * Shows image categories in a RecyclerView as tiles, each with a Picasso-loaded image, a progress
 * bar and a title, and opens ImagesActivity for the tapped category. When ads are enabled in both
 * AppPreferences and AdConfig, the constructor starts loading an interstitial. A tap stores its
 * position in selectedPosition and then either shows the loaded ad, whose close listener opens the
 * category, or opens it at once. selectedPosition is the only link between the click listener and
 * the ad listener, so it must be written before showAdThenOpen runs.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AppPreferences;
import com.belnotix.ImagesActivity;
import com.belnotix.R;
import com.belnotix.model.QuoteResponse2.ImageCategory;
import com.belnotix.parsing.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ImageCategory> categories;
    private final int layoutId;
    LayoutInflater inflater;

    /**
     * Pixel height applied to every tile image. It is computed once in the constructor from the
     * display height and is final for the adapter's life.
     */
    private final int tileHeight;

    /**
     * Stays null when ads are disabled, and showAdThenOpen checks for null before using it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Index of the last tapped tile. The click listener writes it, and it is read either when the
     * ad closes or at once when no ad is ready.
     */
    private int selectedPosition;
    private AppPreferences preferences;

    public CategoryAdapter(Context context, int layoutId, ArrayList<ImageCategory> categories) {
        this.context = context;
        this.layoutId = layoutId;
        this.categories = categories;
        inflater = LayoutInflater.from(context);

        preferences = new AppPreferences(context);
        // Both flags must be true. Otherwise no ad is requested and every tap opens the category
        // directly.
        if (preferences.isAds() && AdConfig.enabled) {
            loadInterstitialAd();
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Writes the default display's size into the metrics object obtained just above, before
        // the tile height is derived from it.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Example: a display 1920 pixels tall gives 1920 / 6 = 320 pixels. Integer division drops
        // any remainder.
        tileHeight = metrics.heightPixels / 6;
    }

    /**
     * Sends the category's name and id as extras. pos must be a valid index into categories.
     */
    private void openImages(int pos) {
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("name", categories.get(pos).name);
        intent.putExtra("cat_id", categories.get(pos).id);
        context.startActivity(intent);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("344B4334D416DC9864D5886154695815").build();

        interstitialAd.loadAd(adRequest);

        // Opening is deferred to onAdClosed, so the user reaches ImagesActivity only after
        // dismissing the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openImages(selectedPosition);
            }
        });
    }

    /**
     * When the ad is absent or has not finished loading, the category opens directly, so a tap
     * still leads somewhere with ads off or pending.
     */
    private void showAdThenOpen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openImages(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    /**
     * Fills a recycled holder for one position with the tile height, font, image and title, and
     * replaces its click listener.
     */
    public void bindCategory(final CategoryViewHolder holder, int position) {
        // adjust height
        holder.image.getLayoutParams().height = tileHeight;

        // apply font's
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
        // The font is read from the app's assets on each bind and applied to the title.
        holder.title.setTypeface(font);

        // show image
        if (!categories.get(position).imageUrl.equals("")) {
            // A non-empty URL goes to Picasso, which shows the placeholder while loading. imageUrl
            // must not be null, because equals is called on it.
            Picasso.get()
                    .load(categories.get(position).imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar is hidden in both callbacks, so it disappears
                            // whether the load succeeds or fails.
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    });
        } else {
            // With an empty URL nothing is loaded, so the placeholder is set here directly. This
            // also clears an image left on a recycled holder.
            holder.image.setImageResource(R.drawable.placeholder);
            holder.progress.setVisibility(View.GONE);
        }

        // set text
        holder.title.setText(categories.get(position).name);

        // The listener captures this bind's position, and rebinding the holder replaces it with
        // the new one.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                showAdThenOpen();
            }
        });
    }

    /**
     * Inflates without attaching to parent, because RecyclerView adds item views itself.
     */
    public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new CategoryAdapter.CategoryViewHolder(rawView);
    }

    /**
     * Looks up the tile's four views once per holder, so the item layout must contain all of these
     * ids.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView image;
        TextView title;
        ProgressBar progress;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            // Initialize
            this.image = itemView.findViewById(R.id.imgRawCat);
            this.title = itemView.findViewById(R.id.txtRawCat);
            this.layout = itemView.findViewById(R.id.layoutRawCat);
            this.progress = itemView.findViewById(R.id.rawProgressQuote);
        }
    }
}
