/*
 * Lets the user type or pick a quote and author for the editor. onCreate copies
 * CreateQuoteActivity's static quoteText and authorName into two inputs. The select button opens
 * the full quote list, whose taps write into these same static inputs. Done copies the inputs back
 * into those static fields and finishes, so the editor shows them when it resumes.
 */
package com.belnotix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Edits the editor's quote and author. The inputs are static so that QuotesAdapter can fill them
 * from the quote list; Done hands the text back to CreateQuoteActivity.
 */
public class AddQuotesActivity extends AppCompatActivity {

    /**
     * Reassigned in every onCreate, so they refer to the inputs of the most recently created
     * instance of this screen.
     */
    public static EditText quoteInput, authorInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotes);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setTypeface(face);
        toolbarTitle.setText("Add Quote");

        quoteInput = findViewById(R.id.edtQuote);
        authorInput = findViewById(R.id.edtAuthor);
        quoteInput.setText(CreateQuoteActivity.quoteText);
        authorInput.setText(CreateQuoteActivity.authorName);

        findViewById(R.id.btnSelectQuote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Quotes_add" makes QuotesAdapter fill the inputs above and close the list.
                Intent intent = new Intent(AddQuotesActivity.this, SelectQuotesActivity.class);
                intent.putExtra("type", "Quotes_add");
                // An empty keyword asks for quotes of every category, and the title "All" gives
                // the list's toolbar the text "All Quotes".
                intent.putExtra("keyword", "");
                intent.putExtra("title", "All");
                startActivity(intent);
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length quote is refused, so spaces alone pass. The author may be
                // empty, and the editor then shows no author line.
                if (TextUtils.isEmpty(quoteInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Quote", Toast.LENGTH_SHORT).show();
                } else {
                    CreateQuoteActivity.quoteText = quoteInput.getText().toString();
                    CreateQuoteActivity.authorName = authorInput.getText().toString();
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes without copying the inputs back, so any edits made here are dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
