/*
 * Checks favourites through the screens: the heart buttons on the quote and image previews, the
 * two Favourites tabs in the menu, and the favourite quote preview. Favourites are read and
 * written through DatabaseHelper's Realm, and some tests store items straight into it to set up a
 * state. The top icon of a fav button tells the two states apart: ic_add_fav while the shown item
 * is a favourite, ic_fav while it is not. TestApplication.forgetStores() is called before the last
 * check, so a favourite is found again after it, not only while the same store is open.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnotix.database.DatabaseHelper;
import com.belnotix.model.FavImage;
import com.belnotix.model.FavQuote;
import com.belnotix.model.QuotesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The favourite buttons, the Favourites tabs and the favourite quote preview. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void quotePreviewFavButtonAddsRemovesAndKeeps() {
        // The first of two quotes is shown, and it has id 1.
        QuotePreviewActivity a = quotePreview(2, 0);
        TextView fav = a.findViewById(R.id.txtFav);
        assertEquals(R.drawable.ic_fav, topIcon(fav));
        fav.performClick();
        assertEquals(R.drawable.ic_add_fav, topIcon(fav));
        assertEquals("quote 1", db().getFavourite(1).getQuote());
        fav.performClick();
        assertEquals(R.drawable.ic_fav, topIcon(fav));
        assertNull(db().getFavourite(1));
        // The third tap adds the quote back, so the check after forgetStores() looks for a
        // favourite that should still be there.
        fav.performClick();
        TestApplication.forgetStores();
        assertNotNull(db().getFavourite(1));
    }

    @Test
    public void imagePreviewFavButtonAddsRemovesAndKeeps() throws Exception {
        // The preview shows red.png, which gets image id 9 here.
        TextView fav = SavedImagesTest.imagePreview("red.png").findViewById(R.id.txtFav);
        assertEquals(R.drawable.ic_fav, topIcon(fav));
        fav.performClick();
        assertEquals(R.drawable.ic_add_fav, topIcon(fav));
        // The stored URL is the test server's base plus images/red.png.
        assertEquals(TestSupport.startServer() + "images/red.png", db().getFavImage(9).getImageUrl());
        fav.performClick();
        assertEquals(R.drawable.ic_fav, topIcon(fav));
        assertNull(db().getFavImage(9));
        fav.performClick();
        TestApplication.forgetStores();
        assertNotNull(db().getFavImage(9));
    }

    /** Both tabs follow the favourites on each resume: listed, then empty, then listed again. */
    @Test
    public void favouritesTabsListFavouritesThenShowEmptyText() throws Exception {
        // One picture and one quote are stored before the Favourites screen opens, so each tab
        // should list exactly one row.
        store(new FavImage(7, TestSupport.startServer() + "images/red.png"), new FavQuote(3, "Be kind", "Anon"));
        ActivityController<MenuActivity> menu = SavedImagesTest.menuAt(R.id.nav_fav);
        Fragment favourites = menu.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        View pictures = tab(favourites, FavImagesFragment.class), quotes = tab(favourites, FavQuotesFragment.class);
        TestSupport.waitUntil(() -> list(pictures).getChildCount() == 1 && list(quotes).getChildCount() == 1);
        View quote = list(quotes).getChildAt(0);
        assertEquals("Be kind", ((TextView) quote.findViewById(R.id.txtRawQuotes)).getText().toString());
        quote.performClick();
        assertEquals(FavQuotePreviewActivity.class.getName(),
                shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());

        // Deleting straight from Realm goes round the screens, so the tabs learn of it only on the
        // next resume.
        db().getRealm().executeTransaction(r -> {
            r.where(FavQuote.class).findAll().deleteAllFromRealm();
            r.where(FavImage.class).findAll().deleteAllFromRealm();
        });
        menu.pause().resume();
        // Both tabs now show their empty text.
        TestSupport.waitUntil(() -> empty(pictures) && empty(quotes));

        store(new FavImage(7, TestSupport.startServer() + "images/red.png"), new FavQuote(3, "Be kind", "Anon"));
        menu.pause().resume();
        TestSupport.waitUntil(() -> !empty(pictures) && !empty(quotes));
        // Once favourites are back, the lists are shown again as well as filled.
        assertEquals(View.VISIBLE, list(pictures).getVisibility());
        assertEquals(View.VISIBLE, list(quotes).getVisibility());
    }

    @Test
    public void favQuotePreviewSharesEditsAndRemoves() {
        store(new FavQuote(3, "Be kind", "Anon"), new FavQuote(5, "Be brave", "Bold"));
        Activity a = Robolectric.buildActivity(FavQuotePreviewActivity.class,
                new Intent(ctx, FavQuotePreviewActivity.class).putExtra("pos", 1)).setup().get();
        a.findViewById(R.id.txtShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The shared text is the quote, a line break, two spaces, "-" and the author.
        assertEquals("Be brave\n  -Bold",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.txtEditQuote).performClick();
        assertEquals(CreateQuoteActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Edit passes the quote to the editor through its static fields.
        assertEquals("Be brave", CreateQuoteActivity.quoteText);
        assertEquals("Bold", CreateQuoteActivity.authorName);
        a.findViewById(R.id.txtFav).performClick();
        assertTrue(a.isFinishing());
        // The heart button on a favourite preview removes the shown favourite and closes the
        // screen; the other favourite stays.
        assertNull(db().getFavourite(5));
        assertNotNull(db().getFavourite(3));
    }

    /** The icon follows the page shown, and favourites keep the order they were added in. */
    @Test
    public void favIconFollowsPageAndFavouritesKeepTheirOrder() {
        store(new FavQuote(2, "quote 2", "author 2"));
        // Quote 2 is already a favourite; the preview opens on the third quote, id 3. The taps
        // give: add 3 (order 2, 3), page 1 shows quote 2 as a favourite, page 0 shows quote 1 as
        // not one, add 1 (2, 3, 1), then page 1 and remove 2, leaving 3, 1.
        QuotePreviewActivity a = quotePreview(3, 2);
        ViewPager pager = a.findViewById(R.id.viewPagerPreview);
        TextView fav = a.findViewById(R.id.txtFav);
        fav.performClick();
        pager.setCurrentItem(1);
        assertEquals(R.drawable.ic_add_fav, topIcon(fav));
        pager.setCurrentItem(0);
        assertEquals(R.drawable.ic_fav, topIcon(fav));
        fav.performClick();
        pager.setCurrentItem(1);
        fav.performClick();
        List<Integer> ids = new ArrayList<>();
        for (FavQuote q : db().getFavQuotes()) {
            ids.add(q.getId());
        }
        assertEquals(Arrays.asList(3, 1), ids);
    }

    private static View tab(Fragment host, Class<?> type) {
        // Finds a tab by its fragment class among the host's child fragments, and fails naming the
        // class when none matches.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.recyclerViewFav);
    }

    private static boolean empty(View tab) {
        return tab.findViewById(R.id.txtNoitemDisplay).getVisibility() == View.VISIBLE;
    }

    private void store(Serializable... items) {
        // All items are stored in one transaction.
        db().getRealm().executeTransaction(r -> {
            for (Serializable item : items) {
                r.copyToRealm(item);
            }
        });
    }

    static int topIcon(TextView view) {
        // Index 1 of the compound drawables is the top one; the check reads the resource it was
        // made from.
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(ctx);
    }

    private QuotePreviewActivity quotePreview(int count, int pos) {
        ArrayList<QuotesResponse.Quote> quotes = new ArrayList<>();
        // Quotes get ids 1 to count, with texts "quote 1", "quote 2" and so on.
        for (int id = 1; id <= count; id++) {
            QuotesResponse.Quote q = new QuotesResponse.Quote();
            q.id = id;
            q.text = "quote " + id;
            q.author = "author " + id;
            quotes.add(q);
        }
        Intent intent = new Intent(ctx, QuotePreviewActivity.class).putExtra("pos", pos).putExtra("cat_nm", "Love")
                .putExtra("arrayList", quotes);
        return Robolectric.buildActivity(QuotePreviewActivity.class, intent).setup().get();
    }
}
