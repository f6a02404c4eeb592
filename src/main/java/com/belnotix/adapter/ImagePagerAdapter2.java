/*
 * Pages through ImageItem entries in a ViewPager, inflating one view per page and loading its
 * image by URL with Picasso. Each page's progress bar is hidden once loading ends, whether it
 * succeeds or fails. Pages are added to and removed from the container directly, and each page
 * view also serves as its own key object.
 */
package com.belnotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.belnotix.R;
import com.belnotix.model.QuoteResponse.ImageItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagePagerAdapter2 extends PagerAdapter {
    private final Context context;
    private final ArrayList<ImageItem> images;
    private final int layoutId;
    private final LayoutInflater inflater;

    public ImagePagerAdapter2(Context context, int layoutId, ArrayList<ImageItem> images) {
        this.context = context;
        this.layoutId = layoutId;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as gone after
     * notifyDataSetChanged. Each visible page is then destroyed and instantiated again.
     */
    @Override
    public int getItemPosition(Object object) {
        // force reload images each time they are manipulated
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null root, the layout's root layout_ attributes are not applied at inflation. The
        // view reaches the container through addView below.
        View view = inflater.inflate(layoutId, null);

        final ImageView imageView = view.findViewById(R.id.imgRaw);
        final ProgressBar progressBar = view.findViewById(R.id.rawProgressQuote);

        // imageUrl must not be null. An empty URL skips Picasso and shows the placeholder.
        if (!images.get(position).imageUrl.equals("")) {
            // Both callbacks hide the progress bar, so it goes away on success and on failure
            // alike.
            Picasso.get()
                    .load(images.get(position).imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            imageView.setImageResource(R.drawable.placeholder);
            progressBar.setVisibility(View.GONE);
        }

        // The pager expects instantiateItem to attach the page itself. The returned view is the
        // key later passed to destroyItem and isViewFromObject.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because the key is the page view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
