/*
 * Fetches AppState.uri, a slash and the file name over HTTP into a ".part" file beside the target
 * in the databases folder, then renames it into place, so a broken download never leaves a
 * half-written database under the real name. Progress is reported by onPreExecute at 0 and then
 * through onProgressUpdate. Last comes onPostExecute, which reports either the error with 0, or
 * 100 followed by onDownloadFinished.
 */
package app.database;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.state.AppState;

/**
 * Downloads a translation, "name.db", from the content server into the databases folder,
 * reporting progress and, at the end, status 100 or the error to its listener.
 */
public class DownloadEvents extends AsyncTask<String, Integer, String> {

    public interface DownloadFinishedListener {
        void onDownloadFinished(int tag, int status, String fileName);

        void onDownloadProgress(String error, int progress);
    }

    public final Context context;
    public final DownloadFinishedListener listener;
    public String fileName;

    public DownloadEvents(Context context, DownloadFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onDownloadProgress("", 0);
    }

    /** Returns null when done, else the error. */
    @Override
    protected String doInBackground(String... names) {
        fileName = names[0];
        File target = context.getDatabasePath(fileName);
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppState.uri + "/" + fileName).openConnection();
            // Any status other than 200 ends the task with the code and message as its error,
            // before any file is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return connection.getResponseCode() + " " + connection.getResponseMessage();
            int length = connection.getContentLength();
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is scaled to 99 so that 100 stays for the finished state: a
                    // 1000-byte file after 500 bytes gives 49. With no length header,
                    // getContentLength is -1 and no progress is sent.
                    if (length > 0)
                        publishProgress((int) (done * 99 / length));
                }
            }
            return part.renameTo(target) ? null : "cannot write " + target;
        } catch (IOException e) {
            // Removes the partial file so a later attempt starts clean.
            part.delete();
            return e.toString();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        listener.onDownloadProgress("", progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        if (error != null) {
            listener.onDownloadProgress(error, 0);
        } else {
            listener.onDownloadProgress("", 100);
            // Tag is always 0 and status always 100 here.
            listener.onDownloadFinished(0, 100, fileName);
        }
    }
}
