/*
 * Checks the messages tile on the home and the list it opens. A logged-in user sees the unread
 * count on the badge and the latest subject on the tile. Three messages are held both in the
 * application's list and in a Kryo file in the cache dir, and clicking opens AComunicazioni with
 * three rows. A local "messaggio" broadcast shows an alert whose positive button leads to the list
 * again. A guest sees the log-in prompt with the badge hidden, and the click opens the login
 * screen.
 */
package it.zalrotia.mylib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

import it.zalrotia.mylib.activities.AComunicazioni;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ALoginSOL;
import it.zalrotia.mylib.base.MSApplication;
import it.zalrotia.mylib.bean.ComunicazioniBean;
import it.zalrotia.mylib.control.Credentials;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    /**
     * Reads the cached messages back with Kryo and returns their count, or -1 when the file is
     * missing or unreadable. Returning -1 lets waitFor keep polling until the file is written
     * instead of failing.
     */
    private static int stored(AHome home) {
        try (Input in = new Input(new FileInputStream(new File(home.getCacheDir(), "comunicazioni")))) {
            return new Kryo().readObject(in, ComunicazioniBean.class).getComunicazioni().size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void tileShowsUnreadMessagesAndOpensTheList() {
        Credentials.save("mario", "rossi123");
        AHome home = TestSupport.launchHome();
        TextView badge = home.findViewById(R.id.text_bollino);
        // The badge shows 2 while 3 messages are stored, so only two of the three count as unread.
        TestSupport.waitFor(() -> "2".equals(badge.getText().toString()) && stored(home) == 3);
        assertEquals("Prestito in scadenza", ((TextView) home.findViewById(R.id.ultimo_messaggio)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(3, ((MSApplication) home.getApplication()).comunicazioni.size());

        home.findViewById(R.id.ultimo_messaggio).performClick();
        AComunicazioni list = TestSupport.follow(home, AComunicazioni.class);
        assertEquals(3, ((ListView) list.findViewById(R.id.comunicazioniList)).getAdapter().getCount());

        // "messaggio" serves both as the broadcast action and as the extra holding the text the
        // dialog shows.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("messaggio").putExtra("messaggio", "Nuovo avviso"));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nuovo avviso", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog must close after the positive click, and AComunicazioni must then be started
        // again from the home.
        TestSupport.waitFor(() -> !dialog.isShowing());
        TestSupport.follow(home, AComunicazioni.class);
    }

    @Test
    public void guestTileAsksToLogIn() {
        AHome home = TestSupport.launchHome();
        TextView last = home.findViewById(R.id.ultimo_messaggio);
        TestSupport.waitFor(() -> home.getString(R.string.loggati).equals(last.getText().toString()));
        // INVISIBLE, not GONE: the hidden badge still keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.text_bollino).getVisibility());
        last.performClick();
        TestSupport.follow(home, ALoginSOL.class);
    }
}
