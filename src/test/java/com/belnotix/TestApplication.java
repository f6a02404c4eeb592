package com.belnotix;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app under test. Picasso's singleton is static and outlives a test, while MyApplication sets it
 * once per start: each test's start clears it first.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
