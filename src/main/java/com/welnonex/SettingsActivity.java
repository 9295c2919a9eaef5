/*
 * Hosts the settings screens and reacts to translation downloads. Preferences that name a fragment
 * are opened by onPreferenceStartFragment, which swaps the fragment into the settings container
 * and keeps the previous screen on the back stack. Download callbacks drive the progress bar and
 * send local "download_status" broadcasts, and a finished download with status 100 also switches
 * the app to that translation through applyTranslation. That method writes the translation and a
 * reset reading position to the "prefs857" preferences, updates AppState to match and asks
 * AppState to load it. Back returns to MainActivity.
 */
package com.welnonex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.database.BibleDatabase;
import app.database.DownloadEvents;
import app.settings.SettingsFragment;
import app.state.AppState;

import com.swahilibible.bibliatakatifu.smartquotes.R;

public class SettingsActivity extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, DownloadEvents.DownloadFinishedListener, SettingsFragment.OnSettingsChangedListener {

    public ProgressBar progressBar;
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle args = pref.getExtras();
        final Fragment frag = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        frag.setArguments(args);
        frag.setTargetFragment(caller, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.settings_container, frag);
        // A transaction marked with disallowAddToBackStack cannot be used here, because the new
        // screen must be reversible with back.
        if (!fragmentTransaction.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // Add the transaction to the back stack without a name
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        return true;
    }

    @Override
    public void onDownloadFinished(int tag, int status, String fileName) {
        // Strips the extension so the name matches the translation keys, e.g. "bbe.db" becomes
        // "bbe".
        final String name = fileName.replace(".db", "");


        // Only status 100 switches translations; any other status still sends the broadcast below.
        if(status == 100) {
            applyTranslation(name);
        }

        // Listeners get a success broadcast with the bare file name and an empty error, whatever
        // the status value was.
        LocalBroadcastManager.getInstance(SettingsActivity.this)
                .sendBroadcast(new Intent("download_status")
                        .putExtra("status", true)
                        .putExtra("filename", fileName.replace(".db", ""))
                        .putExtra("error", ""));

    }

    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.settings_progressbar);
        setTitle(getString(R.string.settings));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This activity is passed as both constructor arguments of SettingsFragment.
        SettingsFragment frag = new SettingsFragment(this, this);
        fragmentTransaction.replace(R.id.settings_container, frag);
        fragmentTransaction.commit();
     }


    public void applyTranslation(final String db){

        BibleDatabase database = AppState.bibleDatabase;
        SharedPreferences prefs = this.getSharedPreferences(
                "prefs857", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.getSharedPreferences(
                "prefs857", Context.MODE_PRIVATE).edit();
        editor.putString("db", db);
        // Appends with a " , " separator to whatever is stored, so starting from nothing two
        // downloads give " , bbe , erv"; downloading the same key again appends it again.
        String downloaded = prefs.getString("downloaded_bibles", "")  + " , " + db;
        editor.putString("downloaded_bibles", downloaded);

        Pair<Integer, Integer> tuple = null;
        // Each known key selects a fixed pair of numbers that is stored as tuple_first and
        // tuple_second and kept in AppState.tuple; kjva and erv share one pair.
        switch(db)
        {
            case "bible_amp":
                editor.putInt("tuple_first", 5103);
                editor.putInt("tuple_second", 5142);
                tuple = Pair.create(5103, 5142);
                break;
            case "bible_esv":
                editor.putInt("tuple_first", 1);
                editor.putInt("tuple_second", 40);
                tuple = Pair.create(1, 40);
                break;
            case "bible_gnb":
                editor.putInt("tuple_first", 5631);
                editor.putInt("tuple_second", 5670);
                tuple = Pair.create(5631, 5670);
                break;
            case "bible_niv":
                editor.putInt("tuple_first", 5037);
                editor.putInt("tuple_second", 5076);
                tuple = Pair.create(5037, 5076);
                break;
            case "bible_nasb":
                editor.putInt("tuple_first", 7026);
                editor.putInt("tuple_second", 7065);
                tuple = Pair.create(7026, 7065);
                break;
            case "bible_nkjv":
                editor.putInt("tuple_first", 6762);
                editor.putInt("tuple_second", 6801);
                tuple = Pair.create(6762, 6801);
                break;
            case "messianic":
                editor.putInt("tuple_first", 7224);
                editor.putInt("tuple_second", 7263);
                tuple = Pair.create(7224, 7263);
                break;
            case "bbe":
                editor.putInt("tuple_first", 1006);
                editor.putInt("tuple_second", 1045);
                tuple = Pair.create(1006, 1045);
                break;
            case "newlivingtranslation":
                editor.putInt("tuple_first", 5301);
                editor.putInt("tuple_second", 5340);
                tuple = Pair.create(5301, 5340);
                break;
            case "kjva":
            case "erv":
                editor.putInt("tuple_first", 6630);
                editor.putInt("tuple_second", 6669);
                tuple = Pair.create(6630, 6669);
                break;
            case "bible_swahili":
                editor.putInt("tuple_first", 8022);
                editor.putInt("tuple_second", 8061);
                tuple = Pair.create(8022, 8061);
                break;
            default: break;
        }
        // The chapter and list position are reset and the book is set to the first number of the
        // pair, so the stored position no longer refers to the previous translation.
        editor.putInt("gen", 1);
        editor.putInt("chapter", 1);
        // Writing the pair again after the switch leaves the values from the matching case
        // unchanged.
        editor.putInt("tuple_first", tuple.first);
        editor.putInt("tuple_second", tuple.second);
        editor.putInt("book", tuple.first);
        editor.putInt("view_position", 0);
        // apply writes the preferences asynchronously, while the AppState fields below change at
        // once for code that reads them in memory.
        editor.apply();
        AppState.translation = db;
        AppState.tuple = tuple;
        AppState.booksLoaded = false;

        // The toast appears only when loadTranslation reports success, and the display name is
        // looked up by converting db to a translationKeys value.
        if(AppState.loadTranslation(this)) {
            Toast.makeText(this, getString(R.string.bible_translation_changed_to) + " " +
                    AppState.getTranslationNames().get(AppState.translationKeys.valueOf(db)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDownloadProgress(final String error, final int progress) {

        // Progress below 100 shows the bar and sets AppState.booksLoaded; 100 or more hides the
        // bar while still recording the value.
        if(progress < 100 && progressBar != null)
        {
            AppState.booksLoaded = true;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }
        else if(progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }

        // On a download error, hide the progress and broadcast the error
        if(error != null && !error.isEmpty())
        {
            progressBar.setVisibility(View.GONE);
            // The failure broadcast carries an empty file name, unlike the success broadcast sent
            // from onDownloadFinished.
            LocalBroadcastManager.getInstance(SettingsActivity.this)
                    .sendBroadcast(new Intent("download_status")
                            .putExtra("status", false)
                            .putExtra("error", error)
                            .putExtra("filename", ""));
        }

    }

    @Override
    public void onBackPressed()
    {
        // Instead of finishing normally, back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
        // which finishes the activities above a MainActivity already running in the task, this one
        // included.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
