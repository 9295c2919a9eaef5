/*
 * Plain holder filled by BibleDatabase: search sets mode, getNotes sets label and content, and
 * both set the rest.
 */
package app.model;

/** One verse row: a search result, or a verse that carries a note. */
public class NoteItem {
    public int bookId;
    public int chapter;
    public int verseNumber;
    public String bookName;
    public String verse;
    public int mode;
    /** The note's title: its entry in the notes spinner. */
    public String label;
    public String content;
}
