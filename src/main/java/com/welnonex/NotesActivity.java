/*
 * Lists the verses that have notes, inside the drawer layout. onCreate fills the spinner with an
 * all-notes entry followed by each note's label. Every selection calls loadNotes, which queries
 * the database again, filters, and installs a new NoteListHolder over the fresh list. A row tap
 * comes back as editNote, which opens a dialog whose save and cancel buttons go to
 * NoteSaveClickListener and DialogDismissClickListener. Swipes left and right go to
 * NoteSwipeCallback.
 */
package com.welnonex;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.NoteListHolder;
import app.main.DialogDismissClickListener;
import app.main.NavigationDrawerActivity;
import app.main.NoteSaveClickListener;
import app.main.NoteSwipeCallback;
import app.model.NoteItem;
import app.state.AppState;

/** The verses that carry a note; the spinner filters them by label, a tap edits one, a swipe clears it. */
public class NotesActivity extends NavigationDrawerActivity {

    /** The notes the list shows: the same list as noteListHolder.items. */
    public static List<NoteItem> notes = new ArrayList<>();
    /**
     * The note being edited, set by editNote for the dialog's listeners.
     */
    public NoteItem currentNote;
    public Paint paint = new Paint();
    public List<String> spinnerItems = new ArrayList<>();
    public ArrayAdapter<String> spinnerAdapter;
    public Spinner spinner;
    public NoteListHolder noteListHolder;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_notes, mainLayout);
        setTitle(getString(R.string.notes));

        recyclerView = findViewById(R.id.notes_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Drag directions are 0, so only swipes are handled.
        new ItemTouchHelper(new NoteSwipeCallback(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT))
                .attachToRecyclerView(recyclerView);

        spinnerItems.add(getString(R.string.all_notes));
        // Labels are added in getNotes order, one per note, so a label shared by two notes appears
        // twice; choosing either entry lists both notes.
        for (NoteItem item : AppState.bibleDatabase.getNotes())
            spinnerItems.add(item.label);
        spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, spinnerItems);
        spinner = findViewById(R.id.notes_spinner);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadNotes(position, spinnerItems.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the list at once with every note; the label is ignored at position 0.
        loadNotes(0, "");
    }

    /** Position 0 of the spinner lists every note; any other lists the notes with that label. */
    public void loadNotes(int position, String label) {
        // A new list each time, so the static notes and the adapter's items stay the same object.
        notes = new ArrayList<>();
        for (NoteItem item : AppState.bibleDatabase.getNotes()) {
            // Label is never null here, since getNotes returns only rows that have a note.
            if (position == 0 || item.label.equals(label))
                notes.add(item);
        }
        noteListHolder = new NoteListHolder(this, notes);
        // Makes the new adapter reachable from outside this screen through AppState.
        AppState.adapter = noteListHolder;
        recyclerView.setAdapter(noteListHolder);
    }

    public void editNote(NoteItem note) {
        currentNote = note;
        // Inflated with no parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.note_dialog, null);
        TextInputEditText title = view.findViewById(R.id.note_title_input);
        TextInputEditText content = view.findViewById(R.id.note_content_input);
        title.setText(note.label);
        content.setText(note.content);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.note_save).setOnClickListener(new NoteSaveClickListener(this, title, content, dialog));
        view.findViewById(R.id.note_cancel).setOnClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }
}
