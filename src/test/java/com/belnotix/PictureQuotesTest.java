/*
 * Tests the Picture Quotes tab and the two screens it leads to, all against the test server.
 * openPictureQuotes selects the drawer item and waits until the first page of 20 server categories
 * is bound. openLoveImages builds on it: it taps the first category, checks the ImagesActivity
 * intent and replays it into a new activity whose list must bind at least three rows. The preview
 * tests build ImagePreviewActivity either from such an intent or from an empty list. In these
 * tests category 1 returns images and category 99 is refused with an error message.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The Picture Quotes tab: server categories, their search and paging, a category's images, an image's preview. */
@RunWith(RobolectricTestRunner.class)
public class PictureQuotesTest {

    @Test
    public void pictureTabPagesAndSearchesServerCategories() throws Exception {
        MenuActivity menu = openPictureQuotes();
        RecyclerView grid = menu.findViewById(R.id.recyclerViewImageCat);
        // Scrolling far past the end requests the next page. The server's second page takes the
        // total from 20 to 23.
        grid.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 23);

        // The query has a leading space and capitals. The expected matches show that search trims
        // the query, ignores case and matches inside names: "ness" is found in both "Happiness"
        // and "Kindness".
        QuotesTest.searchView(menu).setQuery(" NESS", false);
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Happiness", "Kindness"), QuotesTest.texts(grid, R.id.txtRawCat));
    }

    /** A new search that fails shows its error and retry, not the results before it. */
    @Test
    public void failedSearchShowsItsErrorNotTheOldResults() throws Exception {
        MenuActivity menu = openPictureQuotes();
        // The server is stopped after the first page has loaded, so the new search fails to
        // connect. The error layout must then replace the grid instead of leaving the old
        // categories on screen.
        TestSupport.stopServer();
        QuotesTest.searchView(menu).setQuery("love", false);
        TestSupport.waitUntil(() -> menu.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals("Can't Connect to server.Please try again later",
                ((TextView) menu.findViewById(R.id.txtError)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.recyclerViewImageCat).getVisibility());
    }

    @Test
    public void pictureCategoryOpensItsImages() throws Exception {
        RecyclerView images = openLoveImages().findViewById(R.id.recyclerView);
        // The first page of a category holds 20 images.
        assertEquals(20, images.getAdapter().getItemCount());
    }

    @Test
    public void imagesShowTheServersRefusal() throws Exception {
        TestSupport.startServer();
        // The server refuses category 99, and the activity shows the server's message as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("name", "Gone").putExtra("cat_id", "99");
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        TextView error = images.findViewById(R.id.txtError);
        TestSupport.waitUntil(() -> error.getText().toString().equals("Unknown category"));
        assertEquals(View.VISIBLE, images.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void imageOpensPreviewAtItsPosition() throws Exception {
        RecyclerView images = openLoveImages().findViewById(R.id.recyclerView);
        // Taps the third image. The preview should open at index 2 and carry the category id so it
        // can load further pages.
        images.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("cat_id"));

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.viewPagerPreview)).getCurrentItem());
    }

    /** Opened with no images, the preview loads page 1 and shows its first image; refused, it has nothing to act on. */
    @Test
    public void previewWithoutImagesLoadsTheFirstPage() throws Exception {
        TestSupport.startServer();
        // A favourite with id 1 and an empty URL is stored before the page loads. The icon check
        // below expects the first image to still show the add icon.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRealm().executeTransaction(r -> r.copyToRealm(new FavImage(1, "")));
        ImagePreviewActivity a = emptyPreview("1");
        ViewPager pager = a.findViewById(R.id.viewPagerPreview);
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        // Count and position are checked in one assertion: 20 images from page 1, with the pager
        // on the first one.
        assertEquals(Arrays.asList(20, 0), Arrays.asList(pager.getAdapter().getCount(), pager.getCurrentItem()));
        assertEquals(R.drawable.ic_add_fav, FavouritesTest.topIcon(a.findViewById(R.id.txtFav)));

        ImagePreviewActivity refused = emptyPreview("99");
        // Waits for the loading dialog to close after the refusal. The clicks that follow need no
        // assertions; the test only requires that none of them throws when no image is loaded.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int button : new int[]{R.id.txtDownload, R.id.txtShare, R.id.txtFav}) {
            refused.findViewById(button).performClick();
        }
    }

    private static ImagePreviewActivity emptyPreview(String category) {
        // An empty arrayList makes the preview fetch page 1 of the category itself, and pos 0
        // selects its first item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class).putExtra("pos", 0)
                .putExtra("cat_nm", "Love").putExtra("cat_id", category).putExtra("arrayList", new ArrayList<>());
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    private static MenuActivity openPictureQuotes() throws Exception {
        TestSupport.startServer();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        menu.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_picture_quote));
        // The grid is looked up on each poll because the fragment's view exists only after the
        // drawer's transaction has committed.
        TestSupport.waitUntil(() -> {
            RecyclerView grid = menu.findViewById(R.id.recyclerViewImageCat);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20;
        });
        return menu;
    }

    private static ImagesActivity openLoveImages() throws Exception {
        MenuActivity menu = openPictureQuotes();
        RecyclerView grid = menu.findViewById(R.id.recyclerViewImageCat);
        // View holders exist only after layout, so the tap waits until position 0 is bound.
        TestSupport.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutRawCat).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("Love", "1"), Arrays.asList(intent.getStringExtra("name"), intent.getStringExtra("cat_id")));

        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        RecyclerView list = images.findViewById(R.id.recyclerView);
        // Position 2 must be bound because imageOpensPreviewAtItsPosition taps it.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        return images;
    }
}
