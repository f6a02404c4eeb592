package com.belnotix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotix.adapter.ColorAdapter;
import com.belnotix.adapter.EmojiAdapter;
import com.belnotix.adapter.FrameAdapter;
import com.belnotix.model.FrameItem;
import com.belnotix.parsing.AdConfig;
import com.belnotix.sticker.StickerView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The quote editor. The quote arrives in the static quoteText and authorName (set by the previews
 * and AddQuotesActivity), and the static views are written by the adapters and the colour,
 * gradient and background screens. The composed area is saved as a PNG in the "main" folder.
 */
public class CreateQuoteActivity extends AppCompatActivity {

    public static String quoteText, authorName;
    public static TextView quoteView, authorView;
    public static ImageView quoteImage;
    public static LinearLayout framesMainLayout;
    public static Switch framesSwitch;
    public static StickerView stickerView;

    private View composeLayout;
    private RecyclerView optionsList;
    private TextView editButton;
    private ColorAdapter colorAdapter;
    private FrameAdapter frameAdapter;
    private EmojiAdapter emojiAdapter;
    private ArrayList<FrameItem> frames = new ArrayList<>();

    /**
     * Shows the image at url behind the quote. An empty url is ignored, as Picasso rejects it.
     */
    public static void loadBackground(String url) {
        if (quoteImage != null && !TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.placeholder).into(quoteImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_quote);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setTypeface(face);
        toolbarTitle.setText("Create Quotes");

        composeLayout = findViewById(R.id.layoutCompose);
        quoteImage = findViewById(R.id.imgQuoteBg);
        framesMainLayout = findViewById(R.id.layoutFramesMain);
        quoteView = findViewById(R.id.txtQuote);
        authorView = findViewById(R.id.txtAuthor);
        stickerView = findViewById(R.id.stickerView);
        framesSwitch = findViewById(R.id.switchFrames);
        optionsList = findViewById(R.id.recyclerViewOptions);
        editButton = findViewById(R.id.txtEditText);
        quoteView.setTypeface(face);
        authorView.setTypeface(face);

        // Opened from the drawer nothing is set, so the hint of the empty quote shows.
        if (quoteText == null) quoteText = "";
        if (authorName == null) authorName = "";

        colorAdapter = new ColorAdapter(this, R.layout.raw_color,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.editor_colors))));
        ArrayList<Integer> emojis = new ArrayList<>();
        for (int code : getResources().getIntArray(R.array.editor_emojis)) {
            emojis.add(code);
        }
        emojiAdapter = new EmojiAdapter(this, R.layout.raw_emoji, emojis);
        frames.add(new FrameItem(R.drawable.frame_1));
        frames.add(new FrameItem(R.drawable.frame_2));
        frames.add(new FrameItem(R.drawable.frame_3));
        frames.add(new FrameItem(R.drawable.frame_4));
        frameAdapter = new FrameAdapter(this, R.layout.raw_frames, frames);
        optionsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        optionsList.setAdapter(colorAdapter);

        // FrameAdapter sets the frame before it checks the switch, so a frame is only added here
        // when the user turns the switch on with none set.
        framesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    framesMainLayout.setBackgroundResource(0);
                } else if (framesMainLayout.getBackground() == null) {
                    framesMainLayout.setBackgroundResource(frames.get(0).getResId());
                }
            }
        });

        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.txtTextColor) {
                    optionsList.setAdapter(colorAdapter);
                } else if (id == R.id.txtFrames) {
                    optionsList.setAdapter(frameAdapter);
                } else if (id == R.id.txtEmoji) {
                    optionsList.setAdapter(emojiAdapter);
                } else if (id == R.id.txtGradient) {
                    startActivity(new Intent(CreateQuoteActivity.this, GradientColorActivity.class));
                } else if (id == R.id.txtBackground) {
                    startActivity(new Intent(CreateQuoteActivity.this, BackgroundImagesActivity.class));
                } else if (id == R.id.txtEditText) {
                    startActivity(new Intent(CreateQuoteActivity.this, AddQuotesActivity.class));
                } else if (id == R.id.txtSave) {
                    File file = saveQuote();
                    if (file != null) {
                        Toast.makeText(getApplicationContext(), "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.txtShareQuote) {
                    shareQuote();
                }
            }
        };
        int[] controlIds = {R.id.txtEditText, R.id.txtTextColor, R.id.txtFrames, R.id.txtEmoji,
                R.id.txtGradient, R.id.txtBackground, R.id.txtSave, R.id.txtShareQuote};
        for (int id : controlIds) {
            findViewById(id).setOnClickListener(controls);
        }

        showTutorial();
    }

    /**
     * Draws the composed area (background, frame, text and stickers) into a PNG in the "main"
     * folder, where Saved Quotes lists it. Returns null, after a toast, when writing fails.
     */
    private File saveQuote() {
        Bitmap bitmap = Bitmap.createBitmap(composeLayout.getWidth(), composeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        composeLayout.draw(new Canvas(bitmap));
        AdConfig.createDirectories();
        File file = new File(AdConfig.getDirectory("main"), "quote_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Can't save image", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void shareQuote() {
        File file = saveQuote();
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.belnotix.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }

    // Walkthrough shown once, on the edit-text control (first in the row, so it is on screen).
    private void showTutorial() {
        final AppPreferences preferences = new AppPreferences(this);
        if (preferences.isCreate()) {
            TapTargetView.showFor(this, TapTarget.forView(editButton, "Edit Quote",
                    "Tap Edit Text to write your quote or pick one from the list. Then choose colours, frames, emoji and a background.")
                    .outerCircleColor(R.color.colorPrimary).titleTextDimen(R.dimen.title_text_size)
                    .drawShadow(true).cancelable(true).tintTarget(false), new TapTargetView.Listener() {
                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    preferences.hideCreate();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddQuotesActivity hands the edited text back through the static fields.
        quoteView.setText(quoteText);
        authorView.setText(TextUtils.isEmpty(authorName) ? "" : "~" + authorName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the editor forgets the quote, so the drawer's link starts empty next time. This
        // runs before the screen below resumes, so it can't clear a quote set for the next start.
        if (isFinishing()) {
            quoteText = null;
            authorName = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
