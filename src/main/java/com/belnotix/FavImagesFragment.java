/*
 * Shows the favourite images from the Realm store in a two-column grid. onCreateView binds the
 * empty-state text and the RecyclerView and attaches the GridLayoutManager. onResume then posts a
 * reload that copies every stored FavImage into the images list and sets a new FavImageAdapter
 * over it. onResume runs after onCreateView, so the views are bound before the runnable runs.
 */
package com.belnotix;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.adapter.FavImageAdapter;
import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class FavImagesFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    FavImageAdapter adapter;
    private Realm realm;
    TextView emptyView;

    ArrayList<FavImage> images = new ArrayList<>();

    @Override
    public void onResume(){
        super.onResume();
        // Each resume schedules a full reload 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception during the reload is only printed, and the previous adapter and
                // visibility stay in place.
                try {
                    Realm.init(getActivity());
                    realm = DatabaseHelper.getInstance(getActivity()).getRealm();
                    RealmResults<FavImage> favImages = DatabaseHelper.getInstance(getActivity()).getFavImages();
                    // Clearing first stops repeated resumes from appending the same items to the
                    // shared list again.
                    images.clear();
                    // An empty result shows emptyView and hides the grid, any other shows the grid
                    // again; the adapter is still set with the empty list.
                    if (favImages.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Copies the RealmResults one by one into the plain list the adapter takes.
                    // With zero results the loop body never runs.
                    for (int i = 0; i < favImages.size(); i++) {
                        images.add(favImages.get(i));
                    }
                    // Each reload builds a fresh adapter over the refilled list instead of
                    // updating the previous one.
                    adapter = new FavImageAdapter(getActivity(), R.layout.raw_images, images);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fav_images, container, false);
        emptyView = view.findViewById(R.id.txtNoitemDisplay);
        recyclerView = view.findViewById(R.id.recyclerViewFav);
        // A span count of 2 gives two columns. It is attached here so the grid is ready when the
        // runnable sets the adapter.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

}
