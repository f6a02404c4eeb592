/*
 * Shows emoji from a list of Unicode code points. Each row displays the character built from its
 * code point. A tap creates a new TextSticker holding that character, sizes it and adds it to
 * CreateQuoteActivity's static sticker view, which must exist by then.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.CreateQuoteActivity;
import com.belnotix.R;
import com.belnotix.sticker.TextSticker;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<Integer> emojiCodes;
    private final int layoutId;
    LayoutInflater inflater;

    public EmojiAdapter(Context context, int layoutId, ArrayList<Integer> emojiCodes) {
        this.context = context;
        this.layoutId = layoutId;
        this.emojiCodes = emojiCodes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return emojiCodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmoji((EmojiViewHolder) holder, position);
    }

    public void bindEmoji(EmojiViewHolder holder, final int position) {

        // The row label and the sticker text come from the same conversion, so what is shown is
        // exactly what gets added.
        holder.label.setText(toEmojiString(emojiCodes.get(position)));
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh sticker is built on every tap, so tapping the same emoji twice adds two
                // separate stickers.
                TextSticker sticker = new TextSticker(context);
                sticker.setText(toEmojiString(emojiCodes.get(position)));
                // resizeText is called after setText, once the text it works on is in place.
                sticker.resizeText();
                CreateQuoteActivity.stickerView.addSticker(sticker);
            }
        });
    }

    public EmojiAdapter.EmojiViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new EmojiViewHolder(view);
    }

    /**
     * Character.toChars gives one char for code points up to U+FFFF and a surrogate pair above it,
     * so 0x1F600 becomes a two-char string; an invalid code point throws IllegalArgumentException.
     */
    public String toEmojiString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtRawEmoji);
        }
    }

}
