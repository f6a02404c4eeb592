/*
 * Lists colour swatches from a list of colour strings. Each row's background is parsed from its
 * string, and a tap applies the same colour to the quote and author text views held in
 * CreateQuoteActivity's static fields. onCreateViewHolder inflates the given layout and
 * onBindViewHolder casts to ColorViewHolder, so that layout must contain txtRawColor.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.CreateQuoteActivity;
import com.belnotix.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int layoutId;
    private final ArrayList<String> colors;
    LayoutInflater inflater;

    public ColorAdapter(Context context, int layoutId, ArrayList<String> colors) {
        this.context = context;
        this.layoutId = layoutId;
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColor((ColorViewHolder) holder, position);
    }

    public void bindColor(ColorViewHolder holder, final int position) {

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a string it cannot
        // parse throws IllegalArgumentException while the row is being bound.
        holder.swatch.setBackgroundColor(Color.parseColor(colors.get(position)));

        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is parsed again at click time, using the position captured at bind,
                // and both static views must already exist when the swatch is tapped.
                CreateQuoteActivity.quoteView.setTextColor(Color.parseColor(colors.get(position)));
                CreateQuoteActivity.authorView.setTextColor(Color.parseColor(colors.get(position)));
            }
        });
    }

    public ColorAdapter.ColorViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new ColorViewHolder(view);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        TextView swatch;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.txtRawColor);
        }
    }

}
