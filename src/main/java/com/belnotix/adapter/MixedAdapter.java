/*
 * Shows one list mixing background images and unified native ads, with the row type chosen per
 * item. UnifiedNativeAd objects get view type 1 and the ad_unified layout; everything else gets
 * type 0 and the raw_images layout. Tapping an image row passes its URL to
 * CreateQuoteActivity.loadBackground and finishes the hosting activity, so the context must be an
 * Activity. Ad rows are filled by populateAdView, which sets the required text assets, shows or
 * hides each optional one and finally registers the ad with its view. The constructor also builds
 * a dialog with a transparent background containing a donut progress and a text view.
 */
package com.belnotix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnotix.CreateQuoteActivity;
import com.belnotix.NativeAdViewHolder;
import com.belnotix.R;
import com.belnotix.model.QuoteImages;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<Object> items;
    private final int layoutId;
    LayoutInflater inflater;
    private Dialog progressDialog;
    private DonutProgress donutProgress;
    private TextView progressText;

    public MixedAdapter(Context context, int layoutId, ArrayList<Object> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        inflater = LayoutInflater.from(context);
        progressDialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.raw_progress, null);
        progressDialog.setContentView(view);
        // getWindow is used after setContentView, and the transparent window background leaves
        // only the raw_progress layout's own drawing visible.
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        donutProgress = view.findViewById(R.id.donut_progress);
        progressText = view.findViewById(R.id.txtRawProgress);
    }

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Headline, body and call to action are set without null checks and cast to TextView and
        // Button, so the ad_unified layout must use those widget types for them.
        adView.setVisibility(View.VISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when the ad does not provide them.
        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon uses INVISIBLE and keeps its space, while the other optional assets below
        // use GONE and give up theirs.
        if (icon == null) {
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

        // The Double rating is converted with floatValue for RatingBar, so 4.5 becomes 4.5f.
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

        // setNativeAd comes last, after every asset view holds its content, and ties the ad to the
        // view it was drawn into.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a UnifiedNativeAd is treated as an image row, and onBindViewHolder
        // casts it to QuoteImages.QuoteImageItem, so the list may hold only these two kinds.
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every type other than 1 gets an image row, which matches the two values getItemViewType
        // returns.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_images, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_unified, parent, false);
            return new NativeAdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 1) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final QuoteImages.QuoteImageItem item = (QuoteImages.QuoteImageItem) items.get(position);
            // The URL must not be null, since equals is called on it; an empty one shows the
            // placeholder and hides the spinner at once.
            if (!item.imageUrl.equals("")) {
                Picasso.get().load(item.imageUrl).placeholder(R.drawable.placeholder)
                        .into(imageViewHolder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageViewHolder.progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                imageViewHolder.progress.setVisibility(View.GONE);
                            }
                        });
            } else {
                imageViewHolder.image.setImageResource(R.drawable.placeholder);
                imageViewHolder.progress.setVisibility(View.GONE);
            }
            // The item is captured as a final local, so the listener uses this row's URL at tap
            // time.
            imageViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is passed even when it is empty, and the cast assumes the adapter
                    // was built with an Activity context.
                    CreateQuoteActivity.loadBackground(item.imageUrl);
                    ((Activity) context).finish();
                }
            });
        } else {
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            populateAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());

        }

    }

    /**
     * Finds the image, card, progress bar and retry icon by id in raw_images.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress;
        ImageView retryButton;
        CardView card;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imgRawQuote);
            card = itemView.findViewById(R.id.cardView);
            progress = itemView.findViewById(R.id.rawProgressQuote);
            retryButton = itemView.findViewById(R.id.imgRetry);
        }
    }

}
