/*
 * Robolectric test of the drawer. Each drawer item must open its screen, and the stay-awake switch
 * must set and then clear the keep-screen-on window flag. The night switch must recreate the
 * activity in dark mode. Host.serve runs before Host.start, and Host.stop runs after every test.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.WindowManager;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.main.NavigationDrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void itemsOpenTheirScreensAndTheSwitchesWork() throws Exception {
        Host.serve();
        MainActivity main = Host.start();
        assertTrue(Host.drawer(main, R.id.nav_verse_of_day) instanceof VerseOfDayEnglish);
        assertTrue(Host.drawer(main, R.id.nav_search) instanceof SearchOtherActivity);
        assertTrue(Host.drawer(main, R.id.nav_notes) instanceof NotesActivity);
        assertTrue(Host.drawer(main, R.id.nav_settings) instanceof SettingsActivity);

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        main.stayAwakeSwitch.performClick();
        // Masking the flags isolates one bit: it equals the flag after the first click and 0 after
        // the second.
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
        main.stayAwakeSwitch.performClick();
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);

        main.nightModeSwitch.performClick();
        Host.idle();
        // Recreation replaces the instance, so the activity is read back from the controller kept
        // for main after Host.idle, then checked for dark mode, the checked switch and the night
        // uiMode.
        NavigationDrawerActivity recreated = (NavigationDrawerActivity) Host.controllers.get(main).get();
        assertTrue(recreated != main && recreated.darkMode && recreated.nightModeSwitch.isChecked());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                recreated.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
