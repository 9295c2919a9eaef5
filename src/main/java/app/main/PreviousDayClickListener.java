/*
 * Steps the verse-of-the-day screen back one day and loads that day's verse. Calendar moves the
 * date and rolls over month and year ends. The result is formatted as MMddyyyy, the form
 * VerseLoaderTask puts in the file name it fetches.
 */
package app.main;

import android.view.View;

import com.welnonex.VerseOfDayEnglish;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PreviousDayClickListener implements View.OnClickListener
{
    public final VerseOfDayEnglish verseActivity;

    public PreviousDayClickListener(VerseOfDayEnglish verseActivity)
    {
        this.verseActivity = verseActivity;
    }

    @Override
    public void onClick(View view)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(verseActivity.date);
        calendar.add(Calendar.DATE, -1);
        verseActivity.date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyy");
        verseActivity.todayDate = simpleDateFormat.format(verseActivity.date);

        verseActivity.loadVerse(verseActivity.todayDate);
    }
}
