package it.zalrotia.mylib.bean;

import android.os.Bundle;

/**
 * Parametri di una ricerca, passati alla ricerca come appData.
 */
public class SearchParams {

    private SearchFilter searchFilter;

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(SearchFilter searchFilter) {
        this.searchFilter = searchFilter;
    }

    /**
     * Il filtro va nelle chiavi "ds" e "query".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (searchFilter != null) {
            bundle.putString("ds", searchFilter.getDs());
            bundle.putString("query", searchFilter.getQuery());
        }
        return bundle;
    }

    /**
     * Il contrario di toBundle; senza "ds" né "query" il filtro resta null.
     */
    public static SearchParams fromBundle(Bundle bundle) {
        SearchParams params = new SearchParams();
        if (bundle != null && (bundle.containsKey("ds") || bundle.containsKey("query"))) {
            SearchFilter filter = new SearchFilter();
            filter.setDs(bundle.getString("ds"));
            filter.setQuery(bundle.getString("query"));
            params.setSearchFilter(filter);
        }
        return params;
    }
}
