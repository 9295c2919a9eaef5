/*
 * Applies dark mode when the drawer's night switch is clicked, passing the switch's new checked
 * state; the clicked view must be a SwitchCompat.
 */
package app.main;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public class NightModeClickListener implements View.OnClickListener
{
    public final NavigationDrawerActivity activity;

    public NightModeClickListener(NavigationDrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        NavigationDrawerActivity.applyDarkMode(activity, ((SwitchCompat) view).isChecked());
    }
}
