/*
 * Static fields shared by every screen, with no locking. SplashScreen sets translation and uri,
 * and loadTranslation opens the matching database into bibleDatabase. Later code reads
 * bibleDatabase for books, notes and search, so loadTranslation must succeed before those run.
 * getTranslationNames maps each key to its display name for the settings list, and isEnabled reads
 * boolean flags from the prefs857 preferences.
 */
package app.state;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

import app.database.BibleDatabase;
import app.model.NoteItem;

/**
 * State shared by the screens: the current translation and its database, the search options and
 * results, and whether ads show.
 */
public class AppState {

    /** The translations; each constant is the name of its database file without ".db". */
    public enum translationKeys {
        bible_amp, bible_esv, bible_gnb, bible_niv, bible_nasb, bible_nkjv, messianic, bbe,
        newlivingtranslation, kjva, erv, bible_swahili
    }

    /** The "prefs857" flag that SplashConfigListener sets once the remote config is fetched. */
    public static final String mainKey = "uriIsSet";

    /**
     * Key name of the current translation, such as bible_esv; the database file is this name plus
     * .db.
     */
    public static String translation;
    public static Pair<Integer, Integer> tuple;
    public static boolean booksLoaded;
    public static BibleDatabase bibleDatabase;
    public static boolean showAds;
    public static ArrayList<String> bookNames = new ArrayList<>();
    public static int searchMode = 1;
    public static ArrayList<NoteItem> searchResults = new ArrayList<>();
    /**
     * The list adapter on show; NotesActivity sets it to its current notes adapter.
     */
    public static RecyclerView.Adapter adapter;
    /** The content server's address, as SplashScreen.saveUri kept it. */
    public static String uri;

    public static Map<translationKeys, String> getTranslationNames() {
        // A new map on every call, iterated in enum order.
        Map<translationKeys, String> names = new EnumMap<>(translationKeys.class);
        names.put(translationKeys.bible_amp, "Amplified Bible");
        names.put(translationKeys.bible_esv, "English Standard Version");
        names.put(translationKeys.bible_gnb, "Good News Bible");
        names.put(translationKeys.bible_niv, "New International Version");
        names.put(translationKeys.bible_nasb, "New American Standard Bible");
        names.put(translationKeys.bible_nkjv, "New King James Version");
        names.put(translationKeys.messianic, "Messianic Bible");
        names.put(translationKeys.bbe, "Bible in Basic English");
        names.put(translationKeys.newlivingtranslation, "New Living Translation");
        names.put(translationKeys.kjva, "King James Version with Apocrypha");
        names.put(translationKeys.erv, "Easy-to-Read Version");
        names.put(translationKeys.bible_swahili, "Biblia Takatifu (Swahili)");
        return names;
    }

    public static boolean isEnabled(Context context, String key) {
        // An absent key reads as false.
        return context.getSharedPreferences("prefs857", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Opens the current translation's database. The default translation is created from its SQL
     * asset the first time; any other must have been downloaded.
     */
    public static boolean loadTranslation(Context context) {
        File file = context.getDatabasePath(translation + ".db");
        boolean create = !file.exists();
        // A missing file is made only for the default translation, from its bundled SQL. Any other
        // translation must already be downloaded, so false comes back and nothing is opened.
        if (create && !translation.equals(context.getString(R.string.default_bible)))
            return false;
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (create) {
            try (Scanner sql = new Scanner(context.getAssets().open(translation + ".sql"), "UTF-8")) {
                // Statements are split at a semicolon followed by optional whitespace and a
                // newline, so each statement in the asset must end that way.
                sql.useDelimiter(";\\s*\n");
                while (sql.hasNext())
                    db.execSQL(sql.next());
            } catch (IOException e) {
                // On a read failure the new handle is closed and bibleDatabase keeps the database
                // it already had.
                db.close();
                return false;
            }
        }
        // The old database is closed only after the new one has opened, so a failure above leaves
        // the current one usable.
        if (bibleDatabase != null)
            bibleDatabase.db.close();
        bibleDatabase = new BibleDatabase(db);
        return true;
    }
}
