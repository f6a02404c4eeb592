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

/**
 * The quote category list is fixed in code and filtered on the device. No request is made for the
 * list itself.
 */
public class QuoteCategoriesFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    QuoteCategoryAdapter adapter;
    /**
     * Full list of categories. Filtering builds a separate list for the adapter and never removes
     * entries from this one.
     */
    ArrayList<QuoteCategory> quotes = new ArrayList<>();
    private String searchQuery = "";
    private ApiService apiService;
    private SearchView searchView;
    private AdView adView;
    private AppPreferences preferences;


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
     * Case-insensitive substring match on the display name, not the second field, keeping list
     * order. For example, "day" keeps Birthday, Fathers Day, Mothers Day, Memorial Day,
     * Saintpatricks Day and Valentines Day.
     */
    private void filterQuotes(String text) {
        ArrayList<QuoteCategory> filtered = new ArrayList<>();

        for (QuoteCategory item : quotes) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(item);
            }
        }
        // The adapter shows the filtered copy. Every new search filters the full list again, not
        // the previous result.
        adapter.setCategories(filtered);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotes_cat, container, false);
        // this fragment adds items to the options menu
        setHasOptionsMenu(true);

        // The result is stored in AdConfig.isOnline, which decides below whether an ad request is
        // made.
        AdConfig.isOnline = new NetworkChecker(getActivity()).isConnected();

        preferences = new AppPreferences(getActivity());
        adView = view.findViewById(R.id.adView);
        recyclerView = view.findViewById(R.id.recyclerViewImageCat);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        apiService = RetrofitClient.getClient().create(ApiService.class);

        // Each entry's second value is its label lower-cased with spaces removed, for example
        // "Fathers Day" and "fathersday". The grid shows entries in the order they are added here.
        // A view built again for the same fragment starts from an empty list.
        quotes.clear();
        quotes.add(new QuoteCategory("Age", "age"));
        quotes.add(new QuoteCategory("Alone", "alone"));
        quotes.add(new QuoteCategory("Amazing", "amazing"));
        quotes.add(new QuoteCategory("Anger", "anger"));
        quotes.add(new QuoteCategory("Anniversary", "anniversary"));
        quotes.add(new QuoteCategory("Architecture", "architecture"));
        quotes.add(new QuoteCategory("Art", "art"));
        quotes.add(new QuoteCategory("Attitude", "attitude"));
        quotes.add(new QuoteCategory("Beautiful", "beautiful"));
        quotes.add(new QuoteCategory("Beauty", "beauty"));
        quotes.add(new QuoteCategory("Birthday", "birthday"));
        quotes.add(new QuoteCategory("Business", "business"));
        quotes.add(new QuoteCategory("Best", "best"));
        quotes.add(new QuoteCategory("Car", "car"));
        quotes.add(new QuoteCategory("Christmas", "christmas"));
        quotes.add(new QuoteCategory("Change", "change"));
        quotes.add(new QuoteCategory("Communication", "communication"));
        quotes.add(new QuoteCategory("Computers", "computers"));
        quotes.add(new QuoteCategory("Cool", "cool"));
        quotes.add(new QuoteCategory("Courage", "courage"));
        quotes.add(new QuoteCategory("Dating", "dating"));
        quotes.add(new QuoteCategory("Death", "death"));
        quotes.add(new QuoteCategory("Dad", "dad"));
        quotes.add(new QuoteCategory("Diet", "diet"));
        quotes.add(new QuoteCategory("Design", "design"));
        quotes.add(new QuoteCategory("Dreams", "dreams"));
        quotes.add(new QuoteCategory("Easter", "easter"));
        quotes.add(new QuoteCategory("Education", "education"));
        quotes.add(new QuoteCategory("Equality", "equality"));
        quotes.add(new QuoteCategory("Experience", "experience"));
        quotes.add(new QuoteCategory("Environmental", "environmental"));
        quotes.add(new QuoteCategory("Fashion", "fashion"));
        quotes.add(new QuoteCategory("Freedom", "freedom"));
        quotes.add(new QuoteCategory("Funny", "funny"));
        quotes.add(new QuoteCategory("Failure", "failure"));
        quotes.add(new QuoteCategory("Faith", "faith"));
        quotes.add(new QuoteCategory("Fathers Day", "fathersday"));
        quotes.add(new QuoteCategory("Family", "family"));
        quotes.add(new QuoteCategory("Famous", "famous"));
        quotes.add(new QuoteCategory("Fear", "fear"));
        quotes.add(new QuoteCategory("Finance", "finance"));
        quotes.add(new QuoteCategory("Fitness", "fitness"));
        quotes.add(new QuoteCategory("Food", "food"));
        quotes.add(new QuoteCategory("Future", "future"));
        quotes.add(new QuoteCategory("Friendship", "friendship"));
        quotes.add(new QuoteCategory("Forgiveness", "forgiveness"));
        quotes.add(new QuoteCategory("Gardening", "gardening"));
        quotes.add(new QuoteCategory("Good", "good"));
        quotes.add(new QuoteCategory("God", "god"));
        quotes.add(new QuoteCategory("Government", "government"));
        quotes.add(new QuoteCategory("Graduation", "graduation"));
        quotes.add(new QuoteCategory("Great", "great"));
        quotes.add(new QuoteCategory("Happiness", "happiness"));
        quotes.add(new QuoteCategory("Hope", "hope"));
        quotes.add(new QuoteCategory("History", "history"));
        quotes.add(new QuoteCategory("Health", "health"));
        quotes.add(new QuoteCategory("Home", "home"));
        quotes.add(new QuoteCategory("Humor", "humor"));
        quotes.add(new QuoteCategory("Imagination", "imagination"));
        quotes.add(new QuoteCategory("Inspiration", "inspiration"));
        quotes.add(new QuoteCategory("Intelligence", "intelligence"));
        quotes.add(new QuoteCategory("Jealousy", "jealousy"));
        quotes.add(new QuoteCategory("Knowledge", "knowledge"));
        quotes.add(new QuoteCategory("Leadership", "leadership"));
        quotes.add(new QuoteCategory("Learning", "learning"));
        quotes.add(new QuoteCategory("Legal", "legal"));
        quotes.add(new QuoteCategory("Life", "life"));
        quotes.add(new QuoteCategory("Love", "love"));
        quotes.add(new QuoteCategory("Music", "music"));
        quotes.add(new QuoteCategory("Marriage", "marriage"));
        quotes.add(new QuoteCategory("Medical", "medical"));
        quotes.add(new QuoteCategory("Men", "men"));
        quotes.add(new QuoteCategory("Mom", "mom"));
        quotes.add(new QuoteCategory("Mothers Day", "mothersday"));
        quotes.add(new QuoteCategory("Memorial Day", "memorialday"));
        quotes.add(new QuoteCategory("Money", "money"));
        quotes.add(new QuoteCategory("Morning", "morning"));
        quotes.add(new QuoteCategory("Motivational", "motivational"));
        quotes.add(new QuoteCategory("Movies", "movies"));
        quotes.add(new QuoteCategory("Movingon", "movingon"));
        quotes.add(new QuoteCategory("Nature", "nature"));
        quotes.add(new QuoteCategory("New Years", "newyears"));
        quotes.add(new QuoteCategory("Parenting", "parenting"));
        quotes.add(new QuoteCategory("patience", "patience"));
        quotes.add(new QuoteCategory("Patriotism", "patriotism"));
        quotes.add(new QuoteCategory("Peace", "peace"));
        quotes.add(new QuoteCategory("Pet", "pet"));
        quotes.add(new QuoteCategory("Poetry", "poetry"));
        quotes.add(new QuoteCategory("Politics", "politics"));
        quotes.add(new QuoteCategory("Positive", "positive"));
        quotes.add(new QuoteCategory("Power", "power"));
        quotes.add(new QuoteCategory("Relationship", "relationship"));
        quotes.add(new QuoteCategory("Religion", "religion"));
        quotes.add(new QuoteCategory("Respect", "respect"));
        quotes.add(new QuoteCategory("Romantic", "romantic"));
        quotes.add(new QuoteCategory("Sad", "sad"));
        quotes.add(new QuoteCategory("Science", "science"));
        quotes.add(new QuoteCategory("Smile", "smile"));
        quotes.add(new QuoteCategory("Society", "society"));
        quotes.add(new QuoteCategory("Sports", "sports"));
        quotes.add(new QuoteCategory("Strength", "strength"));
        quotes.add(new QuoteCategory("Success", "success"));
        quotes.add(new QuoteCategory("Sympathy", "sympathy"));
        quotes.add(new QuoteCategory("Saintpatricks Day", "saintpatricksday"));
        quotes.add(new QuoteCategory("Teacher", "teacher"));
        quotes.add(new QuoteCategory("Teen", "teen"));
        quotes.add(new QuoteCategory("Technology", "technology"));
        quotes.add(new QuoteCategory("Thankful", "thankful"));
        quotes.add(new QuoteCategory("Time", "time"));
        quotes.add(new QuoteCategory("Travel", "travel"));
        quotes.add(new QuoteCategory("Trust", "trust"));
        quotes.add(new QuoteCategory("Truth", "truth"));
        quotes.add(new QuoteCategory("Thanksgiving", "thanksgiving"));
        quotes.add(new QuoteCategory("Valentines Day", "valentinesday"));
        quotes.add(new QuoteCategory("War", "war"));
        quotes.add(new QuoteCategory("Wedding", "wedding"));
        quotes.add(new QuoteCategory("Wisdom", "wisdom"));
        quotes.add(new QuoteCategory("Women", "women"));
        quotes.add(new QuoteCategory("Work", "work"));

        // The adapter receives searchQuery as it stands when the view is built. Later searches
        // reach the adapter only through setCategories.
        adapter = new QuoteCategoryAdapter(getActivity(), R.layout.raw_quotes_cat, quotes, searchQuery);
        recyclerView.setAdapter(adapter);

        if (preferences.isAds() && AdConfig.isOnline) {
            loadAds();
        }
        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        MenuItem fltr = menu.findItem(R.id.action_filter);
        fltr.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        // Both submit and each text change filter locally, so results follow every keystroke.
        // Because the text is trimmed and lower-cased first, "  LOVE " matches Love.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // query submitted
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchQuery = s.trim().toLowerCase();
                filterQuotes(searchQuery);
                // Submitting also takes focus off the search box, which the text-change path
                // leaves in place.
                searchView.clearFocus();
                return false;
            }

            // query text changed
            @Override
            public boolean onQueryTextChange(String s) {
                searchQuery = s.trim().toLowerCase();
                filterQuotes(searchQuery);
                return false;
            }
        });

    }
}
