/*
 * First screen of the app. It reads the stored translation, defaulting to default_bible, and
 * starts a remote config fetch whose result goes to SplashConfigListener. saveUri keeps the server
 * address both in the prefs857 preferences and in AppState.uri. onSetupComplete opens the
 * translation and moves on to MainActivity, or falls back to onSetupFailed.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import app.main.RecreateDialogClickListener;
import app.main.SplashConfigListener;
import app.state.AppState;

/** The start: fetches the remote config, keeps the content server's address, opens the translation. */
public class SplashScreen extends AppCompatActivity {

    public FirebaseRemoteConfig remoteConfig;
    public TextView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare TextView made in code is the whole layout, used for progress messages.
        progressView = new TextView(this);
        progressView.setPadding(48, 48, 48, 48);
        setContentView(progressView);
        AppState.translation = getSharedPreferences("prefs857", MODE_PRIVATE)
                .getString("db", getString(R.string.default_bible));

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch().addOnCompleteListener(new SplashConfigListener(this));
    }

    public void showProgress(String message) {
        progressView.setText(message);
    }

    public void saveUri(String ref, String uri) {
        SharedPreferences.Editor editor = getSharedPreferences("prefs857", MODE_PRIVATE).edit();
        editor.putString("uri", uri);
        editor.apply();
        AppState.uri = uri;
    }

    public void onSetupComplete() {
        if (AppState.loadTranslation(this)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing takes the splash off the back stack.
            finish();
        } else {
            // loadTranslation fails when a non-default translation was never downloaded or the
            // bundled SQL cannot be read.
            onSetupFailed();
        }
    }

    public void onSetupFailed() {
        // The dialog cannot be cancelled, so the retry button is the only way on.
        new AlertDialog.Builder(this)
                .setMessage(R.string.setup_failed)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new RecreateDialogClickListener(this))
                .show();
    }
}
