/*
 * Shows saved image files as cards and opens SavedImagesActivity when one is tapped, sometimes
 * after an interstitial ad. The ad gating, the row heights and the pendingPosition flow work as in
 * FavImageAdapter. Each bind decodes a bitmap synchronously. It reads a file with the same name in
 * the hidden directory when one exists, and otherwise reads the item's own file. The preview
 * intent carries the whole image list as well as the tapped position.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AppPreferences;
import com.belnotix.R;
import com.belnotix.SavedImagesActivity;
import com.belnotix.model.ImageItem;
import com.belnotix.parsing.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class SavedImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final AppPreferences prefs;
    private final ArrayList<ImageItem> images;
    private final int layoutId;
    private final int screenHeight;
    private final int tallHeight;
    private final int shortHeight;
    LayoutInflater inflater;
    private InterstitialAd interstitialAd;
    /**
     * The tapped row is kept here so the deferred start in onAdClosed opens the right image.
     */
    private int pendingPosition;

    public SavedImageAdapter(Context context, int layoutId, ArrayList<ImageItem> images) {
        this.context = context;
        this.layoutId = layoutId;
        this.images = images;
        inflater = LayoutInflater.from(context);
        prefs = new AppPreferences(context);
        // The interstitial is requested only when both the stored preference and
        // AdConfig.adsEnabled allow ads.
        if (prefs.isAds() && AdConfig.adsEnabled) {
            loadInterstitialAd();
        }
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.tallHeight = screenHeight / 4;
        this.shortHeight = screenHeight / 5;
    }

    private void startPreview(int position) {
        Intent intent = new Intent(context, SavedImagesActivity.class);
        // ArrayList has no dedicated putExtra overload here, so the Serializable one is used, and
        // every ImageItem must therefore be serializable.
        intent.putExtra("outputfile", images);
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
        // When an ad is shown, the preview is started from this callback after the user closes it.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startPreview(pendingPosition);
            }
        });
    }

    private void showAdThenPreview() {
        // Without a loaded ad, including when ads were off and the field is null, the preview
        // opens immediately.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startPreview(pendingPosition);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((SavedImageViewHolder) holder, position);
    }

    public void bindImage(final SavedImageViewHolder holder, final int position) {
        // The height is set from AdConfig.heightBetween given screen/5 and screen/4; for a 2000 px
        // screen those are 400 and 250×2, that is 500.
        holder.image.getLayoutParams().height = AdConfig.heightBetween(shortHeight, tallHeight);
        String filePath = images.get(position).getFile().getAbsolutePath();
        File mediaStorage = AdConfig.getDirectory("hidden");
        // Only the name after the last slash is kept, so /storage/Pictures/q1.png maps to q1.png
        // inside the directory AdConfig.getDirectory returns for "hidden".
        File hiddenFile = new File(mediaStorage + "/" + filePath.substring(
                filePath.lastIndexOf("/") + 1));
        // Prefer the copy in the hidden folder when it exists.
        Bitmap bitmap = BitmapFactory.decodeFile(
                hiddenFile.exists() ? hiddenFile.getAbsolutePath() : images.get(position).getFile().getAbsolutePath());
        // decodeFile returns null for a file it cannot decode, and passing that null leaves the
        // image view empty.
        holder.image.setImageBitmap(bitmap);
        // FIT_XY stretches the bitmap to the card's bound height, ignoring its aspect ratio.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is stored first, so both the immediate path and the ad-close path
                // open the tapped image.
                pendingPosition = position;
                showAdThenPreview();
            }
        });
    }

    public SavedImageAdapter.SavedImageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new SavedImageAdapter.SavedImageViewHolder(view);
    }

    public class SavedImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress;
        CardView card;

        public SavedImageViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardView);
            image = itemView.findViewById(R.id.imgRawQuote);
            progress = itemView.findViewById(R.id.rawProgressQuote);
            // The spinner is hidden as soon as the holder is created, because bindImage decodes
            // local files synchronously and has no loading phase to show.
            progress.setVisibility(View.GONE);
        }
    }
}
