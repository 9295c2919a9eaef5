package app;

/** A screen that shows the current translation. */
public interface OnBibleChangedListener {
}
