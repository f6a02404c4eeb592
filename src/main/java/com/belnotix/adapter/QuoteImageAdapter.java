/*
 * Lays out quote images as cards in a RecyclerView, loading each one by URL with Picasso. Tapping
 * a card opens ImagePreviewActivity with the whole list, the position, the category name and the
 * item's category id. The list is held in a public static field that each constructor call
 * overwrites. All instances therefore read whichever list the most recently built adapter
 * supplied.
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

import com.belnotix.ImagePreviewActivity;
import com.belnotix.R;
import com.belnotix.model.QuoteResponse.ImageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class QuoteImageAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Static, so it is shared by every instance and readable from other classes. Each new adapter
     * replaces it.
     */
    public static ArrayList<ImageItem> images;
    private final String categoryName;
    private final int layoutId;
    LayoutInflater inflater;

    public QuoteImageAdapter(Context context, int layoutId, ArrayList<ImageItem> images, String categoryName) {
        this.context = context;
        this.layoutId = layoutId;
        this.categoryName = categoryName;
        QuoteImageAdapter.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindImage((QuoteImageViewHolder) holder, position);
    }

    public void bindImage(final QuoteImageViewHolder holder, final int position) {
        // imageUrl must not be null. An empty URL skips Picasso.
        if (!images.get(position).imageUrl.equals("")) {
            // Both callbacks hide the progress bar, so it disappears whether or not the load
            // succeeds.
            Picasso.get()
                    .load(images.get(position).imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Sets the placeholder explicitly so a recycled card does not keep an earlier image.
            holder.image.setImageResource(R.drawable.placeholder);
            holder.progress.setVisibility(View.GONE);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entire list as an extra, so each ImageItem must be serializable for
                // the intent to be written.
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putExtra("arrayList", images);
                intent.putExtra("pos", position);
                intent.putExtra("cat_nm", categoryName);
                // The category id comes from the tapped item itself, not from the adapter.
                intent.putExtra("cat_id", images.get(position).categoryId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Inflated without attaching, because RecyclerView adds the view.
     */
    public QuoteImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new QuoteImageAdapter.QuoteImageViewHolder(rawView);
    }

    /**
     * Holds the card, image and progress bar. All three ids must exist in the item layout.
     */
    public class QuoteImageViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView image;
        ProgressBar progress;

        public QuoteImageViewHolder(View itemView) {
            super(itemView);

            // Initialize
            this.image = itemView.findViewById(R.id.imgRawQuote);
            this.card = itemView.findViewById(R.id.cardView);
            this.progress = itemView.findViewById(R.id.rawProgressQuote);
        }
    }
}
