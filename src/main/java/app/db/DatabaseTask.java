package app.db;

/** Database work done for a screen. */
public class DatabaseTask {

    /** A screen that database work reports to. */
    public interface Listener {
    }
}
