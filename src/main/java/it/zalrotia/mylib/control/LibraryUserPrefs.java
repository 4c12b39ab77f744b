package it.zalrotia.mylib.control;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * The libraries the user borrows from: the server's list (session) merged into the list kept on
 * the device.
 */
public class LibraryUserPrefs {

    private static final String BIBLIO_PREST = "user_biblio_PREST";
    private static final String LOCAL_LIBS = "LOCAL_LIBS";

    /**
     * Conserva in sessione i codici delle biblioteche di prestito dell'utente
     */
    public static void setBiblioPREST(JSONArray biblio) {
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < biblio.length(); i++)
            if (!biblio.isNull(i))
                codes.add(biblio.optString(i));
        Profile.getSession().edit().putStringSet(BIBLIO_PREST, codes).apply();
    }

    /**
     * Unisce le biblioteche ricevute dal server a quelle conservate sul dispositivo
     */
    public static void mergeRemoteWithLocalLibs() {
        Set<String> remote = Profile.getSession().getStringSet(BIBLIO_PREST, null);
        if (remote == null || remote.isEmpty())
            return;

        SharedPreferences prefs = Profile.getPreferences();
        Set<String> local = new HashSet<>(prefs.getStringSet(LOCAL_LIBS, new HashSet<String>()));
        if (local.addAll(remote))
            prefs.edit().putStringSet(LOCAL_LIBS, local).apply();
    }
}
