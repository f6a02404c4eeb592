/*
 * Shows a fixed, built-in list of quote categories in a two-column grid and narrows it as the user
 * types in the search box. The list is filled in onCreateView and is not fetched from the network.
 * The search listeners pass the lower-cased query to filterCategories, which builds a filtered
 * list from the full one and hands it to the adapter. A banner ad is requested when ads are
 * enabled and the device reports a connection.
 */
package com.belnotix;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.belnotix.adapter.QuoteCategoryAdapter;
import com.belnotix.model.QuoteCategory;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.ApiService;
import com.belnotix.parsing.NetworkChecker;
import com.belnotix.parsing.RetrofitClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class QuoteCategoriesFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager, which is a subclass.
     */
    LinearLayoutManager layoutManager;
    QuoteCategoryAdapter adapter;
    /**
     * Full category list filled in onCreateView. Filtering only reads it, so every search starts
     * again from all entries.
     */
    ArrayList<QuoteCategory> categories = new ArrayList<>();
    /**
     * Last query from the search box, already trimmed and lower-cased by the listeners.
     */
    private String searchQuery = "";
    private ApiService apiService;
    private SearchView searchView;
    private AdView adView;
    private AppPreferences preferences;


    /**
     * The banner is shown only after onAdLoaded fires, so a failed ad request leaves its
     * visibility unchanged.
     */
    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps, in list order, each category whose name contains the text. An empty text matches
     * every entry, so clearing the box shows all 119 again. For "day" the result is Birthday,
     * Fathers Day, Mothers Day, Memorial Day, Saintpatricks Day and Valentines Day.
     */
    private void filterCategories(String text) {
        ArrayList<QuoteCategory> filtered = new ArrayList<>();

        for (QuoteCategory item : categories) {
            // Both sides are lower-cased, so the case of a label, as in "patience", does not
            // affect matching.
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(item);
            }
        }
        // The adapter gets a new list object on each call while categories stays whole, so
        // backspacing from "love" to "lo" widens the result again.
        adapter.setCategories(filtered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotes_cat, container, false);
        // this fragment adds items to the options menu
        setHasOptionsMenu(true);

        // Refreshes the shared online flag in AdConfig before the ad decision further down.
        AdConfig.isOnline = new NetworkChecker(getActivity()).isConnected();

        preferences = new AppPreferences(getActivity());
        adView = view.findViewById(R.id.adView);
        recyclerView = view.findViewById(R.id.recyclerViewImageCat);
        // Two columns per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The API client is created here, although the category list below is built locally.
        apiService = RetrofitClient.getClient().create(ApiService.class);

        // Each entry's second value is its label lower-cased with spaces removed, for example
        // "Fathers Day" and "fathersday". The grid shows entries in the order they are added here.
        // A view built again for the same fragment starts from an empty list.
        categories.clear();
        // 119 entries follow, one per line. The order is mostly but not strictly alphabetical:
        // Best comes after Business, and Christmas before Change.
        categories.add(new QuoteCategory("Age", "age"));
        categories.add(new QuoteCategory("Alone", "alone"));
        categories.add(new QuoteCategory("Amazing", "amazing"));
        categories.add(new QuoteCategory("Anger", "anger"));
        categories.add(new QuoteCategory("Anniversary", "anniversary"));
        categories.add(new QuoteCategory("Architecture", "architecture"));
        categories.add(new QuoteCategory("Art", "art"));
        categories.add(new QuoteCategory("Attitude", "attitude"));
        categories.add(new QuoteCategory("Beautiful", "beautiful"));
        categories.add(new QuoteCategory("Beauty", "beauty"));
        categories.add(new QuoteCategory("Birthday", "birthday"));
        categories.add(new QuoteCategory("Business", "business"));
        categories.add(new QuoteCategory("Best", "best"));
        categories.add(new QuoteCategory("Car", "car"));
        categories.add(new QuoteCategory("Christmas", "christmas"));
        categories.add(new QuoteCategory("Change", "change"));
        categories.add(new QuoteCategory("Communication", "communication"));
        categories.add(new QuoteCategory("Computers", "computers"));
        categories.add(new QuoteCategory("Cool", "cool"));
        categories.add(new QuoteCategory("Courage", "courage"));
        categories.add(new QuoteCategory("Dating", "dating"));
        categories.add(new QuoteCategory("Death", "death"));
        categories.add(new QuoteCategory("Dad", "dad"));
        categories.add(new QuoteCategory("Diet", "diet"));
        categories.add(new QuoteCategory("Design", "design"));
        categories.add(new QuoteCategory("Dreams", "dreams"));
        categories.add(new QuoteCategory("Easter", "easter"));
        categories.add(new QuoteCategory("Education", "education"));
        categories.add(new QuoteCategory("Equality", "equality"));
        categories.add(new QuoteCategory("Experience", "experience"));
        categories.add(new QuoteCategory("Environmental", "environmental"));
        categories.add(new QuoteCategory("Fashion", "fashion"));
        categories.add(new QuoteCategory("Freedom", "freedom"));
        categories.add(new QuoteCategory("Funny", "funny"));
        categories.add(new QuoteCategory("Failure", "failure"));
        categories.add(new QuoteCategory("Faith", "faith"));
        categories.add(new QuoteCategory("Fathers Day", "fathersday"));
        categories.add(new QuoteCategory("Family", "family"));
        categories.add(new QuoteCategory("Famous", "famous"));
        categories.add(new QuoteCategory("Fear", "fear"));
        categories.add(new QuoteCategory("Finance", "finance"));
        categories.add(new QuoteCategory("Fitness", "fitness"));
        categories.add(new QuoteCategory("Food", "food"));
        categories.add(new QuoteCategory("Future", "future"));
        categories.add(new QuoteCategory("Friendship", "friendship"));
        categories.add(new QuoteCategory("Forgiveness", "forgiveness"));
        categories.add(new QuoteCategory("Gardening", "gardening"));
        categories.add(new QuoteCategory("Good", "good"));
        categories.add(new QuoteCategory("God", "god"));
        categories.add(new QuoteCategory("Government", "government"));
        categories.add(new QuoteCategory("Graduation", "graduation"));
        categories.add(new QuoteCategory("Great", "great"));
        categories.add(new QuoteCategory("Happiness", "happiness"));
        categories.add(new QuoteCategory("Hope", "hope"));
        categories.add(new QuoteCategory("History", "history"));
        categories.add(new QuoteCategory("Health", "health"));
        categories.add(new QuoteCategory("Home", "home"));
        categories.add(new QuoteCategory("Humor", "humor"));
        categories.add(new QuoteCategory("Imagination", "imagination"));
        categories.add(new QuoteCategory("Inspiration", "inspiration"));
        categories.add(new QuoteCategory("Intelligence", "intelligence"));
        categories.add(new QuoteCategory("Jealousy", "jealousy"));
        categories.add(new QuoteCategory("Knowledge", "knowledge"));
        categories.add(new QuoteCategory("Leadership", "leadership"));
        categories.add(new QuoteCategory("Learning", "learning"));
        categories.add(new QuoteCategory("Legal", "legal"));
        categories.add(new QuoteCategory("Life", "life"));
        categories.add(new QuoteCategory("Love", "love"));
        categories.add(new QuoteCategory("Music", "music"));
        categories.add(new QuoteCategory("Marriage", "marriage"));
        categories.add(new QuoteCategory("Medical", "medical"));
        categories.add(new QuoteCategory("Men", "men"));
        categories.add(new QuoteCategory("Mom", "mom"));
        categories.add(new QuoteCategory("Mothers Day", "mothersday"));
        categories.add(new QuoteCategory("Memorial Day", "memorialday"));
        categories.add(new QuoteCategory("Money", "money"));
        categories.add(new QuoteCategory("Morning", "morning"));
        categories.add(new QuoteCategory("Motivational", "motivational"));
        categories.add(new QuoteCategory("Movies", "movies"));
        categories.add(new QuoteCategory("Movingon", "movingon"));
        categories.add(new QuoteCategory("Nature", "nature"));
        categories.add(new QuoteCategory("New Years", "newyears"));
        categories.add(new QuoteCategory("Parenting", "parenting"));
        categories.add(new QuoteCategory("patience", "patience"));
        categories.add(new QuoteCategory("Patriotism", "patriotism"));
        categories.add(new QuoteCategory("Peace", "peace"));
        categories.add(new QuoteCategory("Pet", "pet"));
        categories.add(new QuoteCategory("Poetry", "poetry"));
        categories.add(new QuoteCategory("Politics", "politics"));
        categories.add(new QuoteCategory("Positive", "positive"));
        categories.add(new QuoteCategory("Power", "power"));
        categories.add(new QuoteCategory("Relationship", "relationship"));
        categories.add(new QuoteCategory("Religion", "religion"));
        categories.add(new QuoteCategory("Respect", "respect"));
        categories.add(new QuoteCategory("Romantic", "romantic"));
        categories.add(new QuoteCategory("Sad", "sad"));
        categories.add(new QuoteCategory("Science", "science"));
        categories.add(new QuoteCategory("Smile", "smile"));
        categories.add(new QuoteCategory("Society", "society"));
        categories.add(new QuoteCategory("Sports", "sports"));
        categories.add(new QuoteCategory("Strength", "strength"));
        categories.add(new QuoteCategory("Success", "success"));
        categories.add(new QuoteCategory("Sympathy", "sympathy"));
        categories.add(new QuoteCategory("Saintpatricks Day", "saintpatricksday"));
        categories.add(new QuoteCategory("Teacher", "teacher"));
        categories.add(new QuoteCategory("Teen", "teen"));
        categories.add(new QuoteCategory("Technology", "technology"));
        categories.add(new QuoteCategory("Thankful", "thankful"));
        categories.add(new QuoteCategory("Time", "time"));
        categories.add(new QuoteCategory("Travel", "travel"));
        categories.add(new QuoteCategory("Trust", "trust"));
        categories.add(new QuoteCategory("Truth", "truth"));
        categories.add(new QuoteCategory("Thanksgiving", "thanksgiving"));
        categories.add(new QuoteCategory("Valentines Day", "valentinesday"));
        categories.add(new QuoteCategory("War", "war"));
        categories.add(new QuoteCategory("Wedding", "wedding"));
        categories.add(new QuoteCategory("Wisdom", "wisdom"));
        categories.add(new QuoteCategory("Women", "women"));
        // Last entry; the adapter below is built from the list as it stands at this point.
        categories.add(new QuoteCategory("Work", "work"));

        // The adapter receives searchQuery as it stands when the view is built. Later searches
        // reach the adapter only through setCategories.
        adapter = new QuoteCategoryAdapter(getActivity(), R.layout.raw_quotes_cat, categories, searchQuery);
        recyclerView.setAdapter(adapter);

        // Uses the online flag refreshed earlier in this method.
        if (preferences.isAds() && AdConfig.isOnline) {
            loadAds();
        }
        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        // The shared search menu's filter item is hidden on this screen.
        filterItem.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Links the box to the hosting activity's searchable configuration, which the default
        // submit action uses, because onQueryTextSubmit returns false.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // query submitted
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering is local and synchronous, so there is no request to cancel before a
                // new query, and the list updates before the method returns.
                searchQuery = query.trim().toLowerCase();
                filterCategories(searchQuery);
                // Takes focus off the box after a submit. The text changes that led here have
                // already filtered the list, so this filter repeats the same result.
                searchView.clearFocus();
                // Returning false leaves the submit unhandled, so SearchView also performs its
                // default action for the searchable configuration set above.
                return false;
            }

            // query text changed
            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every keystroke, including when the box is cleared; the empty string
                // then matches every name and the full list comes back.
                searchQuery = newText.trim().toLowerCase();
                filterCategories(searchQuery);
                // Returning false lets SearchView show suggestions, if any, as its default
                // behaviour.
                return false;
            }
        });

    }
}
