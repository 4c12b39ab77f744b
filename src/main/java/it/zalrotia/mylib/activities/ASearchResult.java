/*
 * Runs a catalog search described by an intent and lists the results with their covers.
 * handleIntent builds the request from the query, an optional filter, a named search and a sort,
 * clears the list, and calls search on a background thread. The results come back to showDocuments
 * on the UI thread. For each document with a cover URL, requestCover starts CoverService with a
 * ResultReceiver that stores the bitmap at that document's position. documents and covers are
 * parallel arrays read by ResultAdapter, and each new search replaces both instead of resizing
 * them.
 */
package it.zalrotia.mylib.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.bean.SearchFilter;
import it.zalrotia.mylib.bean.SearchParams;
import it.zalrotia.mylib.bean.SearchResult;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Preferences;
import it.zalrotia.mylib.control.interactor.Interactor;
import it.zalrotia.mylib.services.CoverService;
import it.zalrotia.mylib.ubo.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Risultati della ricerca nel catalogo.
 */
public class ASearchResult extends MSActivity {

    private ListView listView;
    private TextView message;
    /**
     * Created once and kept across searches; it reads the documents and covers fields on every
     * call, so swapping those arrays and notifying is enough to refresh it.
     */
    private final ResultAdapter adapter = new ResultAdapter();

    /**
     * Both start empty so the adapter reports zero rows before any result; after showDocuments,
     * covers always has the same length as documents.
     */
    private Document[] documents = new Document[0];
    private Bitmap[] covers = new Bitmap[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search_result);

        listView = findViewById(R.id.searchResultList);
        message = findViewById(R.id.searchResultMessage);
        listView.setAdapter(adapter);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this search rather than the one the activity was first
        // started with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        String named = intent.getStringExtra("NAMEDSEARCH");
        // Queries starting with "idOpac:" or "ean:" count as codes; scanAction in MSActivity, for
        // example, sends "ean:" followed by the scanned text.
        boolean code = query != null && (query.startsWith("idOpac:") || query.startsWith("ean:"));

        // Una query scritta dall'utente va nei suggerimenti; idOpac ed ean arrivano da link e scanner.
        if (Strings.isNotBlank(query) && !code) {
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    SuggestionProvider.AUTHORITY, SuggestionProvider.MODE);
            suggestions.saveRecentQuery(query, null);
        }

        // Il filtro (appData della ricerca o preferenza) restringe la query scritta; non vale per
        // i codici di link e scanner.
        SearchFilter filter = SearchParams.fromBundle(intent.getBundleExtra(SearchManager.APP_DATA)).getSearchFilter();
        // A filter passed in APP_DATA applies even to codes; only when none is passed does a code
        // skip the filter stored in the preferences.
        if (filter == null && !code)
            filter = Preferences.getSearchFilter();

        String ds = null;
        if (filter != null) {
            ds = filter.getDs();
            if (Strings.isNotBlank(filter.getQuery()))
                query = Strings.isBlank(query) ? filter.getQuery() : query + " " + filter.getQuery();
        }

        final Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "search");
        // Each parameter is added only when it is not blank, so an empty query sends no q
        // parameter at all.
        if (Strings.isNotBlank(query))
            builder.appendQueryParameter("q", query);
        if (Strings.isNotBlank(ds))
            builder.appendQueryParameter("ds", ds);
        if (Strings.isNotBlank(named))
            builder.appendQueryParameter("named", named);
        // sort is sent whenever the SORTING extra exists, and an extra that is not an int is read
        // as 0.
        if (intent.hasExtra("SORTING"))
            builder.appendQueryParameter("sort", String.valueOf(intent.getIntExtra("SORTING", 0)));

        // The old rows and covers are cleared before the request starts, so stale results do not
        // show while the new search runs.
        message.setVisibility(View.GONE);
        documents = new Document[0];
        covers = new Bitmap[0];
        adapter.notifyDataSetChanged();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The search does network work, so it runs on this thread and only the display
                // step goes back to the UI thread.
                final Document[] found = search(builder);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the activity was destroyed while the request
                        // ran, because its views can no longer be updated.
                        if (!isDestroyed())
                            showDocuments(found);
                    }
                });
            }
        }).start();
    }

    /**
     * Esegue la ricerca; restituisce i documenti validi, vuoto se non ce ne sono.
     */
    private Document[] search(Uri.Builder builder) {
        // A null or KO response, or one without content, gives the same empty array as a search
        // with no matches.
        List<Document> found = new ArrayList<>();

        Response response = Interactor.getNewSSL(builder, this);
        if (response == null || response instanceof KOResponse || response.getContent() == null)
            return new Document[0];

        // If parsing fails, the error is logged and any documents collected before the failure are
        // still returned.
        try {
            SearchResult result = new SearchResult(response.getContent());
            if (result.size() > 0)
                for (Document doc : result.get())
                    if (doc != null)
                        found.add(doc);
        } catch (Exception e) {
            SLog.e("Errore nella lettura dei risultati", e);
        }

        return found.toArray(new Document[0]);
    }

    private void showDocuments(Document[] found) {
        documents = found;
        // A fresh all-null covers array of the new length keeps the two arrays aligned; each row
        // shows no image until its cover arrives.
        covers = new Bitmap[found.length];
        adapter.notifyDataSetChanged();
        message.setVisibility(found.length == 0 ? View.VISIBLE : View.GONE);

        // Only documents with a non-blank cover URL start a request; for example, three results of
        // which one has a URL start a single request.
        for (int i = 0; i < found.length; i++)
            if (Strings.isNotBlank(found[i].getCoverURL()))
                requestCover(found, i);
    }

    private void requestCover(final Document[] docs, final int position) {
        Intent intent = new Intent(this, CoverService.class);
        intent.putExtra("document", docs[position]);
        // The handler on the main looper makes onReceiveResult run on the UI thread, so covers and
        // the adapter are never touched from another thread.
        intent.putExtra("coverReceiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Le copertine di una ricerca precedente non valgono più.
                if (resultCode != Activity.RESULT_OK || resultData == null || docs != documents)
                    return;

                // docs is the array that was current when the cover was requested; the identity
                // check also guarantees that position is within the current covers array. A
                // missing bitmap leaves null, which shows no image.
                covers[position] = resultData.getParcelable("coverBitmap");
                adapter.notifyDataSetChanged();
            }
        });
        // Each receiver carries its own position, so the order in which covers come back does not
        // matter.
        startService(intent);
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return documents.length;
        }

        @Override
        public Document getItem(int position) {
            return documents[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row the ListView passes in and inflates a new one only when
            // there is none.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.a_search_result_item, parent, false);

            Document doc = documents[position];
            ((TextView) row.findViewById(R.id.resultTitle)).setText(doc.getTitle());
            ((TextView) row.findViewById(R.id.resultAuthor)).setText(doc.getAuthor());
            ((TextView) row.findViewById(R.id.resultDate)).setText(doc.getDate());

            ImageView cover = row.findViewById(R.id.resultCover);
            // A null bitmap clears the image, so a recycled row never shows another document's
            // cover.
            cover.setImageBitmap(covers[position]);

            return row;
        }
    }
}
