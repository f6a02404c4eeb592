/*
 * Pages through favourite images in a ViewPager. instantiateItem inflates a page, loads its image
 * URL through Picasso with a placeholder, hides the page's progress bar once loading ends or when
 * the URL is empty, and adds the page to the container. The page view itself serves as the key
 * object. So isViewFromObject compares by identity, and destroyItem removes that same view.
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
import com.belnotix.model.FavImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager of favorite images.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<FavImage> images;
    private final int layoutId;

    public ImagePagerAdapter(Context context, int layoutId,
            ArrayList<FavImage> images) {
        this.context = context;
        this.layoutId = layoutId;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE reports every page as changed, so after notifyDataSetChanged the
        // pager destroys and recreates all pages instead of keeping the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page is inflated with a null parent, so the layout root's own layout parameters are
        // not applied; container.addView below attaches the page.
        View view = inflater.inflate(layoutId, null);
        final ImageView image = view.findViewById(R.id.imgRaw);
        final ProgressBar progress = view.findViewById(R.id.rawProgressQuote);

        // An empty URL skips Picasso and shows the placeholder directly, with no loading phase.
        if (!images.get(position).getImageUrl().equals("")) {
            Picasso.get().load(images.get(position).getImageUrl()).placeholder(R.drawable.placeholder)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress.setVisibility(View.GONE);
                        }
                    });
        } else {
            image.setImageResource(R.drawable.placeholder);
            progress.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the view returned by instantiateItem, so removing it detaches
        // exactly that page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at each call, so the list has to change together
        // with notifyDataSetChanged.
        return images.size();
    }
}
