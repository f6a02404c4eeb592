/*
 * Drives the app's cold start under Robolectric with native graphics. It starts the test server
 * and grants the storage permission, then builds SplashActivity and waits for it to finish. Next
 * it checks that the recorded next activity is MenuActivity and replays that intent into a new
 * MenuActivity. That activity's category grid must fill before its decor view is drawn into a
 * bitmap and written as a PNG. The server and the permission come first because they must be in
 * place before the splash screen runs.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: SplashActivity, with the storage permission granted and the stand-in server
 * running, reaches MenuActivity showing the quote categories. Also the README's start command: it
 * writes target/screenshots/menu.png of the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashReachesMenuWithQuoteCategories() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric only records started activities and never launches them. So the test waits
        // for the splash to finish, then reads the recorded intent and builds the next activity
        // itself.
        TestSupport.waitUntil(() -> splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        RecyclerView categories = menu.findViewById(R.id.recyclerViewImageCat);
        // Children exist only after the grid has laid out bound items, so this wait also makes
        // sure the screenshot has content. The count check is only a lower bound.
        TestSupport.waitUntil(() -> categories.getChildCount() > 0);
        assertTrue(categories.getAdapter().getItemCount() > 100);

        View root = menu.getWindow().getDecorView();
        // After setup the decor view already has its measured size, so the bitmap matches the
        // screen. The PNG format ignores the quality argument of 100.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/menu.png");
        // mkdirs creates the screenshots folder on the first run. Its result is not checked, so an
        // existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
