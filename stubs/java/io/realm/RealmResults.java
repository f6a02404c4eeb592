// Stand-in for the Realm database library's RealmResults: the objects a query found, as a list in
// the order they were added. Unlike the real class it does not follow later changes to the store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final ArrayList<E> items;

    RealmResults(Realm realm, Class<E> clazz, ArrayList<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Removes these objects from the store. Only inside a transaction. Returns true if any were
     * removed.
     */
    public boolean deleteAllFromRealm() {
        boolean removed = realm.remove(clazz, items);
        items.clear();
        return removed;
    }
}
