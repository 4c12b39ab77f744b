/*
 * Logs the user in with the typed username and password, and keeps the device's registration id in
 * the profile preferences. A click on the button starts a Login task, which disables the button
 * and sends an "ac=login" request through Interactor off the UI thread. Back on the UI thread it
 * enables the button again, then either shows an error toast or saves the credentials, runs
 * UserHandler and finishes with RESULT_OK. The static register method works without the screen: it
 * stores the id under PREF_REG_ID and sends it with "ac=registerPDA" on its own thread.
 */
package it.zalrotia.mylib.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.Talk;
import it.zalrotia.mylib.control.UserHandler;
import it.zalrotia.mylib.control.interactor.Interactor;

import java.util.UUID;

/**
 * Login con nome utente e password. Custodisce anche l'id di registrazione del dispositivo.
 */
public class ALoginSOL extends MSActivity {

    private static final String PREF_REG_ID = "regId";

    private EditText username;
    private EditText password;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);

        username = findViewById(R.id.loginUsername);
        password = findViewById(R.id.loginPassword);
        login = findViewById(R.id.loginButton);

        login.setOnClickListener(v -> {
            // The username is trimmed but the password is sent exactly as typed, so spaces around
            // the password count.
            new Login(username.getText().toString().trim(), password.getText().toString()).execute();
        });
    }

    /**
     * Id di registrazione del dispositivo, "" se non ancora assegnato
     */
    public static String getRegId() {
        return Profile.getPreferences().getString(PREF_REG_ID, "");
    }

    /**
     * Conserva l'id di registrazione (se null usa quello conservato o ne genera uno) e lo
     * comunica al server
     */
    public static void register(String regId, Activity activity) {
        // Fallback order: a given non-blank id wins, null falls back to the stored id, and a blank
        // result becomes a new random UUID; for example, register(null, a) with nothing stored
        // generates and saves a UUID.
        if (regId == null)
            regId = getRegId();
        if (Strings.isBlank(regId))
            regId = UUID.randomUUID().toString();
        // The id is written even when unchanged, so getRegId returns exactly the id sent below;
        // apply writes in the background.
        Profile.getPreferences().edit().putString(PREF_REG_ID, regId).apply();

        final String id = regId;
        // The request runs on a plain thread and its result is only logged, so the caller never
        // learns whether registration succeeded.
        new Thread(() -> {
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("ac", "registerPDA");
            builder.appendQueryParameter("regId", id);
            Response res = Interactor.getNewSSL(builder, null);
            // Null means no response at all and KOResponse means the server refused; both only
            // produce a warning in the log.
            if (res == null || res instanceof KOResponse)
                SLog.w("registerPDA non riuscito: " + (res != null ? res.getMessage() : null));
        }).start();
    }

    /**
     * One login attempt; the click handler creates a new instance each time because an AsyncTask
     * can be executed only once.
     */
    private class Login extends AsyncTask<Void, Void, Response> {
        private final String user;
        private final String pwd;

        Login(String user, String pwd) {
            this.user = user;
            this.pwd = pwd;
        }

        @Override
        protected void onPreExecute() {
            // With the button disabled no second attempt can start while this one runs;
            // onPostExecute enables it again on every outcome.
            login.setEnabled(false);
        }

        @Override
        protected Response doInBackground(Void... params) {
            // Runs off the UI thread; the username and password are added as parameters to the
            // builder handed to Interactor.
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("ac", "login");
            builder.appendQueryParameter("username", user);
            builder.appendQueryParameter("password", pwd);
            return Interactor.getNewSSL(builder, ALoginSOL.this);
        }

        @Override
        protected void onPostExecute(Response res) {
            login.setEnabled(true);

            // A null response is reported as a connection error, separately from a server refusal.
            if (res == null) {
                Talk.lToast(ALoginSOL.this, R.string.connectionError);
                return;
            }
            if (res instanceof KOResponse) {
                String msg = res.getMessage();
                // A blank server message falls back to the generic error string; otherwise the
                // server's own text is shown.
                if (Strings.isBlank(msg))
                    Talk.lToast(ALoginSOL.this, R.string.errore);
                else
                    Talk.lToast(ALoginSOL.this, msg);
                return;
            }

            // Credentials are saved only after a response that is neither null nor KO, so a failed
            // attempt leaves the stored ones untouched.
            Credentials.save(user, pwd);
            new UserHandler(ALoginSOL.this).execute();
            // This is the only place the screen sets a result; leaving any other way keeps the
            // default RESULT_CANCELED for a caller that waits for one.
            setResult(RESULT_OK);
            finish();
        }
    }
}
