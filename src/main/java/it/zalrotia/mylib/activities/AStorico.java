/*
 * Lists the user's loan history for a range of dates. load builds an "ac=storico" request from the
 * intent's filter extras, or defaults to the last year sorted by date. On a background thread it
 * sends the request only if Credentials.get(builder) returns true, then turns each entry of the
 * STORICO array into a map of six display strings. show binds those maps to the list on the UI
 * thread. The filter button opens AStoricoRicerca, and a new intent delivered to this activity
 * replaces the current one and reloads the list.
 */
package it.zalrotia.mylib.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.interactor.Interactor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Storico dei prestiti dell'utente, nel periodo e con i filtri scelti in AStoricoRicerca.
 */
public class AStorico extends MSActivity {

    private ListView storicoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_storico);

        storicoList = findViewById(R.id.storicoList);
        findViewById(R.id.storicoFiltra).setOnClickListener(v ->
                startActivity(new Intent(this, AStoricoRicerca.class)));

        load(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent's extras replace the old ones for this load and for any later getIntent
        // call.
        load(intent);
    }

    /**
     * Senza i filtri di AStoricoRicerca: ultimo anno, per data
     */
    private void load(Intent intent) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "storico");
        // The presence of "filtra" selects filtered mode, and its value is never read; the dates,
        // query and sort are taken from their own extras.
        if (intent.hasExtra("filtra")) {
            builder.appendQueryParameter("dtDa", intent.getStringExtra("dtDa"));
            builder.appendQueryParameter("dtA", intent.getStringExtra("dtA"));
            builder.appendQueryParameter("q", intent.getStringExtra("q"));
            builder.appendQueryParameter("sort", intent.getStringExtra("sort"));
        } else {
            Calendar calendar = Calendar.getInstance();
            // Dates are formatted day-month-year with dashes; dtA is formatted before the year is
            // subtracted, so it is today and dtDa is the same day one year earlier.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String dtA = formatter.format(calendar.getTime());
            calendar.add(Calendar.YEAR, -1);
            builder.appendQueryParameter("dtDa", formatter.format(calendar.getTime()));
            builder.appendQueryParameter("dtA", dtA);
            // An empty q with sort "data" gives the unfiltered request, sorted by date.
            builder.appendQueryParameter("q", "");
            builder.appendQueryParameter("sort", "data");
        }

        new Thread(() -> {
            List<Map<String, String>> rows = new ArrayList<>();
            Response res = null;
            // If Credentials.get returns false, no request is made and the list is shown empty.
            if (Credentials.get(builder))
                res = Interactor.getNewSSL(builder, this);
            // A null or KO response, one without content, or content without a STORICO array all
            // end with an empty list rather than an error.
            if (res != null && !(res instanceof KOResponse) && res.getContent() != null) {
                JSONArray jStorico = res.getContent().optJSONArray("STORICO");
                for (int i = 0; jStorico != null && i < jStorico.length(); i++) {
                    JSONObject jPrestito = jStorico.optJSONObject(i);
                    // Entries that are not JSON objects are skipped without stopping the loop.
                    if (jPrestito == null)
                        continue;
                    Map<String, String> row = new HashMap<>();
                    // optString returns "" for a missing key, so every map always has all six keys
                    // and no cell gets null.
                    row.put("titolo", jPrestito.optString("TITOLO"));
                    row.put("autore", jPrestito.optString("AUTORE"));
                    row.put("tipo", jPrestito.optString("TIPO"));
                    // The raw loan and return dates are inserted into format strings from the
                    // resources.
                    row.put("prestito", getString(R.string.storico_prestito, jPrestito.optString("DT_PRESTITO")));
                    row.put("restituzione", getString(R.string.storico_restituzione, jPrestito.optString("DT_RESTITUZIONE")));
                    // Profile.getLocDs turns the library code into the text shown in the row.
                    row.put("biblioteca", Profile.getLocDs(jPrestito.optString("BIBLIOTECA")));
                    rows.add(row);
                }
            }
            // Adapters and views may only be changed on the UI thread, so the rows are handed
            // there for display.
            runOnUiThread(() -> show(rows));
        }).start();
    }

    private void show(List<Map<String, String>> rows) {
        // A finishing activity skips the update, so a late reply does not touch a screen that is
        // going away.
        if (isFinishing())
            return;
        // The key array and the id array pair up by position, e.g. "titolo" goes to storicoTitolo
        // and "biblioteca" to storicoBiblioteca; each load installs a new adapter.
        storicoList.setAdapter(new SimpleAdapter(this, rows, R.layout.a_storico_item,
                new String[]{"titolo", "autore", "tipo", "prestito", "restituzione", "biblioteca"},
                new int[]{R.id.storicoTitolo, R.id.storicoAutore, R.id.storicoTipo,
                        R.id.storicoPrestito, R.id.storicoRestituzione, R.id.storicoBiblioteca}));
        // The empty view is shown whenever rows is empty, whatever caused it.
        storicoList.setEmptyView(findViewById(R.id.storicoEmpty));
    }

    /**
     * Has the View-parameter signature that an android:onClick attribute needs, and only delegates
     * to onBackPressed.
     */
    public void doBack(View view) {
        onBackPressed();
    }
}
