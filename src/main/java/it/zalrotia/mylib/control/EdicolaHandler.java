/*
 * Runs a web-service request in the background for a link, with ac=edicola and tipo taken from the
 * type, or "edicola" when the type is null. Back on the main thread it opens the returned URL with
 * an ACTION_VIEW intent and passes the JSON to the handler. Every failure (no credentials, no
 * answer, an error answer or no URL) is stored in error and reported through handler.cancel
 * instead.
 */
package it.zalrotia.mylib.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import it.zalrotia.andlib.DataHandler;
import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.interactor.Interactor;

import org.json.JSONObject;

/**
 * Asks the server for the user's link to the newsstand (type null) or to the blogs ("blogs"),
 * opens it and hands the answer to the handler.
 */
public class EdicolaHandler extends AsyncTask<Void, Void, JSONObject> {
    private final Activity activity;
    private final DataHandler<JSONObject> handler;
    private final String type;
    /**
     * Set on each failing path in doInBackground before it returns null. onPostExecute reads it
     * only when the result is null, so every null return must set it first.
     */
    private Exception error;

    public EdicolaHandler(Activity activity, DataHandler<JSONObject> handler, String type) {
        this.activity = activity;
        this.handler = handler;
        this.type = type;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "edicola");
        // With type null, tipo is "edicola"; with "blogs", tipo is "blogs".
        builder.appendQueryParameter("tipo", type == null ? "edicola" : type);

        if (!Credentials.get(builder)) {
            error = new Exception("Credenziali mancanti");
            return null;
        }

        Response res = Interactor.getNewSSL(builder, activity);
        // A KOResponse's message comes from ERROR.MSG, or from MSG when that is missing; no
        // response at all gives the fixed text.
        if (res == null || res instanceof KOResponse || res.getContent() == null) {
            error = new Exception(res != null ? res.getMessage() : "Nessuna risposta");
            return null;
        }

        JSONObject json = res.getContent();
        // isNull is true both for a missing key and for a JSON null, so either one fails here.
        if (json.isNull("URL")) {
            error = new Exception("URL mancante");
            return null;
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            SLog.e("Edicola: " + error.getMessage());
            handler.cancel(error);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("URL")));
        // The browser is opened before the handler receives the JSON.
        activity.startActivity(intent);
        handler.receive(json);
    }
}
