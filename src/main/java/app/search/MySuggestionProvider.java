/*
 * Stores recent search queries under AUTHORITY, which must match the provider's authority in the
 * manifest; DATABASE_MODE_QUERIES keeps the query text only.
 */
package app.search;

import android.content.SearchRecentSuggestionsProvider;

/** Keeps the recent search queries that SearchableActivity saves. */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.swahilibible.bibliatakatifu.smartquotes.MySuggestionProvider";

    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
