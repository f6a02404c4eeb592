/*
 * Shows frame thumbnails in a RecyclerView, each sized to a tenth of the screen height and a
 * seventh of its width and loaded from a drawable resource by Picasso. Tapping a thumbnail writes
 * straight into CreateQuoteActivity's static framesMainLayout and framesSwitch. It sets the frame
 * as that layout's background and turns the switch on, so both static views must already be
 * assigned when a tap happens.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.CreateQuoteActivity;
import com.belnotix.R;
import com.belnotix.model.FrameItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<FrameItem> frames;
    private final int layoutId;
    LayoutInflater inflater;

    private final int tileWidth;
    private final int tileHeight;

    public FrameAdapter(Context context, int layoutId, ArrayList<FrameItem> frames) {
        this.context = context;
        this.layoutId = layoutId;
        this.frames = frames;
        inflater = LayoutInflater.from(context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Writes the default display's size into metrics before the tile sizes are derived.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1080 x 1920 display, tileHeight is 1920 / 10 = 192 and tileWidth is 1080 /
        // 7 = 154 pixels. Integer division drops the remainders.
        tileHeight = metrics.heightPixels / 10;
        tileWidth = metrics.widthPixels / 7;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindFrame((FrameViewHolder) holder, position);
    }

    /**
     * Gives every thumbnail the same fixed size, loads the frame's drawable id with the
     * placeholder shown first, and installs the tap listener.
     */
    public void bindFrame(final FrameViewHolder holder, final int position) {
        // adjust height
        holder.image.getLayoutParams().height = tileHeight;
        holder.image.getLayoutParams().width = tileWidth;

        // set image to adapter
        Picasso.get()
                .load(frames.get(position).getResId())
                .placeholder(R.drawable.placeholder)
                .into(holder.image);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same resource id as the thumbnail, so the background applied matches
                // the tile that was tapped.
                CreateQuoteActivity.framesMainLayout.setBackgroundResource(frames.get(position).getResId());
                // Checks the frame switch so its state agrees with the frame just applied.
                CreateQuoteActivity.framesSwitch.setChecked(true);
            }
        });
    }

    /**
     * Inflated without attaching, because RecyclerView adds the view.
     */
    public FrameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rawView = inflater.inflate(layoutId, parent, false);
        return new FrameAdapter.FrameViewHolder(rawView);
    }

    /**
     * Holds the thumbnail image and the clickable layout around it.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView image;

        public FrameViewHolder(View itemView) {
            super(itemView);

            // Initialize
            this.image = itemView.findViewById(R.id.imgRawFrames);
            this.layout = itemView.findViewById(R.id.layoutRawFrames);
        }
    }
}
