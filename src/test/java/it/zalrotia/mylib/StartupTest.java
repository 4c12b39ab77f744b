/*
 * Covers what happens when AHome starts: a tutorial dialog from the server profile, the review
 * date kept in preferences, login by an OAuth redirect intent, and the local "warning-event" and
 * "login-event" broadcasts. There is no Server rule here. Each test starts its own LibraryServer,
 * some through HomeProfile.serve with a profile fragment, and stopServer stops it afterwards.
 */
package it.zalrotia.mylib;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.ListHelper;
import it.zalrotia.mylib.control.Profile;
import stubs.server.LibraryServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private LibraryServer server;

    @Before
    public void forgetEarlierHomes() {
        // AHome.tutorial is static and outlives launches in the same JVM. Resetting it makes each
        // test start as if in a new process.
        AHome.tutorial = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Message of the latest alert dialog; a dialog must already have been shown.
     */
    private static String message() {
        return shadowOf(getLatestAlertDialog()).getMessage().toString();
    }

    private static String header(AHome home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialShowsUntilOkForTheProcessOrSkipForGood() throws Exception {
        // The profile fragment is written with single quotes: dsTUT gives the tutorial body and
        // titoloTUT its title.
        server = HomeProfile.serve("{dsTUT:'<p>Come usare l\\'app</p>',titoloTUT:'Benvenuti'}");
        TestSupport.launchHome();
        AlertDialog tutorial = getLatestAlertDialog();
        assertEquals("Benvenuti", shadowOf(tutorial).getTitle().toString());
        tutorial.getButton(BUTTON_POSITIVE).performClick();
        TestSupport.launchHome();
        // The same dialog still being latest means the second launch showed none, because OK hides
        // the tutorial for the process.
        assertSame(tutorial, getLatestAlertDialog());

        AHome.tutorial = false;
        TestSupport.launchHome();
        // The arguments are evaluated left to right, so the old dialog is compared before tutorial
        // is reassigned to the new one.
        assertNotSame(tutorial, tutorial = getLatestAlertDialog());
        tutorial.getButton(BUTTON_NEGATIVE).performClick();
        AHome.tutorial = false;
        TestSupport.launchHome();
        // Skip is kept for good: even with the static flag reset, no new dialog appears.
        assertSame(tutorial, getLatestAlertDialog());
    }

    @Test
    public void reviewDateIsSetThenMovedOnByWholeIntervalsWhenDue() {
        server = LibraryServer.start();
        SharedPreferences prefs = Profile.getPreferences();
        // dst allows one hour plus a minute, covering a daylight-saving shift and the launch time.
        // Trace: the first launch sets now+30 days. A date 100 days past moves on by 30-day steps
        // until it is in the future: -100+4*30 = +20 days. A date 5 days ahead is left exactly as
        // it is.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis(), dst = 3600 * 1000 + 60000;
        TestSupport.launchHome();
        assertEquals(now + 30 * day, prefs.getLong("nextReviewTimestamp", 0), dst);
        prefs.edit().putLong("nextReviewTimestamp", now - 100 * day).commit();
        TestSupport.launchHome();
        assertEquals(now + 20 * day, prefs.getLong("nextReviewTimestamp", 0), dst);
        prefs.edit().putLong("nextReviewTimestamp", now + 5 * day).commit();
        TestSupport.launchHome();
        assertEquals(now + 5 * day, prefs.getLong("nextReviewTimestamp", 0));
    }

    @Test
    public void oauthRedirectLogsIn() {
        server = LibraryServer.start();
        // The redirect URI carries a code parameter. Credentials are held as soon as the launch
        // returns, while the displayed name arrives later from the server.
        AHome mario = TestSupport.launchHome(new Intent(Intent.ACTION_VIEW, Uri.parse("mylibubo://login?code=oauth-mario-7f3a")));
        assertTrue(Credentials.hold());
        TestSupport.waitFor(() -> "Mario Rossi".equals(header(mario, R.id.drawer_account)));
        assertEquals("Benvenuto", header(mario, R.id.drawer_login));
    }

    @Test
    public void warningAndLoginBroadcastsReachTheHome() {
        server = LibraryServer.start();
        AHome home = TestSupport.launchHome();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        // sendBroadcastSync delivers on this thread before returning, so the dialog can be checked
        // right away.
        broadcasts.sendBroadcastSync(new Intent("warning-event").putExtra("msg", "Servizio sospeso"));
        assertEquals("Servizio sospeso", message());

        ListHelper lists = new ListHelper(home);
        // Before login the ListHelper has no lists; after "login-event" with saved credentials,
        // two arrive.
        assertEquals(0, lists.getList().size());
        Credentials.save("mario", "rossi123");
        broadcasts.sendBroadcastSync(new Intent("login-event"));
        assertEquals("Benvenuto", header(home, R.id.drawer_login));
        TestSupport.waitFor(() -> lists.getList().size() == 2);
    }
}
