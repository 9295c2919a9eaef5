/*
 * Shows a list of NoteItem verses, one search_result_item row each, with a reference line and the
 * verse text. Rows are inflated with the context passed in and bound by position from the list
 * object that was handed over, so changes to that list appear once the adapter is told of them.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swahilibible.bibliatakatifu.smartquotes.R;

import java.util.List;

import app.model.NoteItem;

/** The search results: book, chapter, verse number and text of each verse. */
public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultHolder> {

    public interface OnResultClickListener {
    }

    /**
     * Finds the two text views once per inflated row, so binding only sets text.
     */
    public static class ResultHolder extends RecyclerView.ViewHolder {
        public final TextView reference;
        public final TextView verse;

        public ResultHolder(View view) {
            super(view);
            reference = view.findViewById(R.id.result_reference);
            verse = view.findViewById(R.id.result_verse);
        }
    }

    public final Context context;
    public final List<NoteItem> items;
    public final OnResultClickListener listener;

    public SearchResultsAdapter(Context context, List<NoteItem> items, OnResultClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        NoteItem item = items.get(position);
        // Chapter 3, verse 16 reads as the book name, a space, then 3:16.
        holder.reference.setText(item.bookName + " " + item.chapter + ":" + item.verseNumber);
        holder.verse.setText(item.verse);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
