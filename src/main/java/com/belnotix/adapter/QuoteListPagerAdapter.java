/*
 * Pages through quotes in a ViewPager, one inflated page per quote, showing the text and a
 * tilde-prefixed author in a font from the app's assets. Each page view is added to the container
 * in instantiateItem, removed in destroyItem, and doubles as the page key.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belnotix.R;
import com.belnotix.model.QuotesResponse.Quote;

import java.util.ArrayList;

public class QuoteListPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Quote> quotes;
    private final int layoutId;
    private final LayoutInflater inflater;

    public QuoteListPagerAdapter(Context context, int layoutId, ArrayList<Quote> quotes) {
        this.context = context;
        this.layoutId = layoutId;
        this.quotes = quotes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * POSITION_NONE makes every page rebuild after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // force reload pages each time they are manipulated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Null root, so the page is attached to container by hand below.
        View view = inflater.inflate(layoutId, null);

            TextView quoteTxt = view.findViewById(R.id.txtQuotes);

            TextView authorTxt = view.findViewById(R.id.txtAuthor);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
            quoteTxt.setTypeface(font);
            authorTxt.setTypeface(font);

            quoteTxt.setText(quotes.get(position).text);
            // Example: author "Anon" shows as "~Anon".
            authorTxt.setText("~" + quotes.get(position).author);

        // The pager relies on this method to attach the page it creates.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so identity comparison suffices.
        return view == object;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }
}
