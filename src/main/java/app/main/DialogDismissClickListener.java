/*
 * Click handler that closes the AlertDialog it was built with, whatever view was clicked. It holds
 * no other state.
 */
package app.main;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welnonex.NotesActivity;

public class DialogDismissClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public DialogDismissClickListener(NotesActivity notesActivity, AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
