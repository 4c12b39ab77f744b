package it.zalrotia.mylib.ubo;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Provider di suggerimenti allo scrivere, basati su ricerche
 * precedenti.
 */
public class SuggestionProvider extends SearchRecentSuggestionsProvider {

    public static final int MODE = DATABASE_MODE_QUERIES;

    public static String AUTHORITY = "it.zalrotia.mylib.ubo.SuggestionProvider";

    /**
     * AUTHORITY and MODE must equal the values passed to SearchRecentSuggestions when saving
     * queries.
     */
    public SuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
