/*
 * Holds the app's configuration as one JSONObject built by init. It starts from the bundled
 * assets/profile.json and lays the stored server copy over it one top-level key at a time, so a
 * server key replaces the asset's value whole and asset keys the server lacks survive. init must
 * run first, with the Application, because getPreferences, getSession and readAsset all go through
 * app. update fetches a fresh PROFILE from the server on a worker thread, stores it, and rebuilds
 * the object by calling init again. The accessors read keys from the current object and give null,
 * false, -1, 0 or "" when a key is missing.
 */
package it.zalrotia.mylib.control;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.interactor.Interactor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's configuration: assets/profile.json, with the last copy received from the server
 * laid over it key by key.
 */
public class Profile {

    /**
     * isModActive compares these constant names exactly against the strings in the moduli array,
     * so renaming a constant disables its module unless the profile changes too.
     */
    public enum Module {
        SEARCH, ESPLORA, SEARCH_EBOOK, BARCODE, NEWS, AREAPERSONALE, EDICOLA, BLOG, PRENOEVENTI,
        READERSITUATION, HISTORICALSITUATION, SUGGESTIONS, CHIEDI, COMUNICAZIONI, PRENOTAZIONI,
        GAMIFICATION, SETTINGS, FAVORITES, EDSSEARCH, FTFSEARCH, TESSERA, BIBLIOMULTIPLE
    }

    private static final String ASSET = "profile.json";
    private static final String PREF_PROFILE = "PROFILE";

    /**
     * Set only by init. Until then, every call that goes through app throws a
     * NullPointerException.
     */
    private static Application app;
    /**
     * volatile so a profile rebuilt on update's thread is seen by readers on other threads. init
     * replaces the whole object rather than editing it, so readers never see a half-merged one.
     */
    private static volatile JSONObject profile = new JSONObject();

