/*
 * Returns VerseOfDayEnglish to the current day. It stores the current time in date, formats it as
 * an eight-digit MMddyyyy string with no separators, and loads the verse keyed by that string.
 */
package app.main;

import android.view.View;

import com.welnonex.VerseOfDayEnglish;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VerseDateClickListener implements View.OnClickListener
{
    public final VerseOfDayEnglish verseActivity;

    public VerseDateClickListener(VerseOfDayEnglish verseActivity)
    {
        this.verseActivity = verseActivity;
    }

    @Override
    public void onClick(View view)
    {
        verseActivity.date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyy");
        verseActivity.todayDate = simpleDateFormat.format(verseActivity.date);

        verseActivity.loadVerse(verseActivity.todayDate);
    }
}
