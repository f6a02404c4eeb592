/*
 * Shows favourite images as cards and opens FavImagePreviewActivity when one is tapped, sometimes
 * after an interstitial ad. The constructor loads an interstitial only when both the stored ads
 * preference and AdConfig.adsEnabled are true. It also derives two heights from the screen height,
 * which each bind passes to AdConfig.heightBetween. A tap records its position in pendingPosition;
 * showAdThenPreview then either shows a loaded ad, whose close listener starts the preview, or
 * starts the preview at once. Images load through Picasso with a placeholder, and the progress bar
 * is hidden once loading ends or when there is no URL.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AppPreferences;
import com.belnotix.FavImagePreviewActivity;
import com.belnotix.R;
import com.belnotix.model.FavImage;
import com.belnotix.parsing.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final AppPreferences prefs;
    private final ArrayList<FavImage> favImages;
    private final int layoutId;
    private final int screenHeight;
    private final int tallHeight;
    private final int shortHeight;
    LayoutInflater inflater;
    private InterstitialAd interstitialAd;
    /**
     * Position of the last tapped card, kept in a field because, when an ad is shown, the preview
     * is started later from onAdClosed.
     */
    private int pendingPosition;

    public FavImageAdapter(Context context, int layoutId,
            ArrayList<FavImage> favImages) {
        this.context = context;
        this.layoutId = layoutId;
        this.favImages = favImages;
        inflater = LayoutInflater.from(context);
        prefs = new AppPreferences(context);
        // With ads off, interstitialAd stays null, and showAdThenPreview treats that as a reason
        // to open the preview directly.
        if (prefs.isAds() && AdConfig.adsEnabled) {
            loadInterstitialAd();
        }
        // Example: a screen 2000 px high gives tallHeight 500 and shortHeight 400, using integer
        // division.
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.tallHeight = screenHeight / 4;
        this.shortHeight = screenHeight / 5;
    }

    private void startPreview(int position) {
        Intent intent = new Intent(context, FavImagePreviewActivity.class);
        // Only the tapped index travels in the intent, under the key "pos".
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources()
                .getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F").build();
        interstitialAd.loadAd(adRequest);
        // Closing the ad starts the preview for pendingPosition, so when an ad is shown the
        // preview opens only after the user dismisses it.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startPreview(pendingPosition);
            }
        });
    }

    private void showAdThenPreview() {
        // A null ad, or one whose load has not finished or did not succeed, falls through to
        // opening the preview straight away.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startPreview(pendingPosition);
        }
    }

    @Override
    public int getItemCount() {
        return favImages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((FavImageViewHolder) holder, position);
    }

    public void bindImage(final FavImageViewHolder holder, final int position) {
        // The row height is set on every bind, before the image loads, from AdConfig.heightBetween
        // given the fifth-of-screen and quarter-of-screen heights.
        holder.image.getLayoutParams().height = AdConfig.heightBetween(shortHeight, tallHeight);
        // An empty URL skips Picasso and shows the placeholder; the URL must not be null, since
        // equals is called on it.
        if (!favImages.get(position).getImageUrl().equals("")) {
            Picasso.get().load(favImages.get(position).getImageUrl()).placeholder(R.drawable.placeholder)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar is hidden on success and on error alike, so a
                            // failed load does not leave the spinner showing.
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    });
        } else {
            holder.image.setImageResource(R.drawable.placeholder);
            holder.progress.setVisibility(View.GONE);
        }
        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is stored before showAdThenPreview runs, so the immediate path and
                // the ad's close listener both use this card.
                pendingPosition = position;
                showAdThenPreview();
            }
        });
    }

    public FavImageAdapter.FavImageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new FavImageViewHolder(view);
    }

    /**
     * Binds to imgRawQuote, cardView and rawProgressQuote, which the layout passed as layoutId
     * must provide.
     */
    public class FavImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress;
        CardView card;

        public FavImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgRawQuote);
            card = itemView.findViewById(R.id.cardView);
            progress = itemView.findViewById(R.id.rawProgressQuote);
        }
    }
}
