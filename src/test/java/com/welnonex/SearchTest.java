/*
 * Tests search end to end. The options screen says it is preparing while an index is built in the
 * background, then reveals its options. Each radio mode must limit results to its own part of the
 * served texts. Queries are saved as suggestions, and an empty result shows a dialog. search
 * builds SearchableActivity directly with the ACTION_SEARCH intent a search view sends. found
 * clicks a mode on the options screen before each search, so the mode is already chosen when the
 * results screen opens.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.search.MySuggestionProvider;
import app.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchOtherActivity options;

    /** What the search view sends: the query to SearchableActivity. */
    private SearchableActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        // Built without Host.next, so this screen is not recorded in Host.controllers.
        SearchableActivity results = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        Host.idle();
        return results;
    }

    private String found(int radio, String query) {
        // The intent carries only the query, so the mode picked here must reach the results screen
        // some other way than its intent.
        options.findViewById(radio).performClick();
        StringBuilder verses = new StringBuilder();
        // Lists the results as book chapter:verse in adapter order, for example Yohana 3:16;
        for (app.model.NoteItem item : search(query).resultsAdapter.items)
            verses.append(item.bookName).append(' ').append(item.chapter).append(':').append(item.verseNumber).append(';');
        return verses.toString();
    }

    @Before
    public void start() throws Exception {
        Host.serve();
        options = (SearchOtherActivity) Host.drawer(Host.start(), R.id.nav_search);
    }

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void buildsTheIndexThenSearchesAndKeepsTheQuery() throws Exception {
        // Read right after the drawer opens, before the index build has finished.
        assertEquals(options.getString(R.string.preparing), options.infoTextView.getText().toString());
        // The options become visible only once the build is done.
        Host.await(() -> options.optionsLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, options.searchProgress.getVisibility());

        SearchableActivity results = search("Yes");
        // Two of the served verses contain Yes.
        assertEquals(2, results.resultsRecyclerView.getAdapter().getItemCount());
        // The suggestion may be written after the results show, so it is polled; the newest row
        // must be Yes.
        Host.await(() -> {
            try (Cursor cursor = options.getContentResolver().query(
                    Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
                return cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("query")).equals("Yes");
            }
        });
    }

    @Test
    public void eachModeCoversItsVerses() throws Exception {
        Host.await(() -> options.optionsLayout.getVisibility() == View.VISIBLE);
        // Mung matches three verses in Mwanzo and one in Yohana; the NT and OT modes must split
        // them that way.
        assertEquals("Mwanzo 1:1;Mwanzo 1:2;Mwanzo 1:3;Yohana 3:16;", found(R.id.allbible, "Mung"));
        assertEquals("Yohana 3:16;", found(R.id.nt_search, "Mung"));
        assertEquals("Mwanzo 1:1;Mwanzo 1:2;Mwanzo 1:3;", found(R.id.ot_search, "Mung"));
        ((android.widget.Spinner) options.findViewById(R.id.spinner)).setSelection(AppState.bookNames.indexOf("Yohana"));
        Host.idle();
        assertEquals("Yohana 11:35;", found(R.id.book_search, "Yes"));

        SearchableActivity none = search("Nothing");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, none.resultsRecyclerView.getAdapter().getItemCount());
        // The positive button must dismiss the no-results dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anIndexThatFindsTheWordIsKept() throws Exception {
        Host.await(() -> options.optionsLayout.getVisibility() == View.VISIBLE);
        // A second open must not rebuild the index: the options show at once and the progress
        // stays hidden.
        SearchOtherActivity again = (SearchOtherActivity) Host.drawer(options, R.id.nav_search);
        assertEquals(View.VISIBLE, again.optionsLayout.getVisibility());
        assertEquals(View.GONE, again.searchProgress.getVisibility());
    }
}
