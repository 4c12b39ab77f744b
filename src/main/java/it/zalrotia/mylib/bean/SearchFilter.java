package it.zalrotia.mylib.bean;

/**
 * Filtro di ricerca: descrizione (ds) e query. In forma testuale è "ds###query"; "###query" è un
 * filtro senza ds.
 */
public class SearchFilter {

    private static final String SEP = "###";

    private String ds;
    private String query;

    public SearchFilter() {
    }

    /**
     * Legge la forma "ds###query"; un testo senza "###" è la sola query.
     */
    public SearchFilter(String filter) {
        if (filter == null)
            return;

        int i = filter.indexOf(SEP);
        if (i < 0) {
            query = filter;
            return;
        }

        if (i > 0)
            ds = filter.substring(0, i);
        query = filter.substring(i + SEP.length());
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
