/*
 * Handles purchase suggestions with the library service: the libraries that accept them, the
 * user's own list, and adding or deleting one. getLocs, list and remove go through the shared call
 * helper. That helper sets the ac action and sends nothing unless Credentials.get accepts the
 * builder. It also turns a null reply or a KOResponse into null. Those three methods therefore
 * block on the network and return null both when there is no login and when the server refuses.
 * insert builds its own query on a background thread and reports back on the activity's UI thread
 * through the Response callback.
 */
package it.zalrotia.mylib.control.interactor;

import android.app.Activity;
import android.net.Uri;

import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.Suggestion;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Talk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggerimenti d'acquisto: biblioteche abilitate, elenco, inserimento e cancellazione.
 * Tutti i metodi tranne insert fanno la richiesta sul thread chiamante.
 */
public class InteractorSugg {

    /**
     * Codici delle biblioteche in cui l'utente può suggerire, null senza login o in caso di errore
     */
    public static List<String> getLocs(Activity activity) {
        // call adds the action parameter to this empty builder before sending it.
        JSONObject content = call("suggLocs", new Uri.Builder(), activity);
        if (content == null)
            return null;

        // A reply without a LOCS array gives an empty list, not null, so null from this method
        // only means the request failed.
        List<String> locs = new ArrayList<>();
        JSONArray jLocs = content.optJSONArray("LOCS");
        if (jLocs != null) {
            // Each element is read with optString, so numeric codes come back as their text.
            for (int i = 0; i < jLocs.length(); i++)
                locs.add(jLocs.optString(i));
        }
        return locs;
    }

    /**
     * Suggerimenti dell'utente, null senza login o in caso di errore
     */
    public static List<Suggestion> list(Activity activity) {
        JSONObject content = call("suggList", new Uri.Builder(), activity);
        if (content == null)
            return null;

        List<Suggestion> suggs = new ArrayList<>();
        JSONArray jSuggs = content.optJSONArray("SUGG");
        if (jSuggs != null) {
            for (int i = 0; i < jSuggs.length(); i++) {
                JSONObject jSugg = jSuggs.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so one bad entry does not fail
                // the whole list.
                if (jSugg == null)
                    continue;
                // The opt getters supply defaults: missing text fields become empty strings and a
                // missing CANCELLABILE becomes false.
                Suggestion sugg = new Suggestion();
                sugg.setId(jSugg.optString("ID"));
                sugg.setLoc(jSugg.optString("LOC"));
                sugg.setTitolo(jSugg.optString("TITOLO"));
                sugg.setAutore(jSugg.optString("AUTORE"));
                sugg.setEditore(jSugg.optString("EDITORE"));
                sugg.setAnno(jSugg.optString("ANNO"));
                sugg.setPrezzo(jSugg.optString("PREZZO"));
                sugg.setNotaUtente(jSugg.optString("NOTE"));
                sugg.setStato(jSugg.optString("STATO"));
                sugg.setData(jSugg.optString("DATA"));
                sugg.setCancellabile(jSugg.optBoolean("CANCELLABILE"));
                suggs.add(sugg);
            }
        }
        return suggs;
    }

    /**
     * Invia il suggerimento in background; callback.run(successo, messaggio) gira sul main thread
     */
    public static void insert(String locCD, Suggestion sugg, Activity activity, Response callback) {
        // insert returns at once. The suggestion's getters are called when the thread runs, not
        // when insert is called.
        new Thread(() -> {
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("ac", "suggInsert");
            builder.appendQueryParameter("loc", locCD);
            builder.appendQueryParameter("titolo", sugg.getTitolo());
            builder.appendQueryParameter("autore", sugg.getAutore());
            builder.appendQueryParameter("editore", sugg.getEditore());
            builder.appendQueryParameter("anno", sugg.getAnno());
            builder.appendQueryParameter("prezzo", sugg.getPrezzo());
            builder.appendQueryParameter("note", sugg.getNotaUtente());

            // res stays null when Credentials.get rejects the builder, and the UI step then
            // reports a failure with no message.
            Response res = null;
            if (Credentials.get(builder))
                res = Interactor.getNewSSL(builder, activity);

            // Success means a reply that is not a KOResponse. A KOResponse with message M gives
            // run(false, M), and no reply gives run(false, null).
            boolean success = res != null && !(res instanceof KOResponse);
            String msg = res != null ? res.getMessage() : null;
            // The callback always runs, on the UI thread. The toast is shown only on success with
            // a non-blank message.
            activity.runOnUiThread(() -> {
                if (success && Strings.isNotBlank(msg))
                    Talk.lToast(activity, msg);
                callback.run(success, msg);
            });
        }).start();
    }

    /**
     * Cancella il suggerimento; true se il server l'ha rimosso
     */
    public static boolean remove(Suggestion sugg, MSActivity activity) {
        // The id is the only parameter added here; call appends the action.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("id", sugg.getId());
        // Only non-null content counts as removed, so a reply that is not a KOResponse but has no
        // content returns false.
        return call("suggRemove", builder, activity) != null;
    }

    /**
     * Richiesta con le credenziali dell'utente; il contenuto della risposta, null se non riuscita
     */
    private static JSONObject call(String ac, Uri.Builder builder, Activity activity) {
        // The builder is changed in place, so each caller passes a new one.
        builder.appendQueryParameter("ac", ac);
        // Without credentials no request is sent, and the caller gets null just as for a failed
        // request.
        if (!Credentials.get(builder))
            return null;

        Response res = Interactor.getNewSSL(builder, activity);
        // A KOResponse is treated like no reply at all, so callers cannot tell a server refusal
        // from a network failure.
        if (res == null || res instanceof KOResponse)
            return null;
        return res.getContent();
    }
}
