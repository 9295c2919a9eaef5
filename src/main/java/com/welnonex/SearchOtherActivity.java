/*
 * Sets up the search options screen: it loads book names into a spinner, checks that the full-text
 * search table answers queries, and rebuilds that table in the background when it does not. It
 * also records the chosen search scope in shared application state. The radio buttons write
 * AppState.searchMode and the spinner writes SearchableActivity.selectedBookId, and
 * SearchableActivity reads both when a query arrives. Queries typed into the action bar search
 * view are routed to SearchableActivity through its searchable info, so this activity only
 * prepares the options and the index.
 */
package com.welnonex;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.OnBibleChangedListener;
import app.main.NavigationDrawerActivity;
import app.database.BuildSearchIndexTask;
import app.database.BibleDatabase;
import app.state.AppState;
import app.tasks.LoadBookNamesTask;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SearchOtherActivity extends NavigationDrawerActivity implements OnBibleChangedListener {

    /**
     * Shown while the search index is being built and hidden once the table answers a test query.
     */
    public ProgressBar searchProgress;
    public TextView infoTextView;
    /**
     * Holds the scope options and stays hidden until the search table is known to return matches.
     */
    public RelativeLayout optionsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_search, mainLayout);
        searchProgress = findViewById(R.id.search_progress);
        infoTextView = findViewById(R.id.search_info_tv);
        optionsLayout = findViewById(R.id.options_relative_layout);
        try {
            // get() blocks the main thread until the book names are loaded; on interruption or
            // failure the exception is only printed and AppState.bookNames keeps its previous
            // value.
            AppState.bookNames = new LoadBookNamesTask().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Key presses that nothing else handles start a local search, as Android defines for this
        // key mode.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        Spinner spinner = findViewById(R.id.spinner);

        // The spinner shows the list just loaded into AppState.bookNames, so spinner positions
        // line up with that list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, AppState.bookNames);
        spinner.setAdapter(adapter);
        spinner.setSelected(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = parent.getItemAtPosition(position).toString();
                // The title is turned back into an id through the database and stored in a static
                // field, which the book-only search mode reads when it builds its query.
                SearchableActivity.selectedBookId = AppState.bibleDatabase.getBookId(selected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setTitle(getString(R.string.search));
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Chooses between showing the options and rebuilding the index; it runs from onCreate and
     * again for every new intent delivered to this activity.
     */
    public final void handleIntent(Intent intent) {
        // Search intents are not run here, because the action bar search view sends queries to
        // SearchableActivity.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            System.out.println("jkssksk");
        } else {
            BibleDatabase database = AppState.bibleDatabase;
            // With no open database nothing is changed and the views keep their layout defaults.
            if(database != null) {
                // The probe word comes from a string resource, so the check depends on that word
                // appearing in the indexed text.
                String searchTerm = getString(R.string.jesus);
                // The search index is usable when a known word can be found in it
                boolean hasFts;
                try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("FTS");
                    Cursor cursor = qb.query(database.db, new String[]{"verse"}, "verse MATCH ?",
                            new String[]{searchTerm}, null, null, null);
                    if(cursor != null) {
                        // moveToFirst is true only when at least one row matched, which is the
                        // whole test.
                        hasFts = cursor.moveToFirst();
                        cursor.close();
                    } else {
                        hasFts = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hasFts = false;
                }
                if(!hasFts)
                {
                    optionsLayout.setVisibility(View.GONE);
                    infoTextView.setText(R.string.preparing);
                    infoTextView.setVisibility(View.VISIBLE);
                    searchProgress.setVisibility(View.VISIBLE);
                    try {
                        // Dropping first means a table that exists but matches nothing is
                        // recreated empty rather than added to; the six columns are the ones
                        // SearchableActivity reads back from each row.
                        database.db.execSQL("DROP TABLE IF EXISTS FTS");
                        database.db.execSQL("CREATE VIRTUAL TABLE FTS USING fts4 (bookid, chapter, vnumber, verse, mode, bookname)");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // The task fills the table in the background and is given this activity, and
                    // with it the public progress, info and options views.
                    new BuildSearchIndexTask(this).execute();
                }
                else
                {
                    infoTextView.setVisibility(View.GONE);
                    searchProgress.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called from the layout; each radio id maps to a fixed mode read by SearchableActivity:
     * allbible 1, nt_search 2, ot_search 3, book_search 4. Only a click that leaves the button
     * checked changes the mode.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.allbible:
                if (checked)
                    AppState.searchMode = 1;
                break;
            case R.id.nt_search:
                if (checked)
                    AppState.searchMode = 2;
                break;
            case R.id.ot_search:
                if (checked)
                    AppState.searchMode = 3;
                break;
            case R.id.book_search:
                if (checked)
                    AppState.searchMode = 4;
                break;
        }
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Handles the search menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_menu_item).getActionView();
        // Pointing the searchable info at SearchableActivity makes a submitted query start that
        // activity with ACTION_SEARCH and the text in SearchManager.QUERY.
        ComponentName componentName = new ComponentName(this, SearchableActivity.class);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the search view carry out its default submit, which
                // launches the search intent.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_menu_item) {
            // Opens the system search as well, and the item is still passed on to the superclass.
            onSearchRequested();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }
}
