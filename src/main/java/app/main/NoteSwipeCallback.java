/*
 * Swipe-to-delete for the notes list. While a row is swiped either way, it paints a red strip with
 * a delete icon behind the row. Once the swipe completes, it clears that verse's note columns in
 * the texts table, removes the row from NoteListHolder, drops its label from the spinner,
 * refreshes AppState.adapter and reloads the notes. Dragging is disabled because onMove always
 * returns false. The drawing shares NotesActivity.paint, so its color is overwritten on every
 * frame.
 */
package app.main;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welnonex.NotesActivity;
import com.swahilibible.bibliatakatifu.smartquotes.R;

import app.adapters.NoteListHolder;
import app.state.AppState;
import app.model.NoteItem;

public class NoteSwipeCallback extends ItemTouchHelper.SimpleCallback {

    public final NotesActivity notesActivity;

    public NoteSwipeCallback(NotesActivity notesActivity, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.notesActivity = notesActivity;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        RectF iconDest;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            View itemView = viewHolder.itemView;

            // The icon is a third of the row height, and that size is also its margin. For
            // example, a 150 px row gives a 50 px icon with 50 px above and below it.
            float height = ((float) itemView.getBottom() - (float) itemView.getTop()) / 3;

            // A negative dX is a left swipe, so the strip grows inward from the right edge by the
            // swipe distance. With a right edge of 1000 and a height unit of 50, the icon spans x
            // from 900 to 950.
            if (dX < 0) {

                notesActivity.paint.setColor(Color.parseColor("#D32F2F"));

                RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                canvas.drawRect(background, notesActivity.paint);

                Bitmap icon = BitmapFactory.decodeResource(notesActivity.getResources(), R.drawable.delete_img);

                iconDest = new RectF(itemView.getRight() - 2 * height, itemView.getTop() + height, itemView.getRight() - height, itemView.getBottom() - height);
                canvas.drawBitmap(icon, null, iconDest, notesActivity.paint);

            } else if (dX > 0) {

                notesActivity.paint.setColor(Color.parseColor("#D32F2F"));

                // For a right swipe the strip runs from x 0 to left plus dX, and the icon sits
                // between left plus one and left plus two height units.
                RectF background = new RectF(0, itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                canvas.drawRect(background, notesActivity.paint);

                Bitmap icon = BitmapFactory.decodeResource(notesActivity.getResources(), R.drawable.delete_img);

                iconDest = new RectF(itemView.getLeft() + height, itemView.getTop() + height, itemView.getLeft() + 2 * height, itemView.getBottom() - height);
                canvas.drawBitmap(icon, null, iconDest, notesActivity.paint);

            }
        }
        // Calling super last lets ItemTouchHelper shift the row by dX over the background painted
        // above.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is read before any list changes. NotesActivity.notes and
        // noteListHolder.items are both indexed by it, so the two lists must be in the same order.
        int position = viewHolder.getAdapterPosition();

        if (i == ItemTouchHelper.LEFT || i == ItemTouchHelper.RIGHT) {
            notesActivity.spinnerItems.remove(NotesActivity.notes.get(position).label);
            notesActivity.spinnerAdapter.notifyDataSetChanged();

            NoteListHolder noteListHolder = notesActivity.noteListHolder;

            NoteItem thisItem = noteListHolder.items.get(position);
            String bookId = String.valueOf(thisItem.bookId);
            String chapter = thisItem.chapter + "";
            String verseNumber = "" + thisItem.verseNumber;

            // clear the note of this verse
            ContentValues values = new ContentValues();
            // Sets note and ntext to NULL instead of deleting the row, so the verse row stays. The
            // where clause matches the book by chapter_id, the chapter by chapter_num and the
            // verse by position.
            values.putNull("note");
            values.putNull("ntext");
            String[] whereArgs = {bookId, chapter, verseNumber};
            AppState.bibleDatabase.db.update("texts", values, "chapter_id = ? AND chapter_num = ? AND position = ?", whereArgs);

            noteListHolder.items.remove(position);
            // notifyItemRangeRemoved animates the removal. notifyItemRangeChanged then rebinds the
            // rows after it so their positions stay current.
            noteListHolder.notifyItemRangeRemoved(position, 1);
            noteListHolder.notifyItemRangeChanged(position, noteListHolder.items.size(), null);

            //refresh the list but remain on same dialog
            AppState.adapter.notifyDataSetChanged();
            // Resets the spinner to its first entry and reloads the list through loadNotes(0, "").
            notesActivity.spinner.setSelection(0);
            notesActivity.loadNotes(0, "");
        }
    }
}
