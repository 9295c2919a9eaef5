/*
 * Shows the translation list and switches the app's translation. Entries and values come from
 * AppState.getTranslationNames. Choosing one whose database file already exists calls
 * applyTranslation and accepts the change; any other starts a DownloadEvents and refuses the
 * change for now. A local broadcast with action download_status then either sets the preference to
 * the received file name or shows a toast with the error. The receiver is registered when the
 * preferences are built and removed in onDestroy.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.util.Map;

import app.database.DownloadEvents;
import app.state.AppState;

/** Picks the translation: one already on the device is applied, any other is downloaded first. */
public class SettingsFragment extends PreferenceFragmentCompat {

    public interface OnSettingsChangedListener {
        void applyTranslation(String db);
    }

    public OnSettingsChangedListener listener;
    public DownloadEvents.DownloadFinishedListener downloadListener;
    public ListPreference translationPreference;

    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as failure.
            if (intent.getBooleanExtra("status", false))
                translationPreference.setValue(intent.getStringExtra("filename"));
            else
                Toast.makeText(context, getString(R.string.download_failed) + " "
                        + intent.getStringExtra("error"), Toast.LENGTH_LONG).show();
        }
    };

    /** The fragment manager's, when it makes the fragment anew after a recreate. */
    public SettingsFragment() {
    }

    public SettingsFragment(OnSettingsChangedListener listener, DownloadEvents.DownloadFinishedListener downloadListener) {
        this.listener = listener;
        this.downloadListener = downloadListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment built by the no-argument constructor has no listeners, so it takes them from
        // the host activity. The host must implement both interfaces or the cast throws.
        if (listener == null) {
            listener = (OnSettingsChangedListener) context;
            downloadListener = (DownloadEvents.DownloadFinishedListener) context;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Map<AppState.translationKeys, String> names = AppState.getTranslationNames();
        String[] values = new String[names.size()];
        int i = 0;
        // EnumMap walks both keys and values in enum order, so values[i] lines up with the i-th
        // entry name. Each value is the enum name, which is also the database file name without
        // .db.
        for (AppState.translationKeys key : names.keySet())
            values[i++] = key.name();
        translationPreference = findPreference("translation");
        translationPreference.setEntries(names.values().toArray(new String[0]));
        translationPreference.setEntryValues(values);
        translationPreference.setValue(AppState.translation);
        translationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                String db = (String) value;
                // Picking bible_esv, for example, checks for bible_esv.db in the databases folder.
                if (requireContext().getDatabasePath(db + ".db").exists()) {
                    listener.applyTranslation(db);
                    return true;
                }
                // the value is set once the download_status broadcast tells of success
                new DownloadEvents(requireContext(), downloadListener).execute(db + ".db");
                // Returning false keeps the old value selected while the download runs.
                return false;
            }
        });
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(downloadReceiver, new IntentFilter("download_status"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
