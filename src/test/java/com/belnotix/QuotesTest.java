/*
 * Tests the Quotes tab, whose category grid is a fixed list that needs no server. It also covers
 * the SelectQuotesActivity list that a category opens and QuotePreviewActivity. openLoveQuotes
 * narrows the grid to "love" by search, taps the first card, checks the intent extras and replays
 * them into a new SelectQuotesActivity that waits for its first page. searchView and texts are
 * package-visible so PictureQuotesTest can reuse them. Paging is driven by scrolling far past the
 * end and waiting for the adapter count to grow.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Quotes tab: the fixed category grid, its search, a category's quotes and a quote's preview. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    @Test
    public void quotesTabShowsFixedCategoriesAndSearchKeepsMatches() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView grid = menu.findViewById(R.id.recyclerViewImageCat);
        // Quotes is the section shown at start, so the grid is filled during setup with no server
        // call, and the test expects 119 categories.
        assertEquals(119, grid.getAdapter().getItemCount());

        SearchView search = searchView(menu);
        // Typing without submitting already filters. "day" matches anywhere in a name, as in
        // "Birthday".
        search.setQuery("day", false);
        assertEquals(Arrays.asList("Birthday", "Fathers Day", "Mothers Day", "Memorial Day",
                "Saintpatricks Day", "Valentines Day"), texts(grid, R.id.txtRawQuotesCat));
        // Submitting filters the full list again, trimmed and in any case.
        search.setQuery("  LOVE ", true);
        assertEquals(Arrays.asList("Love"), texts(grid, R.id.txtRawQuotesCat));

        // Coming back to the same tab builds its view again, with each category once.
        Fragment tab = menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Detaching destroys the fragment's view and attaching creates it again, and commitNow
        // runs each step at once. If the list were appended to instead of rebuilt, the count would
        // be 238 instead of 119.
        menu.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        menu.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The RecyclerView is looked up again because the old view was destroyed.
        RecyclerView again = menu.findViewById(R.id.recyclerViewImageCat);
        assertEquals(119, again.getAdapter().getItemCount());
    }

    @Test
    public void categoryOpensItsQuotesAndScrollingLoadsTheNextPage() throws Exception {
        RecyclerView list = openLoveQuotes().findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        // The scroll must reach the last item to request page 2. The server adds 8 quotes for
        // "love", making 28.
        list.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 28);

        // A staggered grid of three spans pages on the same way.
        List<Integer> pages = new ArrayList<>();
        // Swaps in a three-span staggered layout manager with a listener that only records page
        // numbers and loads nothing.
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(grid);
        list.addOnScrollListener(new EndlessScrollListener(grid) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        });
        // Lets the list lay out with the new manager before scrolling, so the listener sees real
        // item positions.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        // One scroll past the end must request page 2 exactly once, which implies the listener
        // counts the first page as 1.
        assertEquals(Arrays.asList(2), pages);
    }

    /** Opened with no quotes, the preview shows its category's first page from the first quote; with none, it has nothing to act on. */
    @Test
    public void emptyPreviewLoadsFirstPage() throws Exception {
        TestSupport.startServer();
        ViewPager pager = emptyPreview("love").findViewById(R.id.viewPagerPreview);
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        // With an empty list the preview loads page 1 for the keyword itself, 20 quotes, and
        // starts at position 0.
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // The keyword "nothing" gives no quotes. After the loading dialog closes, each action is
        // tapped and none may throw.
        QuotePreviewActivity none = emptyPreview("nothing");
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int button : new int[]{R.id.txtFav, R.id.txtEditQuote, R.id.txtShare}) {
            none.findViewById(button).performClick();
        }
    }

    private static QuotePreviewActivity emptyPreview(String keyword) {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), QuotePreviewActivity.class).putExtra("pos", 0)
                .putExtra("cat_nm", "Love").putExtra("keyword", keyword).putExtra("arrayList", new ArrayList<>());
        return Robolectric.buildActivity(QuotePreviewActivity.class, empty).setup().get();
    }

    @Test
    public void offlineQuotesShowErrorAndRetryLoads() throws Exception {
        TestSupport.startServer();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry. Setting it to
        // null makes the app report no connection without reaching the server.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent love = new Intent(RuntimeEnvironment.getApplication(), SelectQuotesActivity.class)
                .putExtra("keyword", "love").putExtra("title", "Love").putExtra("type", "Quotes_cat");
        SelectQuotesActivity quotes = Robolectric.buildActivity(SelectQuotesActivity.class, love).setup().get();
        assertEquals("Can't Connect to server. Please check your internet connection",
                ((TextView) quotes.findViewById(R.id.txtError)).getText().toString());
        View retry = quotes.findViewById(R.id.btnError);
        // isShown is true only if every parent is visible too, so this also proves the error
        // layout is on screen.
        assertTrue(retry.isShown() && retry.isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry runs with the network restored and must load page 1, after which the error
        // layout is hidden.
        retry.performClick();
        RecyclerView list = quotes.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, quotes.findViewById(R.id.layoutError).getVisibility());
    }

    /** A second list (here Life's) leaves the first one's quotes; the preview pages on in the category. */
    @Test
    public void quoteOpensPreviewAtItsPositionAndShares() throws Exception {
        RecyclerView list = openLoveQuotes().findViewById(R.id.recyclerView);
        // A second list for "life" is opened while Love's list is alive. Love's list must still
        // hold its own 20 quotes, so the two lists share no data.
        Intent life = new Intent(RuntimeEnvironment.getApplication(), SelectQuotesActivity.class)
                .putExtra("keyword", "life").putExtra("title", "Life").putExtra("type", "Quotes_cat");
        RecyclerView lifeList = Robolectric.buildActivity(SelectQuotesActivity.class, life).setup().get()
                .findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> lifeList.getAdapter() != null);
        assertEquals(20, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview intent carries the whole loaded page as a serialized list, along with the
        // tapped position.
        assertEquals(20, ((ArrayList<?>) intent.getSerializableExtra("arrayList")).size());

        QuotePreviewActivity preview = Robolectric.buildActivity(QuotePreviewActivity.class, intent).setup().get();
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.viewPagerPreview)).getCurrentItem());
        preview.findViewById(R.id.txtShare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the quote, a newline, two spaces, then a dash and the author.
        assertEquals("To love someone is to notice the little things.\n  -Ada Lin",
                share.getStringExtra(Intent.EXTRA_TEXT));

        ViewPager pager = preview.findViewById(R.id.viewPagerPreview);
        // Moving to the last quote of page 1 makes the preview load page 2, which grows the
        // adapter to 28, the same as the list.
        pager.setCurrentItem(19);
        TestSupport.waitUntil(() -> pager.getAdapter().getCount() > 20);
        assertEquals(28, pager.getAdapter().getCount());
    }

    private static SelectQuotesActivity openLoveQuotes() throws Exception {
        TestSupport.startServer();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView grid = menu.findViewById(R.id.recyclerViewImageCat);
        // The search moves the Love card to position 0. The idle runs the filter and the layout
        // before the tap.
        searchView(menu).setQuery("love", false);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewRawQuoteCat).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SelectQuotesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("love", "Love", "Quotes_cat"), Arrays.asList(intent.getStringExtra("keyword"),
                intent.getStringExtra("title"), intent.getStringExtra("type")));

        SelectQuotesActivity quotes = Robolectric.buildActivity(SelectQuotesActivity.class, intent).setup().get();
        RecyclerView list = quotes.findViewById(R.id.recyclerView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null);
        return quotes;
    }

    static SearchView searchView(Activity activity) {
        // Runs the looper first so the options menu, and with it the search action view, has been
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * Collects the text of each bound child in screen order. Items that are not laid out are
     * missed, so callers keep the results short or scroll first.
     */
    static List<String> texts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }
}
