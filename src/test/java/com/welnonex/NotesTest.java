/*
 * Tests the notes screen with two notes saved straight into the Bible database. Both notes should
 * appear in the list, and the spinner should filter them. In the edit dialog, cancel should
 * discard the change and save should write it. Swiping a note should clear only that note. Each
 * test serves content, starts the app and opens notes from the drawer. The helpers read what the
 * laid-out rows show and what the database holds.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.main.NoteSwipeCallback;
import app.state.AppState;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private NotesActivity notes;

    /**
     * Reads only the rows the RecyclerView has laid out as children, in order, as title/content;
     * for example Creation/God made all;
     */
    private static String listed(NotesActivity screen) {
        StringBuilder shown = new StringBuilder();
        RecyclerView list = screen.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            shown.append(((android.widget.TextView) row.itemView.findViewById(R.id.note_item_title)).getText()).append('/')
                    .append(((android.widget.TextView) row.itemView.findViewById(R.id.note_item_content)).getText()).append(';');
        }
        return shown.toString();
    }

    /**
     * Reads the note column for one verse, by book id, chapter and position; it gives null once a
     * swipe has cleared that note.
     */
    private static String note(int book, int chapter, int verse) {
        try (Cursor cursor = AppState.bibleDatabase.db.rawQuery("SELECT note FROM texts WHERE chapter_id = ? AND chapter_num = ? AND position = ?",
                new String[]{"" + book, "" + chapter, "" + verse})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Before
    public void start() throws Exception {
        Host.serve();
        MainActivity main = Host.start();
        // Saved before the notes screen opens, so its list shows both notes from its first layout.
        AppState.bibleDatabase.saveNote("8022", "1", "1", "Creation", "God made all");
        AppState.bibleDatabase.saveNote("8061", "11", "35", "Tears", "He wept");
        notes = (NotesActivity) Host.drawer(main, R.id.nav_notes);
    }

    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void listsFiltersAndEditsNotes() throws Exception {
        assertEquals("Creation/God made all;Tears/He wept;", listed(notes));
        // Position 2 keeps only the Tears note and position 0 brings both back; idle lets the
        // refilter's posted work run before the rows are read.
        notes.spinner.setSelection(2);
        Host.idle();
        assertEquals("Tears/He wept;", listed(notes));
        notes.spinner.setSelection(0);
        Host.idle();
        assertEquals("Creation/God made all;Tears/He wept;", listed(notes));

        // Child 1 is the Tears row; the click opens the edit dialog.
        notes.recyclerView.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note_content_input)).setText("Jesus wept");
        // Cancel must leave the list unchanged even though the text was edited.
        dialog.findViewById(R.id.note_cancel).performClick();
        assertEquals("Creation/God made all;Tears/He wept;", listed(notes));

        notes.recyclerView.getChildAt(1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note_content_input)).setText("Jesus wept");
        dialog.findViewById(R.id.note_save).performClick();
        // Save starts a new notes screen, so the updated list is read from the screen that next
        // opens.
        assertEquals("Creation/God made all;Tears/Jesus wept;", listed((NotesActivity) Host.next(notes)));
    }

    @Test
    public void swipingANoteClearsItAlone() {
        RecyclerView.ViewHolder first = notes.recyclerView.getChildViewHolder(notes.recyclerView.getChildAt(0));
        // Calls onSwiped directly instead of simulating a drag; the holder passed in is the first
        // row, Creation.
        new NoteSwipeCallback(notes, 0, ItemTouchHelper.LEFT).onSwiped(first, ItemTouchHelper.LEFT);
        assertNull(note(8022, 1, 1));
        assertEquals("Tears", note(8061, 11, 35));
        // The adapter must drop the row as well as the database note.
        assertEquals(1, notes.noteListHolder.getItemCount());
    }
}
