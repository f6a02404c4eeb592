/*
 * Hosts the main navigation drawer and swaps the content frame between section fragments, tracking
 * the active one in currentSection. A drawer selection either replaces the fragment and toolbar
 * title, or, for share and rate, starts an outside activity without changing the section. Back
 * presses follow a fixed ladder: close the drawer, return to quotes, ask for a rating while the
 * stored flag allows it, then require a second press within two seconds to exit. A tap-target hint
 * over the toolbar appears one second after creation, gated by a preference flag that any
 * interaction with the hint clears.
 */
package com.belnotix;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;

public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * 1 is the quotes section and 2 to 7 are the other fragment sections; onBackPressed sends any
     * value other than 1 back to quotes.
     */
    private int currentSection = 1;
    private Fragment currentFragment = null;
    private TextView createQuoteView;
    private TextView toolbarTitle;
    private NavigationView navigationView;
    private View headerView;
    private Toolbar toolbar;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press that reaches that step always shows the toast.
     */
    private long lastBackPressTime;
    AppPreferences preferences;
    /**
     * A separate "ratePref" store holding the isRate flag. It defaults to true, so the rating
     * dialog keeps appearing until Rate Now or No,Thanks sets it false.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int selectedItemId;

    //shows tap targets tutorial on the screen
    private void showTapTarget(){
        // Click, long click and dismissal each call hideMenu, so any interaction turns the
        // preference off before the view is dismissed.
        if(preferences.isMenu()){
            SpannableString hint = new SpannableString(
                    "Tap - to browse quotes, create custom quotes, picture quotes, your created quotes " +
                            "and favourites.\n(click to dismiss)");
            hint.setSpan(new UnderlineSpan(), hint.length()-13, hint.length(), 0);
        TapTargetView.showFor(MenuActivity.this,
                TapTarget.forView(toolbar, "QuoteCreator",hint)
                        .cancelable(true)
                        .drawShadow(true)
                        .targetCircleColor(R.color.colorTextDark)
                        .titleTextDimen(R.dimen.title_text_size)
                        .tintTarget(false),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        preferences.hideMenu();
                        view.dismiss(true);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                        preferences.hideMenu();
                        view.dismiss(true);
                    }

                    @Override
                    public void onTargetLongClick(TapTargetView view) {
                        super.onTargetLongClick(view);
                        preferences.hideMenu();
                        view.dismiss(true);
                    }
                });
        }
    }

    //On back pressed this will reset to quotes section
    private void resetToQuotes(){
        // Unchecks every drawer item before the first is checked again, so only the quotes entry
        // ends up highlighted.
        for (int i = 0, count = navigationView.getMenu().size(); i < count; i++)
            navigationView.getMenu().getItem(i).setChecked(false);

        currentSection=1;
        currentFragment=new QuoteCategoriesFragment();
        selectedItemId=R.id.nav_quotes;
        if (currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                // Exceptions from commit are swallowed, such as IllegalStateException after state
                // has been saved. The title and drawer then still switch to quotes.
                fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).commit();
            }catch (Exception e){}

        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
        toolbarTitle.setText("Quotes");
        // Index 0 is taken to be the quotes entry in the drawer menu.
        navigationView.getMenu().getItem(0).setChecked(true); //select the first element as active
    }

    //navigation drawer click event handler
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each section branch sets currentSection, the title and a new fragment. Share and rate
        // start other activities and leave currentFragment unchanged, so the replace below runs
        // with the fragment already shown.
        int id = item.getItemId();

        if (id == R.id.nav_quotes) {
            currentSection=1;
            toolbarTitle.setText("Quotes");
            currentFragment=new QuoteCategoriesFragment();
        } else if (id == R.id.nav_picture_quote) {
            currentSection=2;
            currentFragment=new ImageCategoriesFragment();
            toolbarTitle.setText("Picture Quotes");
        } else if (id == R.id.nav_my_quote) {
            currentSection=3;
            toolbarTitle.setText("Saved Quotes");
            currentFragment=new MyQuotesFragment();
        } else if (id == R.id.nav_fav) {
            currentSection=4;
            toolbarTitle.setText("Favourites");
            currentFragment=new FavouriteFragment();
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Get large collection of romantic love quotes and modify or create beautiful love quotes"+
            "\nDownload app from https://app-download.example/download");
            startActivity(Intent.createChooser(sendIntent, "Share App"));
        } else if (id == R.id.nav_rate) {
            // Opens the store page for this package through the market scheme. If no app handles
            // it, startActivity throws ActivityNotFoundException and a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app store found on this device", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_about_us) {
            currentSection=5;
            toolbarTitle.setText("About Us");
            currentFragment=new AboutFragment();
        } else if (id == R.id.nav_privacy_policy) {
            currentSection=6;
            toolbarTitle.setText("Privacy Policy");
            currentFragment=new PrivacyPolicyFragment();
        } else if (id == R.id.nav_contact_as) {
            currentSection=7;
            toolbarTitle.setText("Contact Us");
            currentFragment=new ContactFragment();
        }
        if (currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.frame_container, currentFragment).commit();
            }catch (Exception e){}

        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
        // The drawer closes after every item, including share and rate.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets the NavigationView show the tapped item as selected.
        return true;
    }

    /**
     * The order of checks matters: an open drawer closes first, and any section other than quotes
     * returns to quotes. After that, while isRate is true the rating dialog takes the place of
     * exiting, and only then does the two-press exit apply.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if(currentSection!=1) {
            resetToQuotes();
        }else if(prefs.getBoolean("isRate", true)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rate this app");
            builder.setMessage("If you like my application, would you take a moment to rate it? It won't take more than a minute. Your positive ratings and feedback will help me a lot.\nThanks for your support!");
            builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Clears isRate before leaving for the store, so later back presses skip
                        // the dialog; commit writes synchronously. An exception from startActivity
                        // is swallowed and the activity stays open.
                        prefsEditor.putBoolean("isRate", false);
                        prefsEditor.commit();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    prefsEditor.putBoolean("isRate", false);
                    prefsEditor.commit();
                    finish();
                }
            });
            // Later leaves isRate true, so the dialog returns on the next exit attempt.
            builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        } else if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();return;
        }
        else {
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        preferences=new AppPreferences(this);
        // Rating state lives in its own private preferences file. The editor is kept in a field
        // for the dialog handlers.
        prefs = getSharedPreferences("ratePref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setSelected(true);
        toolbarTitle.setTypeface(typeface);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(R.string.app_name);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home button; syncState makes the icon match whether the
        // drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        headerView=navigationView.getHeaderView(0);
        // The header's create-quote text opens CreateQuoteActivity directly, without changing the
        // current section.
        createQuoteView=headerView.findViewById(R.id.txtCreateQuoteMenu);
        createQuoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenuActivity.this,CreateQuoteActivity.class);
                startActivity(intent);
            }
        });

        //initial fragment is quotes
        resetToQuotes();

        // Posts the hint 1000 ms later through a Handler on the thread running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTapTarget();
            }
        }, 1000);



    }
}
