/*
 * Shows the favourite quotes from the Realm store as a vertical list. onCreateView binds the
 * empty-state text and the RecyclerView and attaches a LinearLayoutManager. Each onResume posts a
 * reload that copies every stored FavQuote into the quotes list and sets a new FavQuotesAdapter
 * over it. The fragment runs the same reload steps as the images tab but uses a list layout and
 * the quote row layout.
 */
package com.belnotix;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.adapter.FavQuotesAdapter;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavQuote;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavQuotesFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    FavQuotesAdapter adapter;
    private Realm realm;
    TextView emptyView;

    ArrayList<FavQuote> quotes = new ArrayList<>();

    /**
     * The pager adapter creates this fragment through this no-argument constructor.
     */
    public FavQuotesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume schedules a full reload 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Realm is initialised with the activity before DatabaseHelper is asked for
                    // the store.
                    Realm.init(getActivity());
                    realm = DatabaseHelper.getInstance(getActivity()).getRealm();
                    RealmResults<FavQuote> favQuotes = DatabaseHelper.getInstance(getActivity()).getFavQuotes();
                    // Clearing first stops the list from growing with duplicates on each resume.
                    quotes.clear();
                    // An empty result shows emptyView and hides the list, any other shows the list
                    // again; the adapter is still set with the empty list.
                    if (favQuotes.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Copies each RealmResults entry into the list the adapter holds. An empty
                    // result leaves the list empty.
                    for (int i = 0; i < favQuotes.size(); i++) {
                        quotes.add(favQuotes.get(i));
                    }
                    // A new adapter is built on every reload with the row layout raw_quotes.
                    adapter = new FavQuotesAdapter(getActivity(), R.layout.raw_quotes, quotes);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failure at any step is only printed, and whatever the list showed before
                    // stays on screen.
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fav_quotes, container, false);
        emptyView = view.findViewById(R.id.txtNoitemDisplay);
        recyclerView = view.findViewById(R.id.recyclerViewFav);
        // A vertical LinearLayoutManager is attached now so the list can lay out as soon as the
        // adapter arrives.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

}
