/*
 * Lists quotes in a RecyclerView as cards with the text and a tilde-prefixed author. What a tap
 * does depends on the source string given at construction. With source "Quotes_add", the tapped
 * quote and author are written into AddQuotesActivity's static input fields and the hosting
 * activity is finished. Any other source opens QuotePreviewActivity with the whole list, the
 * position, the category name and the keyword.
 */
package com.belnotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.AddQuotesActivity;
import com.belnotix.QuotePreviewActivity;
import com.belnotix.R;
import com.belnotix.model.QuotesResponse.Quote;

import java.util.ArrayList;

public class QuotesAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<Quote> quotes;
    private final int layoutId;
    LayoutInflater inflater;

    /**
     * Selects the tap behaviour. It is compared with equals, so it must not be null.
     */
    private final String source;
    private final String categoryName;
    private final String keyword;

    public QuotesAdapter(Context context, int layoutId, ArrayList<Quote> quotes, String source, String categoryName, String keyword) {
        this.context = context;
        this.layoutId = layoutId;
        this.quotes = quotes;
        this.source = source;
        this.categoryName = categoryName;
        this.keyword = keyword;
        inflater = LayoutInflater.from(context);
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
        bindQuote((QuoteViewHolder) holder, position);
    }

    /**
     * Sets font and text on the holder and replaces the card's click listener with one that
     * captures this position.
     */
    public void bindQuote(final QuoteViewHolder holder, final int position) {
        // apply font's
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
        holder.quoteText.setTypeface(font);
        holder.authorText.setTypeface(font);

        // set quote
        holder.quoteText.setText(quotes.get(position).text);
        // Example: author "Anon" shows as "~Anon". A null author would show as "~null".
        holder.authorText.setText("~" + quotes.get(position).author);

        // hand the quote back to the add screen, or open full preview
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this path, context must be an Activity because it is cast in order to finish
                // the screen. AddQuotesActivity's static input fields must already be assigned.
                if (source.equals("Quotes_add")) {
                    AddQuotesActivity.quoteInput.setText(quotes.get(position).text);
                    AddQuotesActivity.authorInput.setText(quotes.get(position).author);
                    ((Activity) context).finish();
                } else {
                    Intent intent = new Intent(context, QuotePreviewActivity.class);
                    // Any other source opens the preview with the whole list, the tapped
                    // position and the category's keyword, so quote items must be serializable.
                    intent.putExtra("arrayList", quotes);
                    intent.putExtra("cat_nm", categoryName);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("pos", position);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflated without attaching, because RecyclerView adds the view.
     */
    public QuoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new QuotesAdapter.QuoteViewHolder(rawView);
    }

    /**
     * Holds the two text views and the clickable card. All three ids must exist in the item
     * layout.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView quoteText, authorText;
        CardView card;

        public QuoteViewHolder(View itemView) {
            super(itemView);

            //initialize
            this.quoteText = itemView.findViewById(R.id.txtRawQuotes);
            this.authorText = itemView.findViewById(R.id.txtRawAuthorName);
            this.card = itemView.findViewById(R.id.cardView);

        }
    }
}
