/*
 * Second step of the splash setup. If the Remote Config fetch and activation succeed, it reports
 * progress, saves the "uri" value under the current translation and finishes setup. Otherwise
 * setup fails.
 */
package app.main;

import com.welnonex.SplashScreen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import app.state.AppState;

public class SplashUriListener implements OnCompleteListener<Boolean>
{
    public final SplashScreen screen;

    public SplashUriListener(SplashScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onComplete(Task<Boolean> task)
    {
        if (task.isSuccessful())
        {
            screen.showProgress(screen.getString(R.string.successfully_configured));

            // The value is paired with whatever AppState.translation holds at this moment.
            String ref = AppState.translation;
            String uri = screen.remoteConfig.getString("uri");
            screen.saveUri(ref, uri);
            screen.onSetupComplete();
        }
        else
        {
            task.getException()
                    .toString();
            screen.onSetupFailed();
        }
    }
}
