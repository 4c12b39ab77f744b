package it.zalrotia.mylib.control;

import it.zalrotia.mylib.bean.SearchFilter;

/**
 * The search preferences: the filter of the next search and the kept maximum number of results.
 */
public class Preferences {

    private static final String MAX_RES = "MAX_RES";

    private static SearchFilter searchFilter;

    public static void setSearchFilter(SearchFilter filter) {
        searchFilter = filter;
    }

    public static SearchFilter getSearchFilter() {
        return searchFilter;
    }

    /**
     * Azzera il numero massimo di risultati conservato
     */
    public static void clearMaxRes() {
        Profile.getPreferences().edit().remove(MAX_RES).apply();
    }
}
