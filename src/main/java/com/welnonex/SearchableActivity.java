/*
 * Runs a search query and shows the matching verses in a vertical list. The query arrives in an
 * ACTION_SEARCH intent, is saved as a recent suggestion, and is run one of four ways picked by
 * AppState.searchMode. Modes 1 and 4 run a prefix match on the FTS table, mode 4 limited to
 * selectedBookId, and modes 2 and 3 call BibleDatabase.search with different numeric arguments.
 * Results go into the shared list AppState.searchResults, which the adapter displays, so that list
 * is cleared before each search, on back and on destroy. An empty result opens a dialog whose only
 * button leaves the screen.
 */
package com.welnonex;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.BibleDatabase;
import app.search.SearchResultsAdapter;
import app.model.NoteItem;
import app.search.MySuggestionProvider;
import app.state.AppState;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.util.ArrayList;

public class SearchableActivity extends AppCompatActivity
        implements SearchResultsAdapter.OnResultClickListener {

    public SearchResultsAdapter resultsAdapter;
    public RecyclerView resultsRecyclerView;

    /**
     * Static so the search options screen can set it from its spinner before this activity exists;
     * it stays 0 until an item is chosen there.
     */
    public static int selectedBookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources()
                .getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(getString(R.string.search_results));
        // The adapter is given AppState.searchResults, and each change to that list below is
        // followed by notifyDataSetChanged.
        resultsAdapter = new SearchResultsAdapter(this, AppState.searchResults, this);
        resultsRecyclerView = findViewById(R.id.search_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        resultsRecyclerView.setLayoutManager(manager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        resultsRecyclerView.addItemDecoration(itemDecor);
        resultsRecyclerView.setAdapter(resultsAdapter);

        Intent intent = getIntent();
        // Only a search intent runs a query; any other launch shows an empty list without the
        // no-results dialog.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, MySuggestionProvider.AUTHORITY, MySuggestionProvider.DATABASE_MODE_QUERIES);
            // The query is saved before it is run, so it appears among recent suggestions even
            // when nothing matches.
            suggestions.saveRecentQuery(query, null);
            // Clearing first drops the matches of any earlier search so only this query's results
            // are shown.
            AppState.searchResults.clear();
            if(AppState.searchMode == 1) {
                ArrayList<NoteItem> searchResults = null;

                BibleDatabase database = AppState.bibleDatabase;
                // The trailing star makes the FTS match a prefix match, so "love" becomes "love*"
                // and also finds "loved" and "lovely".
                String text = query + "*";
                String selection = "verse MATCH ?";
                String[] selectionArgs = new String[]{text};
                try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("FTS");
                    // A null projection returns every column, including the six read back into
                    // each NoteItem.
                    Cursor cursor = qb.query(database.db, null, selection, selectionArgs, null, null, null);
                    if(cursor != null)
                    {

                        // An empty cursor is closed and searchResults stays null, which the size
                        // check below treats as no results.
                        if(!cursor.moveToFirst())
                        {
                            cursor.close();
                        }
                        else {
                            searchResults = new ArrayList<>();
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                NoteItem item = new NoteItem();
                                // Column indexes are looked up by name on each row, so the column
                                // order of the table does not matter.
                                item.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                                item.chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
                                item.verseNumber = cursor.getInt(cursor.getColumnIndex("vnumber"));
                                item.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                                item.verse = cursor.getString(cursor.getColumnIndex("verse"));
                                item.mode = cursor.getInt(cursor.getColumnIndex("mode"));
                                searchResults.add(item);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchResults != null && searchResults.size() > 0) {
                    AppState.searchResults.addAll(searchResults);
                    resultsAdapter.notifyDataSetChanged();
                }
            }
            else if(AppState.searchMode == 2)
            {
                // Mode 2 passes 2 and mode 3 passes 1 to BibleDatabase.search; that second
                // argument is all that sets the two modes apart.
                ArrayList<NoteItem> searchResults = AppState.bibleDatabase.search(query, 2);
                if(searchResults != null && searchResults.size() > 0) {
                    AppState.searchResults.addAll(searchResults);
                    resultsAdapter.notifyDataSetChanged();

                }
            }
            else if(AppState.searchMode == 3)
            {
                ArrayList<NoteItem> searchResults = AppState.bibleDatabase.search(query, 1);
                if(searchResults != null && searchResults.size() > 0) {
                    AppState.searchResults.addAll(searchResults);
                    resultsAdapter.notifyDataSetChanged();

                }
            }
            else if(AppState.searchMode == 4)
            {
                // Starts as an empty list rather than null, and is replaced by a new list once the
                // cursor has a first row.
                ArrayList<NoteItem> searchResults = new ArrayList<>();

                BibleDatabase database = AppState.bibleDatabase;
                // The book id is an int joined into the SQL text while the query text stays a
                // bound parameter; with selectedBookId 40 the clause ends in "AND bookid = 40".
                String sql = "SELECT * FROM FTS WHERE verse MATCH ? AND bookid = " + selectedBookId;
                try {
                    Cursor cursor = database.db.rawQuery(sql, new String[]{query + "*"});
                    if(cursor != null)
                    {

                        if(!cursor.moveToFirst())
                        {
                            cursor.close();
                        }
                        else {
                            searchResults = new ArrayList<>();
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                NoteItem item = new NoteItem();
                                item.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                                item.chapter = cursor.getInt(cursor.getColumnIndex("chapter"));
                                item.verseNumber = cursor.getInt(cursor.getColumnIndex("vnumber"));
                                item.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                                item.verse = cursor.getString(cursor.getColumnIndex("verse"));
                                item.mode = cursor.getInt(cursor.getColumnIndex("mode"));
                                searchResults.add(item);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (searchResults != null && searchResults.size() > 0) {
                    AppState.searchResults.addAll(searchResults);
                    resultsAdapter.notifyDataSetChanged();
                }
            }
            // Checked on the shared list after every branch, so a searchMode other than 1 to 4
            // also ends in the no-results dialog.
            if(AppState.searchResults == null || AppState.searchResults.size() == 0)
            {
                showMessageDialog(getString(R.string.no_search_results));
            }
        }
    }

    /**
     * Builds a modal report that cannot be dismissed with back or by touching outside it; its OK
     * button runs the activity's back dispatcher to leave the results screen.
     */
    public final void showMessageDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.search_report);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing on destroy keeps the shared list from carrying stale results into the next
        // search.
        AppState.searchResults.clear();
    }
    @Override
    public void onBackPressed()
    {
        // While the list is visible it is hidden and the shared results are emptied before
        // navigating back, so the adapter is refreshed against the cleared list.
        if(resultsRecyclerView.getVisibility() == View.VISIBLE)
        {
            resultsRecyclerView.setVisibility(View.GONE);
            AppState.searchResults.clear();
            resultsAdapter.notifyDataSetChanged();
        }
        getOnBackPressedDispatcher().onBackPressed();
    }
}
