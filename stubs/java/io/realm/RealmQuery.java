// Stand-in for the Realm database library's RealmQuery: equalTo filters the stored objects of one
// class by a field, read by reflection; findAll returns the matches in the order they were added.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final ArrayList<E> matches;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.matches = realm.all(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = findField(fieldName);
        for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
            Object fieldValue;
            try {
                fieldValue = field.get(it.next());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null ? fieldValue != null : !value.equals(fieldValue)) {
                it.remove();
            }
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, matches);
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }
}
