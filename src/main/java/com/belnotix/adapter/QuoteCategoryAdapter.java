/*
 * Shows quote categories in a RecyclerView as cards, each titled with the category name over a
 * randomly coloured diagonal gradient. Tapping a card opens SelectQuotesActivity with that
 * category's keyword and name. When AppPreferences and AdConfig both allow ads, an interstitial is
 * requested at construction. A tap stores its position in selectedPosition and either shows the
 * ad, whose close listener opens the category, or opens it at once. setCategories swaps the
 * backing list and rebinds every item.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AppPreferences;
import com.belnotix.R;
import com.belnotix.SelectQuotesActivity;
import com.belnotix.model.QuoteCategory;
import com.belnotix.parsing.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class QuoteCategoryAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<QuoteCategory> categories;
    private final int layoutId;
    LayoutInflater inflater;

    private final String searchQuery;

    private InterstitialAd interstitialAd;
    /**
     * Shared by the card click listener and the ad-close listener, and read by openCategory in
     * both paths.
     */
    private int selectedPosition;


    AppPreferences preferences;

    public QuoteCategoryAdapter(Context context, int layoutId, ArrayList<QuoteCategory> categories, String searchQuery) {
        this.context = context;
        this.layoutId = layoutId;
        this.categories = categories;
        this.searchQuery = searchQuery;
        inflater = LayoutInflater.from(context);

        preferences = new AppPreferences(context);
        // Both flags must be true. Otherwise interstitialAd stays null and taps open categories
        // directly.
        if (preferences.isAds() && AdConfig.enabled) {
            loadInterstitialAd();
        }
    }

    /**
     * Every category opened here carries the fixed type value "Quotes_cat" along with its keyword
     * and name.
     */
    private void openCategory(int pos) {
        Intent intent = new Intent(context, SelectQuotesActivity.class);
        intent.putExtra("keyword", categories.get(pos).getKeyword());
        intent.putExtra("title", categories.get(pos).getName());
        intent.putExtra("type", "Quotes_cat");
        context.startActivity(intent);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("344B4334D416DC9864D5886154695815").build();

        interstitialAd.loadAd(adRequest);

        // The category opens only after the ad is dismissed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openCategory(selectedPosition);
            }
        });
    }

    /**
     * With no ad, or one still loading, the category opens right away.
     */
    private void showAdThenOpen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openCategory(selectedPosition);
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
        bindCategory((QuoteCategoryViewHolder) holder, position);
    }

    /**
     * Runs on every bind, so a card gets fresh random colours each time it is bound or rebound.
     */
    public void bindCategory(final QuoteCategoryViewHolder holder, final int position) {
        // apply font's
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
        holder.title.setTypeface(font);

        holder.title.setText(categories.get(position).getName());

        // Red and blue are drawn from 0 to 255, while green is drawn from 0 to 199, so the green
        // channel stays below its maximum.
        Random random = new Random();
        int startRed = random.nextInt(256);
        int startGreen = random.nextInt(200);
        int startBlue = random.nextInt(256);
        int endRed = random.nextInt(256);
        int endGreen = random.nextInt(200);
        int endBlue = random.nextInt(256);

        // Example: start (120, 40, 230) and end (10, 180, 60) at alpha 200 give two colours at 200
        // of 255 opacity. The gradient blends them from bottom-left to top-right.
        int startColor = Color.argb(200, startRed, startGreen, startBlue);
        int endColor = Color.argb(200, endRed, endGreen, endBlue);

        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[]{startColor, endColor}
        );
        // A zero radius gives the gradient square corners.
        drawable.setCornerRadius(0f);
        // Replaces the layout's background with the new gradient on each bind.
        holder.layout.setBackgroundDrawable(drawable);

        // select current
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before showAdThenOpen, which reads it on both paths.
                selectedPosition = position;
                showAdThenOpen();
            }
        });
    }

    /**
     * Replaces the list reference rather than copying it, then makes RecyclerView rebind every
     * item. As a result, every visible card also gets new random colours.
     */
    public void setCategories(ArrayList<QuoteCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Inflated without attaching, because RecyclerView adds the view.
     */
    public QuoteCategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new QuoteCategoryAdapter.QuoteCategoryViewHolder(rawView);
    }

    /**
     * Holds the title, the gradient layout and the clickable card. All three ids must exist in the
     * item layout.
     */
    public class QuoteCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout layout;
        CardView card;

        public QuoteCategoryViewHolder(View itemView) {
            super(itemView);
            // Initialize
            this.title = itemView.findViewById(R.id.txtRawQuotesCat);
            this.card = itemView.findViewById(R.id.cardViewRawQuoteCat);
            this.layout = itemView.findViewById(R.id.layout);
        }
    }
}