    /**
     * Legge il profilo dagli asset e vi sovrappone l'ultima copia ricevuta dal server
     */
    public static void init(Application application) throws IOException, JSONException {
        app = application;

        // Throws if the asset is missing or is not valid JSON, leaving the previous profile in
        // place.
        JSONObject json = new JSONObject(readAsset(ASSET));
        String stored = getPreferences().getString(PREF_PROFILE, null);
        if (stored != null) {
            JSONObject remote = new JSONObject(stored);
            Iterator<String> keys = remote.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Example: asset {a:1, b:{x:1}} with stored {b:{y:2}} gives {a:1, b:{y:2}}. Nested
                // objects are replaced, not merged.
                json.put(key, remote.get(key));
            }
        }
        // Assigned only once the merge is complete.
        profile = json;
    }

    /**
     * Chiede il profilo al server in background; il callback gira comunque sul thread principale
     */
    public static void update(final Runnable callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder builder = new Uri.Builder();
                    builder.appendQueryParameter("ac", "getProfile");
                    Response res = Interactor.getNewSSL(builder, null);
                    // Only a non-error answer with content and a PROFILE object changes anything;
                    // otherwise the stored copy and the current profile stay as they were.
                    if (res != null && !(res instanceof KOResponse) && res.getContent() != null) {
                        JSONObject remote = res.getContent().optJSONObject("PROFILE");
                        if (remote != null) {
                            // commit writes to disk before returning, which is acceptable here
                            // because this runs on the worker thread, not the main one.
                            getPreferences().edit().putString(PREF_PROFILE, remote.toString()).commit();
                            // Re-reads the asset and merges the new copy over it, so keys the
                            // server dropped fall back to their asset values.
                            init(app);
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged; the callback still runs.
                    SLog.e("Error updating profile", e);
                }
                // Posted to the main looper so the callback can touch the UI. It runs whether or
                // not the update succeeded.
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(callback);
            }
        }).start();
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it as UTF-8 only at the end, so a
     * multi-byte character split across two chunks still decodes correctly.
     */
    private static String readAsset(String name) throws IOException {
        InputStream in = app.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closed in finally so a read error does not leave the stream open.
            in.close();
        }
    }

    /**
     * Valore testuale della chiave, null se assente o null
     */
    private static String str(String key) {
        JSONObject json = profile;
        // isNull covers both a missing key and a JSON null, so neither becomes the text "null".
        // Other values come back as text, so 42 becomes "42".
        return json.isNull(key) ? null : json.optString(key);
    }

    public static Application getApp() {
        return app;
    }

    /**
     * SESSION holds the user_ keys that Credentials.reset clears; PREFS holds the credentials and
     * the stored profile copy.
     */
    public static SharedPreferences getSession() {
        return app.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return app.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isZalrotiaYOU() {
        return profile.optBoolean("zalrotiaYOU");
    }

    /**
     * Scans the moduli array in order; when the array is missing, no module counts as active.
     */
    public static boolean isModActive(Module module) {
        JSONArray moduli = profile.optJSONArray("moduli");
        if (moduli == null)
            return false;
        for (int i = 0; i < moduli.length(); i++)
            if (module.name().equals(moduli.optString(i)))
                return true;
        return false;
    }

    /**
     * Posizione della voce nel menu laterale, -1 se la voce non c'è
     */
    public static int checkMenuItem(String item) {
        // Example: menu ["news","search"] gives 1 for "search" and -1 for any item not in the
        // array.
        JSONArray menu = profile.optJSONArray("menu");
        if (menu == null)
            return -1;
        for (int i = 0; i < menu.length(); i++)
            if (item.equals(menu.optString(i)))
                return i;
        return -1;
    }

    /**
     * Nome della biblioteca (o testo dell'etichetta) per il codice, "" se sconosciuto
     */
    public static String getLocDs(String cd) {
        JSONObject json = profile;
        JSONObject locs = json.optJSONObject("locs");
        // locs is checked before labels, so a code present in both returns the locs value.
        if (locs != null && !locs.isNull(cd))
            return locs.optString(cd);
        JSONObject labels = json.optJSONObject("labels");
        if (labels != null && !labels.isNull(cd))
            return labels.optString(cd);
        return "";
    }

    public static List<String> getLocs() {
        List<String> ret = new ArrayList<>();
        // Returns only the codes; their names come from getLocDs.
        JSONObject locs = profile.optJSONObject("locs");
        if (locs != null) {
            Iterator<String> keys = locs.keys();
            while (keys.hasNext())
                ret.add(keys.next());
        }
        return ret;
    }

    public static String serverURL() {
        return str("serverURL");
    }

    public static String serverSSLURL() {
        return str("serverSSLURL");
    }

    public static String getSSLKeyStore() {
        return str("sslKeyStore");
    }

    public static String dsSysb() {
        return str("sysb");
    }

    public static JSONObject getHomeComponents() {
        return profile.optJSONObject("home");
    }

    public static String fieldToUse() {
        // Unlike str, a missing key gives "" here rather than null.
        return profile.optString("fieldToUse", "");
    }

    public static boolean showCodiceFiscale() {
        return profile.optBoolean("showCodiceFiscale");
    }

    public static String getOAuthRedirectScheme() {
        return str("oauthRedirectScheme");
    }

    public static String getOAuthRedirectUri() {
        return str("oauthRedirectUri");
    }

    public static String manutenzione() {
        return str("manutenzione");
    }

    public static String bibliotecheUsemode() {
        return str("bibliotecheUsemode");
    }

    public static String linkMenuDue() {
        return str("linkMenuDue");
    }

    public static String emailContattaci() {
        return str("emailContattaci");
    }

    public static String searchSpecifica() {
        return str("searchSpecifica");
    }

    public static boolean getBibMultiLogin() {
        return profile.optBoolean("bibMultiLogin");
    }

    public static int getRateApp() {
        // 0 when the key is missing or its value cannot be read as a number.
        return profile.optInt("rateApp", 0);
    }

    public static String getMessaggioImportante() {
        return str("messaggioImportante");
    }

    public static boolean isMenuDestroDisattivato() {
        return profile.optBoolean("menuDestroDisattivato");
    }

    public static String getUrlMlol() {
        return str("urlMlol");
    }

    public static String getNewsletterURL() {
        return str("newsletterURL");
    }

    public static String getKidsURL() {
        return str("kidsURL");
    }

    /**
     * Configurazione del pulsante extra in posizione index ("url", "ds"), null se assente
     */
    public static HashMap<String, String> getButtonConfig(int index) {
        // Example: index 2 with only two buttons gives null, and so does an entry that is not an
        // object.
        JSONArray buttons = profile.optJSONArray("buttons");
        JSONObject button = buttons != null ? buttons.optJSONObject(index) : null;
        if (button == null)
            return null;
        HashMap<String, String> ret = new HashMap<>();
        // Each value is null when its key is absent or JSON null, so callers must check both.
        ret.put("url", button.isNull("url") ? null : button.optString("url"));
        ret.put("ds", button.isNull("ds") ? null : button.optString("ds"));
        return ret;
    }

    /**
     * Titolo e categorie (separate da virgola) della vetrina eventi cod, null se assente
     */
    public static List<String> getVetEveDett(String cod) {
        JSONObject vetEve = profile.optJSONObject("vetEve");
        JSONObject dett = vetEve != null ? vetEve.optJSONObject(cod) : null;
        if (dett == null)
            return null;
        // Missing fields become "" here rather than null. The list from Arrays.asList is
        // fixed-size, so callers cannot add to it.
        return Arrays.asList(dett.optString("titolo"), dett.optString("categorie"));
    }

    public static boolean getVetDett(String indice) {
        JSONObject vetrine = profile.optJSONObject("vetrine");
        JSONObject vetrina = vetrine != null ? vetrine.optJSONObject(indice) : null;
        // False when either the vetrine object or the entry for indice is missing.
        return vetrina != null && vetrina.optBoolean("dett");
    }

    public static String serverUrlChiediExt() {
        return str("serverUrlChiediExt");
    }

    public static String dsTUT() {
        return str("dsTUT");
    }

    public static String titoloTUT() {
        return str("titoloTUT");
    }
}
