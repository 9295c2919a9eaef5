/*
 * Stand-in for Firebase Remote Config, which can't be had here. fetch() reads key=value lines
 * from the file that the system property "remoteconfig.file" names and fails when there is none;
 * fetchAndActivate() makes the fetched values the ones getString returns.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Reads a local file and returns an already-finished Task, whereas Firebase fetches over the
     * network and completes later.
     */
    public Task<Void> fetch() {
        String file = System.getProperty("remoteconfig.file");
        if (file == null)
            return Tasks.forException(new IOException("no remote config: set remoteconfig.file"));
        try (FileInputStream in = new FileInputStream(file)) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful())
            return Tasks.forException(fetch.getException());
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
