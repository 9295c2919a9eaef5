/*
 * Saves the note typed into a dialog for the verse held in NotesActivity.currentNote, then
 * restarts NotesActivity so its list shows the change.
 */
package app.main;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welnonex.NotesActivity;
import com.google.android.material.textfield.TextInputEditText;

import app.state.AppState;

public class NoteSaveClickListener implements View.OnClickListener
{
    public final TextInputEditText titleText;
    public final TextInputEditText contentText;
    public final AlertDialog dialog;
    public final NotesActivity notesActivity;

    public NoteSaveClickListener(NotesActivity notesActivity,
                                 TextInputEditText titleText,
                                 TextInputEditText contentText,
                                 AlertDialog dialog)
    {
        this.notesActivity = notesActivity;
        this.titleText = titleText;
        this.contentText = contentText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // Empty fields are saved as empty strings, with no check. Book, chapter and verse are
        // turned into strings, for example 43, 3 and 16 become "43", "3" and "16".
        String title = titleText.getText().toString();
        String content = contentText.getText().toString();
        AppState.bibleDatabase.saveNote(notesActivity.currentNote.bookId + "",
                notesActivity.currentNote.chapter + "",
                notesActivity.currentNote.verseNumber + "",
                title,
                content);

        //restart activity
        Intent intent = notesActivity.getIntent();
        // The activity's own intent is reused, so the restarted screen gets the same extras. The
        // activity finishes first, the new instance starts next, and the dialog is dismissed last.
        notesActivity.finish();
        notesActivity.startActivity(intent);
        dialog.dismiss();
    }
}
