/*
 * Binds NoteItem rows into the notes list of NotesActivity. The activity hands in the list it has
 * already filtered, and the adapter inflates one note_item row per entry and fills in its three
 * text views. A tap on a row calls back into the activity's editNote with that row's item, which
 * opens the edit dialog.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swahilibible.bibliatakatifu.smartquotes.R;
import com.welnonex.NotesActivity;

import java.util.List;

import app.model.NoteItem;

/** The notes list: each verse's reference, note title and content; a tap opens the note. */
public class NoteListHolder extends RecyclerView.Adapter<NoteListHolder.NoteHolder> {

    /**
     * Looks up the row's three text views once, when the row is inflated, so binding only has to
     * set text.
     */
    public static class NoteHolder extends RecyclerView.ViewHolder {
        public final TextView reference;
        public final TextView title;
        public final TextView content;

        public NoteHolder(View view) {
            super(view);
            reference = view.findViewById(R.id.note_item_reference);
            title = view.findViewById(R.id.note_item_title);
            content = view.findViewById(R.id.note_item_content);
        }
    }

    public final NotesActivity activity;
    public final List<NoteItem> items;

    public NoteListHolder(NotesActivity activity, List<NoteItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteHolder(LayoutInflater.from(activity).inflate(R.layout.note_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        final NoteItem item = items.get(position);
        // The reference reads as book name, chapter, a colon and verse number, the same form the
        // search results use.
        holder.reference.setText(item.bookName + " " + item.chapter + ":" + item.verseNumber);
        holder.title.setText(item.label);
        holder.content.setText(item.content);
        // The listener is set again on every bind because rows are recycled, so the captured item
        // is always the one for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.editNote(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
