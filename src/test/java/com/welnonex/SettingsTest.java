/*
 * Tests switching translations from settings. Each pick downloads a database from the content
 * server while a progress bar shows and ends with a toast naming the translation. It also stores
 * db and book in prefs87 and shows the new name in the header of the reopened main screen. A
 * translation the server lacks must end with a download_failed toast and leave the Swahili one in
 * place. pick drives the preference's listener the way a tap does.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.settings.SettingsFragment;
import app.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity settings;

    /** Picks a translation in the list, as a tap on its entry does. */
    private void pick(String translation) {
        // callChangeListener runs the fragment's listener, and setValue stores the pick only if
        // the listener accepts it, the order a tap on a list entry follows.
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ListPreference list = fragment.findPreference("translation");
        if (list.callChangeListener(translation))
            list.setValue(translation);
    }

    @Before
    public void start() throws Exception {
        Host.serve();
        settings = (SettingsActivity) Host.drawer(Host.start(), R.id.nav_settings);
    }

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void downloadsAndAppliesEachTranslation() throws Exception {
        String[] picks = {"bible_esv", "bbe"};
        String[] names = {"English Standard Version", "Bible in Basic English"};
        // The book each pick must store, matched by index with picks and names.
        int[] firstBook = {1, 1006};
        for (int i = 0; i < picks.length; i++) {
            pick(picks[i]);
            // The bar shows at once while the download runs in the background.
            assertEquals(View.VISIBLE, settings.progressBar.getVisibility());
            String toast = settings.getString(R.string.bible_translation_changed_to) + " " + names[i];
            // toast is a new variable in each round, so the lambda can capture it.
            Host.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, settings.progressBar.getVisibility());
            SharedPreferences prefs = settings.getSharedPreferences("prefs857", 0);
            assertEquals(picks[i], prefs.getString("db", ""));
            assertEquals(firstBook[i], prefs.getInt("book", 0));

            // Back from settings starts the main screen again, and Host.next opens it.
            settings.onBackPressed();
            MainActivity reopened = (MainActivity) Host.next(settings);
            TextView header = reopened.navigationView.getHeaderView(0).findViewById(R.id.bible_translation);
            assertEquals(names[i], header.getText().toString());
            // Opening search reloads AppState.bookNames from the new database; both served
            // translations list Genesis and John.
            Host.drawer(reopened, R.id.nav_search);
            assertEquals("[Genesis, John]", AppState.bookNames.toString());
        }
    }

    @Test
    public void aTranslationTheServerLacksShowsTheErrorAndKeepsTheCurrentOne() throws Exception {
        pick("bible_niv");
        // String.valueOf turns a missing toast into the text null, so startsWith does not throw
        // while polling.
        Host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(settings.getString(R.string.download_failed)));
        // The failed download must not change the current translation or the open database.
        assertEquals("bible_swahili", AppState.translation);
        assertEquals(View.GONE, settings.progressBar.getVisibility());
        assertTrue(AppState.bibleDatabase.getBookNames().contains("Mwanzo"));
    }
}
