/*
 * Tests MenuActivity's drawer, its share and rate entries, the delayed walkthrough overlay and the
 * Back key. The Before method starts the test server, and each test builds a fresh activity. The
 * helpers select a drawer item by calling onNavigationItemSelected directly and then run the main
 * looper so fragment transactions commit. assertSection reads the toolbar title and the fragment
 * in frame_container together. The main looper is paused, so delayed work such as the walkthrough
 * happens only when a test advances the clock with idle.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MenuActivity: the drawer's entries, the one-time walkthrough and the Back key. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls due
     * in that window. idle(0) runs only the tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Calls the activity's listener directly rather than clicking in the drawer, so the drawer
     * need not be open. The idle afterwards lets the fragment transaction commit before assertions
     * read it.
     */
    private static void select(MenuActivity menu, int id) {
        NavigationView nav = menu.findViewById(R.id.nav_view);
        menu.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle(0);
    }

    /**
     * The title and the fragment are checked together, so a section that changes only one of them
     * fails.
     */
    private static void assertSection(MenuActivity menu, String title, Class<?> fragment) {
        assertEquals(title, ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(fragment, menu.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    /**
     * The walkthrough is found only as a direct child of the decor view, so a one-level scan is
     * enough. Null means no walkthrough is showing.
     */
    private static TapTargetView walkthrough(MenuActivity menu) {
        ViewGroup decor = (ViewGroup) menu.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void drawerSectionsSwapFragmentAndTitle() {
        MenuActivity menu = menu();
        // Each row holds a drawer item id, the expected toolbar title and the expected fragment
        // class. Quotes comes last, so the loop also checks going back to the starting section
        // from another one.
        Object[][] sections = {
                {R.id.nav_picture_quote, "Picture Quotes", ImageCategoriesFragment.class},
                {R.id.nav_my_quote, "Saved Quotes", MyQuotesFragment.class},
                {R.id.nav_fav, "Favourites", FavouriteFragment.class},
                {R.id.nav_about_us, "About Us", AboutFragment.class},
                {R.id.nav_privacy_policy, "Privacy Policy", PrivacyPolicyFragment.class},
                {R.id.nav_contact_as, "Contact Us", ContactFragment.class},
                {R.id.nav_quotes, "Quotes", QuoteCategoriesFragment.class}};
        for (Object[] section : sections) {
            select(menu, (int) section[0]);
            assertSection(menu, (String) section[1], (Class<?>) section[2]);
            // Only the privacy section loads a web page, so its WebView's last loaded URL is
            // checked there alone.
            if ((int) section[0] == R.id.nav_privacy_policy) {
                WebView page = menu.findViewById(R.id.txtAbout);
                assertEquals("http://www.studio.example/privacy/privacy_quotes_creator.html",
                        shadowOf(page).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        MenuActivity menu = menu();
        select(menu, R.id.nav_share);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share entry wraps an ACTION_SEND intent in a chooser, and the inner intent is read
        // back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        select(menu, R.id.nav_rate);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.belnotix", rate.getDataString());
        // Rating opens another app and leaves the current section as it was.
        assertSection(menu, "Quotes", QuoteCategoriesFragment.class);
        // With checkActivities on, Robolectric fails any start that no activity resolves. The app
        // must then show its fallback toast instead.
        shadowOf(menu.getApplication()).checkActivities(true); // a device with no app store
        select(menu, R.id.nav_rate);
        assertEquals("No app store found on this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walkthroughShowsOnlyUntilDismissed() {
        MenuActivity first = menu();
        // The walkthrough is posted with a delay, so none exists right after setup; one second of
        // looper time later it is there.
        assertNull(walkthrough(first));
        idle(1000);
        TapTargetView view = walkthrough(first);
        assertNotNull(view);
        // The test expects dismissal to be remembered: a second MenuActivity gets no walkthrough
        // even after the same delay.
        view.dismiss(false);
        idle(1000);
        assertNull(walkthrough(first));

        MenuActivity second = menu();
        idle(1000);
        assertNull(walkthrough(second));
    }

    @Test
    public void backFromSectionReturnsToQuotes() {
        MenuActivity menu = menu();
        select(menu, R.id.nav_fav);
        // Back from any section other than Quotes switches to Quotes and does not close the
        // activity.
        menu.onBackPressed();
        idle(0);
        assertSection(menu, "Quotes", QuoteCategoriesFragment.class);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backOnQuotesAsksToRateUntilAnsweredThenNeedsTwoPresses() throws Exception {
        // Both the neutral and the negative answer to the rate prompt must finish the activity.
        // ShadowAlertDialog.reset clears the latest dialog so the next round reads its own prompt.
        for (int button : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            MenuActivity menu = menu();
            menu.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
            idle(0);
            assertTrue(menu.isFinishing());
            ShadowAlertDialog.reset();
        }
        // Once the prompt has been answered it no longer appears. Back then shows a toast and
        // needs a second press within a time window to exit.
        MenuActivity menu = menu();
        menu.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the window is timed by System.currentTimeMillis, which runs on real time here
        // After the 2.1 s wait the first press's window has passed, so this press only opens a new
        // window; the next press, inside that window, finishes the activity.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
