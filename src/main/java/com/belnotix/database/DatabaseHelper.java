package com.belnotix.database;

import android.content.Context;

import com.belnotix.model.FavImage;
import com.belnotix.model.FavQuote;

import io.realm.Realm;
import io.realm.z;

/**
 * Access to the favourites store. One instance per process; the store itself is the default Realm
 * that MyApplication configures.
 */
public class DatabaseHelper {

    private static DatabaseHelper instance;
    private final Realm realm;

    private DatabaseHelper(Context context) {
        Realm.init(context);
        realm = Realm.getDefaultInstance();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * The first stored FavQuote with this id, or null.
     */
    public FavQuote getFavourite(int id) {
        z<FavQuote> found = realm.a(FavQuote.class).a("id", id).a();
        return found.size() > 0 ? found.get(0) : null;
    }

    /**
     * The first stored FavImage with this id, or null.
     */
    public FavImage getFavImage(int id) {
        z<FavImage> found = realm.a(FavImage.class).a("id", id).a();
        return found.size() > 0 ? found.get(0) : null;
    }

    /**
     * Every stored FavQuote, in the order added.
     */
    public z<FavQuote> getFavQuotes() {
        return realm.a(FavQuote.class).a();
    }

    /**
     * Every stored FavImage, in the order added.
     */
    public z<FavImage> getFavImages() {
        return realm.a(FavImage.class).a();
    }
}
