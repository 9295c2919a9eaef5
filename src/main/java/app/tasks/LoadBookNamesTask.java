/*
 * Reads the book names from AppState.bibleDatabase off the main thread; loadTranslation must have
 * opened that database first.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import app.state.AppState;

/** The current translation's book names, in order. */
public class LoadBookNamesTask extends AsyncTask<Void, Void, ArrayList<String>> {

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        return AppState.bibleDatabase.getBookNames();
    }
}
