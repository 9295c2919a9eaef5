/*
 * Sends a HEAD request to the content server root with a five-second connect timeout. Any HTTP
 * answer, even an error code, gives true; a failure to connect or a bad address gives false.
 */
package app.tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.state.AppState;

/** True when the content server answers. */
public class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppState.uri + "/").openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("HEAD");
            connection.getResponseCode();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
