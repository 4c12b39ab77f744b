/*
 * Drives login through the UI. The drawer's personal-area entry starts ALoginSOL for a result
 * under Credentials.LOGIN_REQUEST, and the test fills the form and clicks login. On success, the
 * login finishes with RESULT_OK, Credentials holds, the session keeps the displayed name, and the
 * home's drawer header and card show the user. On a wrong password, only a toast appears and
 * nothing is stored.
 */
package it.zalrotia.mylib;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ALoginSOL;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    private ALoginSOL openLogin(AHome home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the activity's listener directly, so the drawer never has to be opened.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_areaPersonale));
        // peek, unlike get, leaves the started intent queued for the follow step that builds
        // ALoginSOL from it.
        assertEquals(Credentials.LOGIN_REQUEST, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        return TestSupport.follow(home, ALoginSOL.class);
    }

    private static void type(ALoginSOL login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.loginUsername)).setText(user);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(pwd);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void loginFromDrawerShowsUserInHeaderAndCard() {
        AHome home = TestSupport.launchHome();
        ALoginSOL login = openLogin(home);
        type(login, "mario", "rossi123");

        TextView account = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.drawer_account);
        // The header changes only after the server answers, so the test polls until the name
        // appears before checking the rest.
        TestSupport.waitFor(() -> "Mario Rossi".equals(account.getText().toString()));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(Credentials.hold());
        assertEquals("Mario Rossi", Profile.getSession().getString("user_name_displayed", null));
        TextView header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.drawer_login);
        assertEquals(home.getString(R.string.benvenuto), header.getText().toString());
        assertEquals("MROSSI", ((TextView) home.findViewById(R.id.card_code)).getText().toString());
        ImageView card = home.findViewById(R.id.card_image);
        assertTrue(card.getDrawable() instanceof BitmapDrawable);

        // With credentials already held, doLogin starts no activity, so a second login screen is
        // not opened.
        Credentials.doLogin(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordStoresNothing() {
        AHome home = TestSupport.launchHome();
        ALoginSOL login = openLogin(home);

        type(login, "mario", "sbagliata");
        // The rejection also arrives asynchronously, and exactly one toast must have been shown.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Credenziali non valide", ShadowToast.getTextOfLatestToast());
        assertFalse(Credentials.hold());
        // The login screen stays open after a rejection, so the user can try again.
        assertFalse(login.isFinishing());
    }
}
