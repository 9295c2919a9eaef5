/*
 * Keeps the screen on while the stay-awake switch is checked by setting FLAG_KEEP_SCREEN_ON on the
 * activity's window, and clears the flag when unchecked. The flag covers only that activity's
 * window.
 */
package app.main;

import android.view.WindowManager;
import android.widget.CompoundButton;

public class StayAwakeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final NavigationDrawerActivity activity;

    public StayAwakeCheckedListener(NavigationDrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        if (checked)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
