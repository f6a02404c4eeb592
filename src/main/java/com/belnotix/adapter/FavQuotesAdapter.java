/*
 * Lists favourite quotes in a RecyclerView as cards showing the quote and an author line prefixed
 * with a tilde, and opens FavQuotePreviewActivity for the tapped card. When AppPreferences and
 * AdConfig both allow ads, the constructor requests an interstitial. A tap records its position in
 * selectedPosition and then shows the ad, whose close listener opens the preview. If no ad is
 * loaded, the preview opens at once.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AppPreferences;
import com.belnotix.FavQuotePreviewActivity;
import com.belnotix.R;
import com.belnotix.model.FavQuote;
import com.belnotix.parsing.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FavQuotesAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<FavQuote> quotes;
    private final int layoutId;
    LayoutInflater inflater;

    private InterstitialAd interstitialAd;
    /**
     * Last tapped position, shared by the card click listener and the ad-close listener.
     */
    private int selectedPosition;
    private final AppPreferences preferences;


    public FavQuotesAdapter(Context context, int layoutId, ArrayList<FavQuote> quotes) {
        this.context = context;
        this.layoutId = layoutId;
        this.quotes = quotes;
        inflater = LayoutInflater.from(context);

        preferences = new AppPreferences(context);
        if (preferences.isAds() && AdConfig.enabled) {
            loadInterstitialAd();
        }
    }

    /**
     * Only the list index travels in the intent. No quote text is passed.
     */
    private void openPreview(int pos) {
        Intent intent = new Intent(context, FavQuotePreviewActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("344B4334D416DC9864D5886154695815").build();

        interstitialAd.loadAd(adRequest);

        // The preview opens only after the ad is dismissed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openPreview(selectedPosition);
            }
        });
    }

    /**
     * Without a loaded ad, including when ads are disabled and interstitialAd is null, the preview
     * opens immediately.
     */
    private void showAdThenOpen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openPreview(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindQuote((FavQuoteViewHolder) holder, position);
    }

    /**
     * Sets font and text on the holder and replaces the card's click listener with one that
     * captures this position.
     */
    public void bindQuote(final FavQuoteViewHolder holder, final int position) {
        // apply font's
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
        holder.authorText.setTypeface(font);
        holder.quoteText.setTypeface(font);

        // set quote
        holder.quoteText.setText(quotes.get(position).getQuote());
        // Example: author "Anon" shows as "~Anon". A null author would show as "~null" through
        // string concatenation.
        holder.authorText.setText("~" + quotes.get(position).getAuthor());

        // open full preview
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before showAdThenOpen, since both the direct path and the ad-close path
                // read it.
                selectedPosition = position;
                showAdThenOpen();
            }
        });
    }

    /**
     * Inflated without attaching, because RecyclerView adds the view itself.
     */
    public FavQuoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new FavQuotesAdapter.FavQuoteViewHolder(rawView);
    }

    /**
     * Holds the two text views and the clickable card. All three ids must exist in the item
     * layout.
     */
    public class FavQuoteViewHolder extends RecyclerView.ViewHolder {
        TextView quoteText, authorText;
        CardView card;

        public FavQuoteViewHolder(View itemView) {
            super(itemView);

            //initialize
            this.quoteText = itemView.findViewById(R.id.txtRawQuotes);
            this.authorText = itemView.findViewById(R.id.txtRawAuthorName);
            this.card = itemView.findViewById(R.id.cardView);
        }
    }
}
