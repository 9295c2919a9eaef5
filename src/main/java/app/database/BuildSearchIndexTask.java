/*
 * Copies every verse into FTS on a background thread, joined with its book for the name and
 * testament, then posts SearchResultsRunnable. The testament lands in mode, the column that search
 * filters on.
 */
package app.database;

import android.os.AsyncTask;

import com.welnonex.SearchOtherActivity;

import app.main.SearchResultsRunnable;
import app.state.AppState;

/** Fills the FTS table that SearchOtherActivity created from the translation's verses, then shows the options. */
public class BuildSearchIndexTask extends AsyncTask<Void, Void, Void> {

    public final SearchOtherActivity activity;

    public BuildSearchIndexTask(SearchOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppState.bibleDatabase.db.execSQL("INSERT INTO FTS (bookid, chapter, vnumber, verse, mode, bookname)"
                + " SELECT t.chapter_id, t.chapter_num, t.position, t.verse, b.testament, b.name"
                + " FROM texts t JOIN books b ON b.id = t.chapter_id");
        // Posting through runOnUiThread is needed because doInBackground runs off the main thread.
        activity.runOnUiThread(new SearchResultsRunnable(activity));
        return null;
    }
}
