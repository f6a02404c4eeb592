/*
 * Hosts the favourites screen: a ViewPager whose FavouritePagerAdapter serves an images page and a
 * quotes page, a TabLayout labelled from the adapter's titles, and an optional banner.
 * onCreateView refreshes the shared AdConfig.enabled flag, builds the pager before linking the
 * tabs, and only then decides on the ad.
 */
package com.belnotix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.NetworkChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class FavouriteFragment extends Fragment {

    TabLayout tabLayout;
    private ViewPager viewPager;
    private AdView adView;
    private AppPreferences preferences;

    public FavouriteFragment() {
        // Required empty public constructor
    }

    /**
     * The banner is only made visible in the listener's onAdLoaded() callback.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("343C0697B8B679C78502F224AB3F5F9F").build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        AdConfig.enabled = new NetworkChecker(getActivity()).isConnected();
        preferences = new AppPreferences(getActivity());
        adView = view.findViewById(R.id.adView);

        // Set up the ViewPager with the sections adapter.
        viewPager = view.findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so the TabLayout can build its tabs from it
        // when they are linked.
        setupPager(viewPager);

        tabLayout = view.findViewById(R.id.tabLayout);
        // Tab labels come from getPageTitle, so renaming an entry in titles renames its tab.
        tabLayout.setupWithViewPager(viewPager);
        // A banner is requested only when both the ads preference and current connectivity allow
        // it.
        if (preferences.isAds()) {
            if (AdConfig.enabled) {
                //show ad
                loadAd();
            }
        }
        return view;
    }

    private void setupPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        FragmentPagerAdapter adapter = new FavouritePagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
    }

    /**
     * FragmentPagerAdapter keeps the created page fragments, so getItem is called only when a page
     * has no existing instance.
     */
    public class FavouritePagerAdapter extends FragmentPagerAdapter {
        /**
         * The title count sets the page count. A third title with no matching branch in getItem
         * would produce another quotes page.
         */
        private final String[] titles = {
                "Pictures",
                "Quotes"
        };

        public FavouritePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Pictures and every other position gives Quotes. The pager only asks
            // for positions below getCount, so with two titles only 0 and 1 reach this method.
            if (position == 0) {
                return new FavImagesFragment();
            } else {
                return new FavQuotesFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, which works because every position the pager passes is
            // below titles.length.
            return titles[position];
        }
    }
}
