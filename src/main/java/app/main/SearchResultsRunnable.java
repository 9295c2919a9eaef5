/*
 * Switches SearchOtherActivity from the busy state to the results state. It changes views, so it
 * must run on the main thread.
 */
package app.main;

import android.view.View;

import com.welnonex.SearchOtherActivity;

public class SearchResultsRunnable implements Runnable
{
    public final SearchOtherActivity activity;

    public SearchResultsRunnable(SearchOtherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.searchProgress.setVisibility(View.GONE);
        activity.infoTextView.setVisibility(View.GONE);
        activity.optionsLayout.setVisibility(View.VISIBLE);
    }
}
