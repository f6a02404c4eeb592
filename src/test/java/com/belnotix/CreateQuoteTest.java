/*
 * Runs the quote editor end to end under Robolectric: it follows real intents from the drawer, the
 * preview and the favourites into CreateQuoteActivity and its helper screens, and checks what the
 * editor's static views show. Activities are started by reading the intent the previous screen
 * fired and building the target from that same intent, so extras travel as in the app. Tests that
 * need quotes, images or backgrounds first start the local test server with
 * TestSupport.startServer(), then poll with TestSupport.waitUntil, because lists and pictures fill
 * in asynchronously. Saving and sharing are checked against the files written to the "main" folder
 * from AdConfig.getDirectory.
 */
package com.belnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.model.QuotesResponse;
import com.belnotix.parsing.AdConfig;
import com.belnotix.parsing.RetrofitClient;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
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
import java.util.ArrayList;


/**
 * The quote editor: opened from the drawer and the preview, its text through AddQuotesActivity,
 * its colour, frame, emoji, gradient and background controls, saving and sharing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateQuoteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The editor keeps the quote and author in static fields, which outlive any one activity;
        // clearing them here stops text from an earlier test showing up in the next editor.
        CreateQuoteActivity.quoteText = null;
        CreateQuoteActivity.authorName = null;
    }

    @Test
    public void drawerLinkOpensEditorAndTypedQuoteShows() throws Exception {
        TestSupport.startServer();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.txtCreateQuoteMenu).performClick();
        ActivityController<CreateQuoteActivity> editor = start(menu, CreateQuoteActivity.class);
        // Nothing has been typed or picked yet, so the quote view starts empty.
        assertEquals("", text(CreateQuoteActivity.quoteView));

        editor.get().findViewById(R.id.txtEditText).performClick();
        AddQuotesActivity add = start(editor.get(), AddQuotesActivity.class).get();
        add.findViewById(R.id.btnDone).performClick();
        // Done with an empty quote is refused with a toast and keeps the screen open.
        assertEquals("Enter Quote", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edtQuote)).setText("Typed words");
        ((EditText) add.findViewById(R.id.edtAuthor)).setText("Me");
        add.findViewById(R.id.btnDone).performClick();
        assertTrue(add.isFinishing());
        // The editor reads the new quote and author only when it resumes, as on returning from
        // AddQuotesActivity, so the pause and resume come before the checks.
        editor.pause().resume();
        assertEquals("Typed words", text(CreateQuoteActivity.quoteView));
        // The author is shown with a "~" prefix, so "Me" becomes "~Me".
        assertEquals("~Me", text(CreateQuoteActivity.authorView));
    }

    @Test
    public void quotePickedFromListShowsInEditor() throws Exception {
        TestSupport.startServer();
        ActivityController<CreateQuoteActivity> editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup();
        editor.get().findViewById(R.id.txtEditText).performClick();
        AddQuotesActivity add = start(editor.get(), AddQuotesActivity.class).get();
        add.findViewById(R.id.btnSelectQuote).performClick();
        Intent pick = shadowOf(add).peekNextStartedActivity();
        // The list is opened in its "add" mode with an empty keyword.
        assertEquals("Quotes_add", pick.getStringExtra("type"));
        assertEquals("", pick.getStringExtra("keyword"));

        SelectQuotesActivity list = start(add, SelectQuotesActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows appear only after the server's page of quotes arrives.
        TestSupport.waitUntil(() -> rows.getChildCount() > 0);
        // The quote and author are read from the first row so the test does not depend on what the
        // server sends.
        String quote = text(rows.getChildAt(0).findViewById(R.id.txtRawQuotes));
        String author = text(rows.getChildAt(0).findViewById(R.id.txtRawAuthorName));
        rows.getChildAt(0).performClick();
        // Tapping a row closes the list and puts its quote into the add screen's text box.
        assertTrue(list.isFinishing());
        assertEquals(quote, text(add.findViewById(R.id.edtQuote)));

        add.findViewById(R.id.btnDone).performClick();
        editor.pause().resume();
        assertEquals(quote, text(CreateQuoteActivity.quoteView));
        assertEquals(author, text(CreateQuoteActivity.authorView));
    }

    @Test
    public void previewEditOpensEditorWithQuoteWhichLeavingForgets() {
        ArrayList<QuotesResponse.Quote> quotes = new ArrayList<>();
        quotes.add(quote("First", "A"));
        quotes.add(quote("Second", "B"));
        Intent intent = new Intent(app, QuotePreviewActivity.class)
                .putExtra("pos", 1).putExtra("cat_nm", "Life").putExtra("arrayList", quotes);
        QuotePreviewActivity preview = Robolectric.buildActivity(QuotePreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.txtEditQuote).performClick();
        ActivityController<CreateQuoteActivity> editor = start(preview, CreateQuoteActivity.class);
        assertEquals("Second", text(CreateQuoteActivity.quoteView));
        assertEquals("~B", text(CreateQuoteActivity.authorView));

        // finish() comes before destroy so the activity is really being left, which is the case
        // that must forget the quote.
        editor.get().finish();
        editor.pause().stop().destroy();
        // A new editor opened after leaving starts empty.
        Robolectric.buildActivity(CreateQuoteActivity.class).setup();
        assertEquals("", text(CreateQuoteActivity.quoteView));
    }

    @Test
    public void colourFrameAndEmojiChangeTheEditor() throws Exception {
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        // Row 1 of the colour list uses entry 1 of editor_colors, so its parsed value is the
        // colour the quote text should get.
        String white = editor.getResources().getStringArray(R.array.editor_colors)[1];
        option(editor, R.id.txtTextColor, 1, R.id.txtRawColor).performClick();
        assertEquals(Color.parseColor(white), CreateQuoteActivity.quoteView.getCurrentTextColor());

        option(editor, R.id.txtFrames, 1, R.id.layoutRawFrames).performClick();
        assertNotNull(CreateQuoteActivity.framesMainLayout.getBackground());
        // Picking a frame also turns the frames switch on.
        assertTrue(CreateQuoteActivity.framesSwitch.isChecked());
        CreateQuoteActivity.framesSwitch.performClick();
        assertNull(CreateQuoteActivity.framesMainLayout.getBackground());
        // Turned on with no frame set, the switch puts the first frame back.
        CreateQuoteActivity.framesSwitch.performClick();
        assertNotNull(CreateQuoteActivity.framesMainLayout.getBackground());

        View stickers = CreateQuoteActivity.stickerView;
        // StickerView takes a touch only when a sticker lies under the finger, so with none added
        // the centre touch is not taken.
        assertFalse(touchCentre(stickers));
        option(editor, R.id.txtEmoji, 0, R.id.txtRawEmoji).performClick();
        // addSticker places a new sticker in the middle of the view, so the same centre touch now
        // lands on the emoji and starts a drag.
        assertTrue(touchCentre(stickers));
    }

    @Test
    public void gradientFromThePickerBecomesTheBackground() {
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        editor.findViewById(R.id.txtGradient).performClick();
        GradientColorActivity gradient = start(editor, GradientColorActivity.class).get();
        gradient.findViewById(R.id.layoutStartColor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 4 of the picker's view is taken as the swatch to tap; its colour is read back from
        // its background further down, not written into the test.
        View swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(4);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the dialog's OK button before Apply is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        gradient.findViewById(R.id.btnApplyGreColor).performClick();

        assertTrue(gradient.isFinishing());
        int picked = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        int[] colours = ((GradientDrawable) CreateQuoteActivity.quoteImage.getBackground()).getColors();
        // The picked start colour becomes the first colour of the gradient drawn behind the quote.
        assertEquals(picked, colours[0]);
    }

    @Test
    public void serverBackgroundLoadsIntoTheEditor() throws Exception {
        TestSupport.startServer();
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        editor.findViewById(R.id.txtBackground).performClick();
        BackgroundImagesActivity backgrounds = start(editor, BackgroundImagesActivity.class).get();
        RecyclerView list = backgrounds.findViewById(R.id.recyclerViewBackgrounds);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Tapping a background closes the list; the picture is then loaded into the editor
        // asynchronously.
        assertTrue(backgrounds.isFinishing());
        // The first background is red.png, filled with #E53935.
        TestSupport.waitUntil(() -> CreateQuoteActivity.quoteImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) CreateQuoteActivity.quoteImage.getDrawable()).getBitmap()
                .getPixel(0, 0) == 0xFFE53935);
    }

    @Test
    public void backgroundsUnreachableIsReported() throws Exception {
        // Nothing is expected to listen on port 1, so the call fails. RetrofitClient.getClient
        // rebuilds its client whenever BASE_URL no longer matches, so this takes effect on the
        // next request.
        RetrofitClient.BASE_URL = "http://localhost:1/";
        Robolectric.buildActivity(BackgroundImagesActivity.class).setup();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed background request is reported with this toast.
        assertEquals("Can't Connect to server.Please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedQuoteIsListedInSavedQuotes() throws Exception {
        TestSupport.startServer();
        // Saving writes to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        editor.findViewById(R.id.txtSave).performClick();
        File[] saved = AdConfig.getDirectory("main").listFiles();
        // One tap on Save should produce exactly one file in the "main" folder, and its path is
        // shown in the toast.
        assertEquals(1, saved.length);
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_quote, 0);
        // The fragment's list exists only once the fragment is shown, and it fills in later, so
        // the wait checks both.
        TestSupport.waitUntil(() -> menu.findViewById(R.id.recyclerViewMyquotes) != null
                && ((RecyclerView) menu.findViewById(R.id.recyclerViewMyquotes)).getChildCount() > 0);
        assertEquals(1, ((RecyclerView) menu.findViewById(R.id.recyclerViewMyquotes)).getAdapter().getItemCount());
    }

    @Test
    public void shareOffersTheSavedPicture() throws Exception {
        // Builds the FileProvider so the share URI can be queried through the content resolver.
        Robolectric.buildContentProvider(FileProvider.class).create();
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        editor.findViewById(R.id.txtShareQuote).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing saves the picture into the "main" folder first; the URI's name and size must
        // match that file.
        File saved = AdConfig.getDirectory("main").listFiles()[0];
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        byte[] png = Files.readAllBytes(saved.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved picture has the width of the compose area, so the quote is saved at the size
        // it is laid out.
        assertEquals(editor.findViewById(R.id.layoutCompose).getWidth(), picture.getWidth());
    }

    @Test
    public void unwritableFolderIsReportedAndNothingShared() throws Exception {
        File main = AdConfig.getDirectory("main");
        // The parent folder is made so createNewFile can put a plain file where the "main" folder
        // should be, which leaves nowhere to save.
        main.getParentFile().mkdirs();
        assertTrue(main.createNewFile());
        CreateQuoteActivity editor = Robolectric.buildActivity(CreateQuoteActivity.class).setup().get();
        editor.findViewById(R.id.txtShareQuote).performClick();
        assertEquals("Can't save image", ShadowToast.getTextOfLatestToast());
        // When saving fails, no share chooser is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each start is seen once; the
        // target is built from that same intent so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Taps an editor control and returns the view itemId of the option list's row index. */
    private static View option(Activity editor, int control, int index, int itemId) throws Exception {
        // The option list fills after the control is tapped and its rows are laid out later, so
        // the wait needs both the row at index and the item view inside it.
        editor.findViewById(control).performClick();
        RecyclerView options = editor.findViewById(R.id.recyclerViewOptions);
        TestSupport.waitUntil(() -> options.getChildAt(index) != null
                && options.getChildAt(index).findViewById(itemId) != null);
        return options.getChildAt(index).findViewById(itemId);
    }

    private static boolean touchCentre(View view) {
        // Returns whether the view takes a DOWN touch at its centre; for StickerView that is true
        // only when a sticker covers that point.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static QuotesResponse.Quote quote(String text, String author) {
        // Only text and author are set; id keeps its default of 0.
        QuotesResponse.Quote quote = new QuotesResponse.Quote();
        quote.text = text;
        quote.author = author;
        return quote;
    }
}
