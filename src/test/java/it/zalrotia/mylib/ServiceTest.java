/*
 * Exercises the home's calls to the stub library server and where their answers land. It covers
 * the newsstand link, errors reported through a "warning-event" broadcast and a dialog, and
 * authentication failures that drop the stored credentials. It also covers server data copied into
 * session and preference storage. EdicolaHandler is driven directly through Received, whose first
 * entry is either the JSON answer or the exception. The last test restarts the server on an edited
 * copy of the data file to inject a maintenance text.
 */
package it.zalrotia.mylib;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import it.zalrotia.andlib.DataHandler;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.EdicolaHandler;
import it.zalrotia.mylib.control.Profile;
import stubs.server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    /** Records what an EdicolaHandler hands over: the answer or the error. */
    private static class Received implements DataHandler<JSONObject> {
        /**
         * Keeps every delivery in arrival order; run only reads the first one.
         */
        final List<Object> got = new ArrayList<>();
        public void receive(JSONObject data) { got.add(data); }
        public void cancel(Exception e) { got.add(e); }
    }

    /**
     * Returns the latest alert's message, or null before any dialog exists, so waitFor conditions
     * can compare it directly.
     */
    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Starts an EdicolaHandler of the given type and polls until Received holds something, then
     * returns the first item: a JSONObject answer or an Exception.
     */
    private static Object run(AHome home, String type) {
        Received handler = new Received();
        new EdicolaHandler(home, handler, type).execute();
        TestSupport.waitFor(() -> !handler.got.isEmpty());
        return handler.got.get(0);
    }

    @Test
    public void newsstandOpensTheUsersLink() {
        Credentials.save("mario", "rossi123");
        AHome home = TestSupport.launchHome();
        MenuItem edicola = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_edi);
        home.onNavigationItemSelected(edicola);
        // The link is fetched from the server first, so the test waits until some activity has
        // been started.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://edicola.example.org/?u=0012345678", view.getDataString());
    }

    @Test
    public void koAnswerSendsWarningAndNoCredentialsSendNothing() {
        AHome home = TestSupport.launchHome();
        List<Intent> warnings = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { warnings.add(i); }
        }, new IntentFilter("warning-event"));
        // Without saved credentials, the handler is cancelled with an exception and no warning is
        // broadcast.
        assertTrue(run(home, null) instanceof Exception);
        assertTrue(warnings.isEmpty());

        Credentials.save("mario", "rossi123");
        // With credentials, the "giornali" request fails. One warning is broadcast with code
        // error.edicola and a non-empty message, and the same text is shown in a dialog. No
        // browser intent follows.
        assertTrue(run(home, "giornali") instanceof Exception);
        assertEquals(1, warnings.size());
        assertEquals("error.edicola", warnings.get(0).getStringExtra("cd"));
        assertTrue(warnings.get(0).getStringExtra("msg").length() > 0);
        assertEquals(warnings.get(0).getStringExtra("msg"), dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void authenticationKoDropsCredentialsAndAlerts() {
        Credentials.save("mario", "sbagliata");
        // Seeds a displayed name so the test can see the session entry removed once authentication
        // fails.
        Profile.getSession().edit().putString("user_name_displayed", "Mario Rossi").commit();
        AHome home = TestSupport.launchHome();
        // The launch alone triggers authentication with the wrong password.
        TestSupport.waitFor(() -> home.getString(R.string.credenziali_non_valide).equals(dialogText()));
        assertFalse(Credentials.hold());
        assertFalse(Profile.getSession().contains("user_name_displayed"));
    }

    @Test
    public void authenticationKoAfterAPauseStillDropsCredentialsAndAlerts() {
        Credentials.save("mario", "rossi123");
        AHome home = TestSupport.launchHome();
        // Waiting for the badge ensures the first round, run with the valid password, has
        // completed before the pause.
        TestSupport.waitFor(() -> "2".equals(((TextView) home.findViewById(R.id.text_bollino)).getText().toString()));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        Credentials.save("mario", "cambiata");
        // Resuming runs the check again with the changed password, which fails the same way as at
        // launch.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TestSupport.waitFor(() -> home.getString(R.string.credenziali_non_valide).equals(dialogText()));
        assertFalse(Credentials.hold());
    }

    @Test
    public void ownersListKeptInSessionWhenLoggedIn() {
        Credentials.save("mario", "rossi123");
        TestSupport.launchHome();
        // The default "" keeps contains from failing while the key is still absent.
        TestSupport.waitFor(() -> Profile.getSession().getString("jProprietari", "").contains("Biblioteca Centrale"));
    }

    @Test
    public void loanLibrariesMergedIntoLocalOnes() {
        // BIB03 is seeded as local. The loan libraries BIB01 and BIB02 come back from the server
        // and are added to it, giving all three, while the session keeps only the two loan
        // libraries.
        Profile.getPreferences().edit().putStringSet("LOCAL_LIBS", new HashSet<>(Arrays.asList("BIB03"))).commit();
        Credentials.save("mario", "rossi123");
        TestSupport.launchHome();
        Set<String> all = new HashSet<>(Arrays.asList("BIB01", "BIB02", "BIB03"));
        TestSupport.waitFor(() -> all.equals(Profile.getPreferences().getStringSet("LOCAL_LIBS", null)));
        assertEquals(new HashSet<>(Arrays.asList("BIB01", "BIB02")), Profile.getSession().getStringSet("user_biblio_PREST", null));
    }

    @Test
    public void maintenanceTextFromServerProfileOpensDialog() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/library.json")), "UTF-8"));
        data.getJSONObject("profile").put("manutenzione", "Servizio sospeso per manutenzione");
        File file = File.createTempFile("library", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The running server is stopped before one starts on the edited file. The property is
        // cleared right after start, so the new server must take the path at start-up.
        web.server.stop();
        System.setProperty("library.data", file.getPath());
        try {
            web.server = LibraryServer.start();
        } finally {
            System.clearProperty("library.data");
        }

        TestSupport.launchHome();
        TestSupport.waitFor(() -> "Servizio sospeso per manutenzione".equals(dialogText()));
    }
}
