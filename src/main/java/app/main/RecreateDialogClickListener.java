/*
 * Dialog button handler for SplashScreen. It closes the dialog and then recreates the screen, so
 * the screen's lifecycle starts again from onCreate.
 */
package app.main;

import android.content.DialogInterface;

import com.welnonex.SplashScreen;

public class RecreateDialogClickListener implements DialogInterface.OnClickListener
{
    public final SplashScreen screen;

    public RecreateDialogClickListener(SplashScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        screen.recreate();
    }
}
