package com.belnotix.database;

import android.content.Context;

import com.belnotix.model.FavImage;
import com.belnotix.model.FavQuote;

import io.realm.Realm;
import io.realm.RealmResults;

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
        RealmResults<FavQuote> found = realm.where(FavQuote.class).equalTo("id", id).findAll();
        return found.size() > 0 ? found.get(0) : null;
    }

    /**
     * The first stored FavImage with this id, or null.
     */
    public FavImage getFavImage(int id) {
        RealmResults<FavImage> found = realm.where(FavImage.class).equalTo("id", id).findAll();
        return found.size() > 0 ? found.get(0) : null;
    }

    /**
     * Every stored FavQuote, in the order added.
     */
    public RealmResults<FavQuote> getFavQuotes() {
        return realm.where(FavQuote.class).findAll();
    }

    /**
     * Every stored FavImage, in the order added.
     */
    public RealmResults<FavImage> getFavImages() {
        return realm.where(FavImage.class).findAll();
    }
}
