/*
 * Stores the login in the PREFS preferences either as an OAuth code or as a username and password
 * pair, and appends it to web-service request URLs. save and registerOAuth2Login each remove the
 * other kind of login when they store theirs. hold and get check the OAuth code first and fall
 * back to the pair only when the code is blank. reset clears both kinds along with the user's
 * session keys. doLogin opens the login screen only when nothing is held.
 */
package it.zalrotia.mylib.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.activities.ALoginSOL;

/**
 * The user's credentials (username and password, or the OAuth code), kept in the preferences.
 */
public class Credentials {

    /**
     * Request code passed to startActivityForResult; the calling activity's onActivityResult must
     * compare against this value.
     */
    public static final int LOGIN_REQUEST = 9;

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String OAUTH = "oauth";

    /**
     * True if an OAuth code is stored, or if both username and password are non-blank. A username
     * alone does not count.
     */
    public static boolean hold() {
        SharedPreferences prefs = Profile.getPreferences();
        return Strings.isNotBlank(prefs.getString(OAUTH, null))
                || (Strings.isNotBlank(prefs.getString(USERNAME, null))
                    && Strings.isNotBlank(prefs.getString(PASSWORD, null)));
    }

    /**
     * Aggiunge le credenziali alla richiesta; false se non ce ne sono
     */
    public static boolean get(Uri.Builder builder) {
        SharedPreferences prefs = Profile.getPreferences();
        // The OAuth code takes priority: when present, the username and password are not added
        // even if they are stored.
        String oauth = prefs.getString(OAUTH, null);
        if (Strings.isNotBlank(oauth)) {
            builder.appendQueryParameter(OAUTH, oauth);
            return true;
        }
        String username = prefs.getString(USERNAME, null);
        String password = prefs.getString(PASSWORD, null);
        // Both must be non-blank. On false the builder is left unchanged.
        if (Strings.isBlank(username) || Strings.isBlank(password))
            return false;
        builder.appendQueryParameter(USERNAME, username);
        builder.appendQueryParameter(PASSWORD, password);
        return true;
    }

    /**
     * Conserva le credenziali di un login riuscito
     */
    public static void save(String username, String password) {
        // The OAuth code is removed here because otherwise get would keep sending it instead of
        // these credentials.
        Profile.getPreferences().edit()
                .putString(USERNAME, username)
                .putString(PASSWORD, password)
                .remove(OAUTH)
                .apply();
    }

    /**
     * Dimentica le credenziali e i dati dell'utente in sessione
     */
    public static void reset(Activity activity) {
        Profile.getPreferences().edit()
                .remove(USERNAME)
                .remove(PASSWORD)
                .remove(OAUTH)
                .apply();

        SharedPreferences session = Profile.getSession();
        SharedPreferences.Editor editor = session.edit();
        // Collects every session key that starts with user_ (for example user_biblio_PREST) and
        // removes them all in one edit.
        for (String key : session.getAll().keySet())
            if (key.startsWith("user_"))
                editor.remove(key);
        // These two session keys lack the prefix, so they are removed by name.
        editor.remove("sysb_for_user").remove("jProprietari").apply();
    }

    public static void doLogin(Activity activity) {
        doLogin(activity, null);
    }

    /**
     * Apre il login (request code 9) se l'utente non è già autenticato
     */
    public static void doLogin(Activity activity, Class<?> caller) {
        // Nothing starts if credentials are already stored, so in that case the caller gets no
        // result for LOGIN_REQUEST.
        if (hold())
            return;
        activity.startActivityForResult(new Intent(activity, ALoginSOL.class), LOGIN_REQUEST);
    }

    /**
     * Conserva il codice del redirect OAuth2 e carica i dati dell'utente
     */
    public static void registerOAuth2Login(Activity activity, Uri data) {
        // A redirect without a code is logged and ignored, and the stored credentials stay
        // unchanged.
        String code = data.getQueryParameter("code");
        if (Strings.isBlank(code)) {
            SLog.w("OAuth redirect senza code: " + data);
            return;
        }
        Profile.getPreferences().edit()
                .putString(OAUTH, code)
                .remove(USERNAME)
                .remove(PASSWORD)
                .apply();
        // Started only after apply has put the code into the shared preferences object, so later
        // reads through Profile.getPreferences see it.
        new UserHandler(activity).execute();
    }
}
