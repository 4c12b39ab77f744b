/*
 * Tests the Talk helpers on a bare MSActivity that is rebuilt before each test. The helpers cover
 * toasts, snackbars, alert dialogs that run actions on their buttons, and format. format fills {0}
 * placeholders, turns simple HTML into plain text and replaces ##KEY## labels. Robolectric shadows
 * record the latest toast and dialog for the assertions. The main looper is idled after clicks and
 * snackbar calls so that posted work has run before anything is checked.
 */
package it.zalrotia.mylib.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    private Activity activity;

    @Before
    public void buildActivity() {
        // setup brings the activity to resumed, so its content view and window exist for the
        // snackbar and the dialogs.
        activity = Robolectric.buildActivity(MSActivity.class).setup().get();
    }

    @Test
    public void toastsShowTheFormattedMessage() {
        // The long variant uses Toast.LENGTH_LONG and fills {0} with the argument.
        Talk.lToast(activity, "Prestito di {0} rinnovato", "Il Gattopardo");
        assertEquals("Prestito di Il Gattopardo rinnovato", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        Talk.sToast(activity, R.string.ok);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // The custom toast takes no context. Its text goes into toast_text of its own layout,
        // anchored at the bottom across the full width.
        Talk.lCustomToast("Tessera salvata");
        Toast custom = ShadowToast.getLatestToast();
        assertEquals("Tessera salvata", ((TextView) custom.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, custom.getGravity());
    }

    @Test
    public void snackbarShowsTheMessage() {
        View content = activity.findViewById(android.R.id.content);
        Talk.lSnackbar(content, "Nessun risultato");
        // The snackbar appears only after the main looper runs, so the text view is looked up
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Nessun risultato", text.getText().toString());

        Talk.sSnack(content, "Prestiti in scadenza: {0}", 2);
        // The looper is advanced a second before reading, so the view found shows the second
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Prestiti in scadenza: 2", text.getText().toString());
    }

    @Test
    public void alertButtonsRunTheirActions() {
        List<String> ran = new ArrayList<>();
        // A blank message and a message resource of 0 show no dialog at all.
        Talk.alert(activity, " ");
        Talk.alert(activity, R.string.ok, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Talk.alert(activity, "Prenotazione", "Confermi <b>l'{0}</b>?<br/>Ciao", () -> ran.add("ok"), () -> ran.add("no"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no arguments the tags are stripped and <br/> becomes a newline, but "l'{0}" stays
        // untouched.
        assertEquals("Confermi l'{0}?\nCiao", shadowOf(dialog).getMessage().toString());
        // With no button text given, the negative button reads "Annulla".
        assertEquals("Annulla", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button runs the second action and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("no"), ran);

        Talk.alert(activity, R.string.ok, R.string.ok, () -> ran.add("ok"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With only one action, the negative button is GONE.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("no", "ok"), ran);

        Talk.alert(activity, "Esci?", "Vuoi uscire?", () -> ran.add("ok"), () -> ran.add("back"));
        // Cancelling, as the back key does, also runs the second action.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("no", "ok", "back"), ran);
    }

    @Test
    public void formatAppliesParametersTagsAndLabels() {
        assertEquals("Hai 5 prestiti", Talk.format("Hai {0} prestiti", 5));
        // With arguments the apostrophe acts as a quote, as in MessageFormat: it is dropped and
        // {0} stays literal. Without arguments the text is left as is.
        assertEquals("l{0}", Talk.format("l'{0}", "x"));
        assertEquals("l'{0}", Talk.format("l'{0}"));
        // <br/> and upper-case <BR> both become newlines, and a tag spanning a line break is still
        // removed.
        assertEquals("a\nb\nbc", Talk.format("a<br/>b<BR>b<i\nclass='x'>c</i>"));
        // ##BIB01## becomes the library's name, the unknown ##ab## is kept, and ##NOLABEL## leaves
        // nothing. Newlines are turned into spaces only for the comparison.
        assertEquals("Ritira a Biblioteca Centrale entro ##ab##",
                Talk.format("Ritira a ##BIB01##<br>entro ##ab####NOLABEL##").replace("\n", " "));
        assertEquals("OK", Talk.format(R.string.ok));

        Profile.getPreferences().edit().putString("PROFILE", "{\"labels\":{\"COSTO\":\"2 $1 \\\\\"}}").commit();
        try {
            // Profile.init reads the stored profile again so the new label applies.
            Profile.init(Profile.getApp());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals("Costo: 2 $1 \\", Talk.format("Costo: ##COSTO##"));
    }
}
