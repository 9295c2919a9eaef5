/*
 * First step of the splash setup chain. If the initial task succeeds, it reports progress, records
 * "uriIsSet" as true and starts a Remote Config fetchAndActivate, which SplashUriListener handles.
 * If the task fails, it calls onSetupFailed.
 */
package app.main;

import android.app.Activity;
import android.content.SharedPreferences;

import com.welnonex.SplashScreen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.swahilibible.bibliatakatifu.smartquotes.R;

public class SplashConfigListener implements OnCompleteListener<Void>
{
    public final SplashScreen screen;

    public SplashConfigListener(SplashScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onComplete(Task<Void> task)
    {
        if (task.isSuccessful())
        {
            screen.showProgress(screen.getString(R.string.good_progress));

            // The flag is written before the fetch finishes, so it stays true even if the next
            // step fails.
            SharedPreferences.Editor editor = screen.getSharedPreferences("prefs857", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("uriIsSet", true);
            editor.apply();

            screen.remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new SplashUriListener(screen));
        }
        else
        {
            task.getException()
                    .toString();
            screen.onSetupFailed();
        }
    }
}
