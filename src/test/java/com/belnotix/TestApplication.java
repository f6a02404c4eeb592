package com.belnotix;

import com.belnotix.database.DatabaseHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import io.realm.Realm;

/**
 * The app under test. Picasso's singleton, FileProvider's roots, the favourites helper and the
 * stores are static and outlive a test, while each test starts a new app with new folders: each
 * start clears them first, as a new process would have them.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Retrofit delivers its callbacks on the main thread only on a VM that names itself Dalvik,
        // as a device's does; this JVM is told so before Retrofit first looks.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            field(Picasso.class, "singleton").set(null, null);
            field(Realm.class, "applicationContext").set(null, null);
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetStores();
        super.onCreate();
    }

    /** Forgets the open favourites store, so the next use reads it from its file, as after a restart. */
    static void forgetStores() {
        try {
            field(DatabaseHelper.class, "instance").set(null, null);
            ((Map<?, ?>) field(Realm.class, "instances").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
