/*
 * Reads and writes the current translation's SQLite database. Book names and ids come from books.
 * Notes live in the note and ntext columns of texts joined to books, and search reads the FTS
 * table that BuildSearchIndexTask fills. Every query closes its cursor through try-with-resources.
 * The row reading shared by search and getNotes sits in item, which fixes the column order their
 * SELECTs must follow.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model.NoteItem;

/** The open database of the current translation: tables books, texts and the search index FTS. */
public class BibleDatabase {

    public final SQLiteDatabase db;

    public BibleDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public ArrayList<String> getBookNames() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM books ORDER BY id", null)) {
            while (cursor.moveToNext())
                names.add(cursor.getString(0));
        }
        return names;
    }

    public int getBookId(String bookName) {
        try (Cursor cursor = db.rawQuery("SELECT id FROM books WHERE name = ?", new String[]{bookName})) {
            // Gives 0 when no book has that name.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Verses of one testament (1 old, 2 new) that hold a word starting with the query. */
    public ArrayList<NoteItem> search(String query, int testament) {
        ArrayList<NoteItem> items = new ArrayList<>();
        // The trailing star makes an FTS prefix match, so the query love also finds loved and
        // loving. The testament is bound as text, hence the CAST to compare it with the integer
        // mode column.
        try (Cursor cursor = db.rawQuery("SELECT bookid, chapter, vnumber, verse, bookname, mode FROM FTS"
                + " WHERE verse MATCH ? AND mode = CAST(? AS INTEGER)", new String[]{query + "*", String.valueOf(testament)})) {
            while (cursor.moveToNext()) {
                NoteItem item = item(cursor);
                item.mode = cursor.getInt(5);
                items.add(item);
            }
        }
        return items;
    }

    /** The verses that carry a note. */
    public ArrayList<NoteItem> getNotes() {
        ArrayList<NoteItem> items = new ArrayList<>();
        // Only rows whose note is not null come back, so label is never null for callers. Ordering
        // by rowid keeps the verses in stored order.
        try (Cursor cursor = db.rawQuery("SELECT t.chapter_id, t.chapter_num, t.position, t.verse, b.name, t.note, t.ntext"
                + " FROM texts t JOIN books b ON b.id = t.chapter_id WHERE t.note IS NOT NULL ORDER BY t.rowid", null)) {
            while (cursor.moveToNext()) {
                NoteItem item = item(cursor);
                item.label = cursor.getString(5);
                item.content = cursor.getString(6);
                items.add(item);
            }
        }
        return items;
    }

    /** A verse from the columns book id, chapter, verse number, text and book name, in that order. */
    private static NoteItem item(Cursor cursor) {
        NoteItem item = new NoteItem();
        item.bookId = cursor.getInt(0);
        item.chapter = cursor.getInt(1);
        item.verseNumber = cursor.getInt(2);
        item.verse = cursor.getString(3);
        item.bookName = cursor.getString(4);
        return item;
    }

    public void saveNote(String bookId, String chapter, String verseNumber, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("note", title);
        values.put("ntext", content);
        // All keys are bound as strings, and if no verse matches them nothing is written. A null
        // title stores NULL, which takes the verse out of getNotes.
        db.update("texts", values, "chapter_id = ? AND chapter_num = ? AND position = ?",
                new String[]{bookId, chapter, verseNumber});
    }
}
