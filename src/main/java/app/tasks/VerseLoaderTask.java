/*
 * Fetches vod/, the date and .json from the content server in the background, parses it and turns
 * its image name into a full address. On the main thread it stores the image address on the
 * activity, saves the verse through VerseOfDayEnglish.saveVerse, then shows it through the
 * Listener interface that the activity implements. Any network or parse failure shows the internet
 * error instead.
 */
package app.tasks;

import android.os.AsyncTask;

import com.welnonex.VerseOfDayEnglish;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import app.state.AppState;

/** Loads the verse of one date (MMddyyyy) from the content server, caches it and shows it. */
public class VerseLoaderTask extends AsyncTask<Void, Void, JSONObject> {

    public interface Listener {
        void showVerse(String title, String body, String comment, String imageUrl,
                       String prayer, String day, String imageBy, String contentBy);

        void showInternetError();
    }

    public final VerseOfDayEnglish activity;
    public final String date;

    public VerseLoaderTask(VerseOfDayEnglish activity, String date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try (InputStream in = new URL(AppState.uri + "/vod/" + date + ".json").openStream()) {
            // The \A delimiter makes next return the whole stream as one string.
            JSONObject verse = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // an image named relative to the server is resolved against its address
            verse.put("img", new URL(new URL(AppState.uri + "/"), verse.getString("img")).toString());
            return verse;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject verse) {
        Listener listener = activity;
        if (verse == null) {
            listener.showInternetError();
            return;
        }
        String[] v = new String[8];
        String[] keys = {"title", "body", "comment", "img", "prayer", "day", "img_by", "content_by"};
        for (int i = 0; i < keys.length; i++)
            v[i] = verse.optString(keys[i]);
        activity.imageUrl = v[3];
        VerseOfDayEnglish.saveVerse(activity, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
        listener.showVerse(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
    }
}
