/*
 * Tests saving images to storage and what can be done with them afterwards. It covers downloads
 * from the two preview screens, sharing through the app's file provider, opening in
 * ImageShowActivity, listing under Saved Quotes and deleting. Favourite images are saved in
 * AdConfig's "wishes" folder and the others in "main". pressPositive confirms whichever kind of
 * dialog showed last. assertOpensInImageShow follows a download's confirmation into
 * ImageShowActivity, and assertSharesContentUri checks that the chooser carries a content Uri for
 * the file.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;
import com.belnotix.model.ImageItem;
import com.belnotix.model.QuoteResponse;
import com.belnotix.parsing.AdConfig;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloading, sharing, showing and deleting saved images. Native graphics, so that
 * ImageShowActivity can decode the file it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedImagesTest {
    /**
     * Application context shared by the test methods and helpers, read from RuntimeEnvironment.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void favImagePreviewDownloadsOpensSharesAndRemoves() throws Exception {
        String base = TestSupport.startServer();
        FavImage favourite = new FavImage(4, base + "images/red.png");
        // The favourite screen reads its images from Realm through DatabaseHelper, so the row must
        // exist before the activity is built at pos 0.
        DatabaseHelper.getInstance(ctx).getRealm().executeTransaction(r -> r.copyToRealm(favourite));
        Activity a = Robolectric.buildActivity(FavImagePreviewActivity.class,
                new Intent(ctx, FavImagePreviewActivity.class).putExtra("pos", 0)).setup().get();
        // Favourite downloads go to the "wishes" folder, not "main".
        File file = new File(AdConfig.getDirectory("wishes"), "red.png");
        a.findViewById(R.id.txtDownload).performClick();
        // A finished download shows an appcompat AlertDialog. Seeing it tells the test the file
        // has been written.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(file.length() > 0);
        assertOpensInImageShow(a, file);
        a.findViewById(R.id.txtShare).performClick();
        assertSharesContentUri(a, file);
        // On this screen the favourite button removes the favourite: the activity closes and the
        // row with id 4 is gone.
        a.findViewById(R.id.txtFav).performClick();
        assertTrue(a.isFinishing());
        assertNull(DatabaseHelper.getInstance(ctx).getFavImage(4));
    }

    @Test
    public void imagePreviewDownloadsOnceSharesAndShowsImageToDelete() throws Exception {
        Activity a = imagePreview("green.png");
        File file = new File(AdConfig.getDirectory("main"), "green.png");
        a.findViewById(R.id.txtDownload).performClick();
        // This preview confirms with the framework AlertDialog, unlike the favourite screen, so
        // pressPositive has to handle both kinds.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(file.length() > 0);
        Dialog first = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.txtDownload).performClick();
        // Shown without the looper moving: no download ran.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The image is already saved, so sharing starts the chooser at once.
        a.findViewById(R.id.txtShare).performClick();
        assertSharesContentUri(a, file);
        Intent open = assertOpensInImageShow(a, file);

        // Replays the intent into ImageShowActivity. Its share and delete act on the same file,
        // and delete waits for a confirmation.
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, open).setup().get();
        show.findViewById(R.id.btnPreviewShare).performClick();
        assertSharesContentUri(show, file);
        show.findViewById(R.id.btnPreviewDelete).performClick();
        pressPositive();
        assertFalse(file.exists());
        assertTrue(show.isFinishing());
    }

    @Test
    public void savedQuotesListsMainFolderAndDeletesTheTappedFile() throws Exception {
        // The permission is granted first so the list can load without a request. Before any file
        // exists, the empty message shows.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MenuActivity> menu = menuAt(R.id.nav_my_quote);
        assertEquals(View.VISIBLE, menu.get().findViewById(R.id.txtNoitemDisplay).getVisibility());
        File main = AdConfig.getDirectory("main");
        // Copies two images into "main" and then adds a subfolder. The list must show only the 2
        // images, not the folder.
        for (String name : new String[]{"red.png", "teal.png"}) {
            Files.copy(Paths.get("stubs/server/data/images", name), new File(main, name).toPath());
        }
        assertTrue(new File(main, "folder").mkdir());
        // The list is read again on resume, so pausing and resuming picks up the new files.
        menu.pause().resume();
        RecyclerView list = menu.get().findViewById(R.id.recyclerViewMyquotes);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, menu.get().findViewById(R.id.txtNoitemDisplay).getVisibility());
        // Deletes from the last position down so each position still points at a remaining file:
        // two files exist at position 1 and one at position 0.
        for (int position = 1; position >= 0; position--) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent next = shadowOf(menu.get()).getNextStartedActivity();
            // The saved screen gets the whole file list plus the tapped index. The file at that
            // index is kept so the test can check that exactly that one disappears.
            File tapped = ((ImageItem) ((List<?>) next.getSerializableExtra("outputfile")).get(position)).getFile();
            SavedImagesActivity saved = Robolectric.buildActivity(SavedImagesActivity.class, next).setup().get();
            saved.findViewById(R.id.btnPreviewDelete).performClick();
            pressPositive();
            assertTrue(saved.isFinishing());
            // Counts only .png names so the subfolder is ignored. After deleting at position p, p
            // images remain.
            assertEquals(position, main.list((dir, name) -> name.endsWith(".png")).length);
            assertFalse(tapped.exists());
            menu.pause().resume();
            // A copy of the loop variable, because a lambda can only capture an effectively final
            // value.
            int left = position;
            TestSupport.waitUntil(() -> list.getChildCount() == left);
        }
        assertEquals(View.VISIBLE, menu.get().findViewById(R.id.txtNoitemDisplay).getVisibility());
    }

    /** A download that fails closes its dialog and says so, in both previews. */
    @Test
    public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
        String base = TestSupport.startServer();
        // The server has no image at this URL, so the favourite's download fails like the other
        // one.
        DatabaseHelper.getInstance(ctx).getRealm().executeTransaction(r -> r.copyToRealm(new FavImage(4, base + "images/none.png")));
        Activity fav = Robolectric.buildActivity(FavImagePreviewActivity.class,
                new Intent(ctx, FavImagePreviewActivity.class).putExtra("pos", 0)).setup().get();
        // Counting toasts makes each round wait for its own toast, not one left from before.
        int toasts = ShadowToast.shownToastCount();
        for (Activity a : new Activity[]{imagePreview("none.png"), fav}) {
            a.findViewById(R.id.txtDownload).performClick();
            int shown = ++toasts;
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("Can't Connect to server.Please try again later", ShadowToast.getTextOfLatestToast());
            // The failure must also close the progress dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** A share tapped before the image is saved downloads it first, then offers it. */
    @Test
    public void shareBeforeDownloadSavesThenOffersTheImage() throws Exception {
        Activity a = imagePreview("blue.png");
        a.findViewById(R.id.txtShare).performClick();
        // The chooser starts only after the download completes, so the test waits for it. peek
        // leaves the intent in place for assertSharesContentUri to take.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertSharesContentUri(a, new File(AdConfig.getDirectory("main"), "blue.png"));
    }

    /** Without the storage permission Saved Quotes asks for it, and lists the files once it is granted. */
    @Test
    public void savedQuotesAsksForStoragePermissionFirst() throws Exception {
        // Creates the app's folders so an image can be placed in "main" before the permission is
        // granted.
        AdConfig.createDirectories();
        Files.copy(Paths.get("stubs/server/data/images/red.png"),
                new File(AdConfig.getDirectory("main"), "red.png").toPath());
        ActivityController<MenuActivity> menu = menuAt(R.id.nav_my_quote);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(menu.get()).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView list = menu.get().findViewById(R.id.recyclerViewMyquotes);
        // Without the permission no adapter is set. After the grant, resume loads the one copied
        // file.
        assertNull(list.getAdapter());
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * performIdentifierAction runs the drawer item through the menu, unlike MenuTest's select, and
     * the idle lets the fragment commit.
     */
    static ActivityController<MenuActivity> menuAt(int drawerItem) {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        ((NavigationView) menu.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Builds an ImagePreviewActivity holding one image, with id 9, served from the test server's
     * images folder. The base URL from startServer is expected to end with a slash.
     */
    static Activity imagePreview(String image) throws Exception {
        QuoteResponse.ImageItem item = new QuoteResponse.ImageItem();
        item.id = 9;
        item.imageUrl = TestSupport.startServer() + "images/" + image;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("pos", 0)
                .putExtra("cat_nm", "Love").putExtra("cat_id", "1")
                .putExtra("arrayList", new ArrayList<>(Collections.singletonList(item)));
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    private static Intent assertOpensInImageShow(Activity a, File file) {
        // Confirming the download dialog must open ImageShowActivity with the saved File itself as
        // "outputfile".
        pressPositive();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file, open.getSerializableExtra("outputfile"));
        return open;
    }

    private static void pressPositive() {
        // The latest dialog may be a framework or an appcompat AlertDialog. Their getButton
        // methods belong to unrelated classes, so each kind is cast separately, and the idle then
        // runs the click's effects.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSharesContentUri(Activity a, File file) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must come from the app's content provider, not be a file Uri. Only its
        // last path segment is compared with the file name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.belnotix.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }
}
