/*
 * Drives the splash and menu screens under Robolectric and moves the main looper's clock by hand
 * instead of waiting in real time. The tests check the permission prompt, the force-update dialog,
 * a single hand-off from splash to menu, and that settings from the server reach About Us and
 * Contact Us. serveSettings starts a second server from a copy of the shared data plus extra
 * settings lines, runs the settings service against it, and then points the client back at the
 * shared server. The tests call it before they build the screens that read those settings.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnotix.notification.RegistrationIntentService;
import com.belnotix.parsing.RetrofitClient;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: the splash's permission and force-update dialogs, and the server's settings (fetched by
 * RegistrationIntentService) reaching About Us and Contact Us.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Written into the second server's settings and then expected back, in the About Us page data
     * and as the mailto address.
     */
    private static final String ABOUT = "<p>About the stand-in</p>";
    private static final String EMAIL = "help@stand-in.example";

    /** Gives the protected onHandleIntent a caller. */
    public static class Settings extends RegistrationIntentService {
        void run() {
            onHandleIntent(new Intent());
        }
    }

    /** Runs the app's settings service against a second server whose settings add the given lines. */
    private static void serveSettings(String lines) throws Exception {
        // The five data files are copied to a fresh temporary folder, so the extra settings never
        // touch the shared data folder that other tests read.
        Path data = Paths.get("stubs/server/data"), dir = Files.createTempDirectory("data");
        for (String name : new String[]{"api_key.txt", "image_categories.txt", "images.txt", "quotes.txt",
                "backgrounds.txt"}) {
            Files.copy(data.resolve(name), dir.resolve(name));
        }
        // The added lines come after the shared settings, behind a newline of their own, so a file
        // without a final newline cannot run into the first added key.
        Files.writeString(dir.resolve("settings.properties"),
                Files.readString(data.resolve("settings.properties")) + "\n" + lines);
        // Port 0 gives the second server a free port. Its real port is read back from getAddress
        // for the client's URL.
        HttpServer server = (HttpServer) Class.forName("QuotesServer").getMethod("start", int.class, Path.class)
                .invoke(null, 0, dir);
        try {
            RetrofitClient.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
            // run calls onHandleIntent directly on the test's thread rather than through an
            // intent, so the settings fetch happens while the second server is still up.
            Robolectric.buildIntentService(Settings.class).create().get().run();
        } finally {
            // The second server is stopped even if the service throws. startServer then resets
            // BASE_URL to the shared server, which it does even when that server is already
            // running.
            server.stop(0);
            TestSupport.startServer();
        }
    }

    private static void idle(long millis) {
        // idleFor advances the looper's clock and runs every delayed post that falls due in that
        // span, so idle(7000) covers the splash's timed steps without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog latestDialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static MenuActivity menuAt(int id) throws Exception {
        TestSupport.startServer();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        NavigationView nav = menu.findViewById(R.id.nav_view);
        // The handler is called directly with the drawer item, and idle(0) then runs whatever the
        // selection posted to the main thread.
        menu.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle(0);
        return menu;
    }

    @Test
    public void deniedPermissionAsksThenCancelClosesSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without a granted permission, the splash asks for storage access once its wait has
        // passed.
        idle(7000);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Replying "denied" brings up the "Accept Permission" dialog. Its negative button must
        // finish the splash.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        latestDialog("Accept Permission").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forceUpdateFromServerShowsUpdateDialog() throws Exception {
        serveSettings("force_update=true\n");
        // Granting the permission up front keeps the permission request from standing in front of
        // the update dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        AlertDialog update = latestDialog("Update App");
        // Another 7 seconds pass with the dialog open and still no screen is started: the update
        // dialog holds the splash.
        idle(7000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // With checkActivities on, starting an activity that nothing resolves throws. The splash
        // must still finish when no store can open the update link.
        shadowOf(splash.getApplication()).checkActivities(true); // a device with no app store
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingAndReturningDuringTheWaitOpensMenuOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(500);
        // Pausing and resuming half a second into the wait must not queue a second hand-off.
        splash.pause().resume();
        idle(7000);
        // The first started activity is the menu, and the null that follows shows it was started
        // only once.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aboutUsShowsServerAboutText() throws Exception {
        serveSettings("about=" + ABOUT + "\n");
        WebView web = menuAt(R.id.nav_about_us).findViewById(R.id.txtAbout);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(ABOUT));
    }

    @Test
    public void contactNeedsSubjectAndMessageThenMailsServerAddress() throws Exception {
        serveSettings("email=" + EMAIL + "\n");
        MenuActivity menu = menuAt(R.id.nav_contact_as);
        EditText subject = menu.findViewById(R.id.edtSubject), message = menu.findViewById(R.id.edtMessage);
        // The empty fields are checked in order, subject first, then message. Each failure shows a
        // toast and starts nothing.
        menu.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());
        subject.setText("Hello");
        menu.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        message.setText("Nice app");
        menu.findViewById(R.id.btnSubmit).performClick();
        // The mail intent is wrapped in a chooser. Its mailto address comes from the server's
        // settings, and the two fields become the subject and the text extras.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromParts("mailto", EMAIL, null), mail.getData());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
