/*
 * Drives the suggestions feature end to end against the stub web service. Each test stores a
 * login, opens the list from the home drawer, waits for the background load, and then follows the
 * activities it starts into the insert or read-only form. The `list` field holds the controller of
 * the last list opened, and `reload` and `tap` act on it, so `open` must run before them.
 * Assertions read the text visible in the window's view tree rather than adapter internals, so
 * what they check is what a user would see.
 */
package it.zalrotia.mylib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ASuggestionInsert;
import it.zalrotia.mylib.activities.ASuggestions;
import it.zalrotia.mylib.bean.Suggestion;
import it.zalrotia.mylib.control.Credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    /**
     * Controller of the list screen last built by open. Its pause and resume drive reload, and its
     * activity is where tap searches.
     */
    private ActivityController<ASuggestions> list;

    /**
     * Starts the stub server before each test and stops it after each one.
     */
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    /** The suggestions screen from the drawer, logged in as the given user, once loaded. */
    private ASuggestions open(String user, String password) {
        // launchHome clears the process-wide broadcast manager and goes through the launcher
        // activity to the real home.
        AHome home = TestSupport.launchHome();
        Credentials.save(user, password);
        // Calls the drawer listener directly with the suggestions menu item, without opening the
        // drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sugg));
        // The shadow only records the start; the target activity exists once it is built below.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ASuggestions.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume. The controller is kept so reload can pause and
        // resume the same activity.
        list = Robolectric.buildActivity(ASuggestions.class, next).setup();
        RecyclerView rv = list.get().findViewById(R.id.slSuggestionList);
        // The adapter is set only when the background load answers, so a non-null adapter means
        // loaded. waitFor idles the main looper and gives up after 10 s.
        TestSupport.waitFor(() -> rv.getAdapter() != null);
        return list.get();
    }

    /** Back on the list from a form: it loads again. */
    private List<String> reload() {
        RecyclerView rv = list.get().findViewById(R.id.slSuggestionList);
        // The old adapter is remembered: the reload counts as done only when a different adapter
        // instance replaces it.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        // Pausing and resuming stands for coming back from the form, and the resume starts a new
        // load.
        list.pause().resume();
        TestSupport.waitFor(() -> rv.getAdapter() != old);
        return texts(list.get().getWindow().getDecorView());
    }

    /**
     * Collects texts depth first in layout order, so indexOf comparisons reflect on-screen order.
     * A view that is not VISIBLE is skipped with its whole subtree, which keeps hidden rows and a
     * GONE no_sugg message out. EditText extends TextView, so typed field contents count too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Taps the suggestion with that title and follows to its read-only form. */
    private ASuggestionInsert tap(String titolo) {
        ArrayList<View> found = new ArrayList<>();
        list.get().getWindow().getDecorView().findViewsWithText(found, titolo, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; if the title is not shown, the list is empty and get(0) throws.
        View v = found.get(0);
        // The matching TextView sits inside a row, so this climbs parents until it reaches the
        // view that holds the click listener.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        return TestSupport.follow(list.get(), ASuggestionInsert.class);
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read it on send.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void listsSuggestionsByLibraryAndOpensTheForm() {
        ASuggestions screen = open("mario", "rossi123");
        List<String> shown = texts(screen.getWindow().getDecorView());
        // Library names and suggestion titles both appear, each title under its library.
        assertTrue(shown.toString(), shown.containsAll(List.of("Biblioteca Centrale", "Il sistema periodico",
                "Biblioteca dei Ragazzi", "Le città invisibili")));
        // The two items are the two libraries, not the suggestions. The insert test confirms this:
        // the count stays 2 after a third suggestion is added.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.slSuggestionList)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_sugg).getVisibility());

        // The floating button opens a blank form: no "sugg" extra, and the title field is
        // editable.
        screen.findViewById(R.id.fab).performClick();
        ASuggestionInsert form = TestSupport.follow(screen, ASuggestionInsert.class);
        assertNull(form.getIntent().getParcelableExtra("sugg"));
        assertTrue(form.findViewById(R.id.suggTitoloEdit).isEnabled());

        // Tapping an existing suggestion passes it as the "sugg" parcel, together with its library
        // code. Here the id is "2" and the code BIB02, which the form shows as "Biblioteca dei
        // Ragazzi". Every input is disabled and the send button is GONE.
        ASuggestionInsert view = tap("Le città invisibili");
        Suggestion sugg = view.getIntent().getParcelableExtra("sugg");
        assertEquals("2", sugg.getId());
        assertEquals("BIB02", view.getIntent().getStringExtra("selectedLoc"));
        assertFalse(view.findViewById(R.id.suggTitoloEdit).isEnabled());
        assertEquals("1972", ((TextView) view.findViewById(R.id.suggAnnoEdit)).getText().toString());
        assertFalse(view.findViewById(R.id.suggNoteUtenteEdit).isEnabled());
        assertFalse(view.findViewById(R.id.suggPrezzoEdit).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.suggInsert).getVisibility());
        assertEquals("Biblioteca dei Ragazzi", ((TextView) view.findViewById(R.id.suggBibliotecaText)).getText().toString());

        // Opening again for a user with no suggestions replaces the controller held in list.
        ASuggestions empty = open("anna", "bianchi");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_sugg).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.slSuggestionList)).getAdapter().getItemCount());
    }

    @Test
    public void insertValidatesThenSendsAndTheListShowsIt() {
        ASuggestions screen = open("mario", "rossi123");
        screen.findViewById(R.id.fab).performClick();
        ASuggestionInsert form = TestSupport.follow(screen, ASuggestionInsert.class);

        // Validation order: with nothing typed the title is reported missing first. With a title
        // but no library picked, the library is reported next, and the form stays open.
        form.findViewById(R.id.suggInsert).performClick();
        assertEquals(form.getString(R.string.slSuggMissingTitle), ShadowToast.getTextOfLatestToast());
        type(form, R.id.suggTitoloEdit, "Lessico famigliare");
        form.findViewById(R.id.suggInsert).performClick();
        assertEquals(form.getString(R.string.slSuggMissingLocCD), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.suggAutoreEdit, "Ginzburg, Natalia");
        type(form, R.id.suggEditoreEdit, "Einaudi");
        type(form, R.id.suggAnnoEdit, "1963");
        // The price keeps the comma decimal and later shows verbatim as "14,50".
        type(form, R.id.suggPrezzoEdit, "14,50");
        type(form, R.id.suggNoteUtenteEdit, "Per la scuola");
        // The library button opens a list dialog, and item 1 is "Biblioteca dei Ragazzi".
        form.findViewById(R.id.suggBiblioteca).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Biblioteca dei Ragazzi", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(1);
        form.findViewById(R.id.suggInsert).performClick();
        // Sending is asynchronous. The form finishes with RESULT_OK and a toast only after the
        // server answers.
        TestSupport.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Suggerimento inserito", ShadowToast.getTextOfLatestToast());

        List<String> shown = reload();
        assertTrue(shown.toString(), shown.containsAll(List.of("Lessico famigliare", "Ginzburg, Natalia",
                "Einaudi", "1963", "14,50", "Per la scuola", "INSERITO")));
        // In layout order the new title comes after the "Biblioteca dei Ragazzi" header, so it
        // sits in that library's group.
        assertTrue(shown.indexOf("Lessico famigliare") > shown.indexOf("Biblioteca dei Ragazzi"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.slSuggestionList)).getAdapter().getItemCount());

        // A form started with a "selectedLoc" extra has its library already chosen, so the title
        // alone passes validation.
        Intent preselected = new Intent(screen, ASuggestionInsert.class).putExtra("selectedLoc", "BIB01");
        form = Robolectric.buildActivity(ASuggestionInsert.class, preselected).setup().get();
        type(form, R.id.suggTitoloEdit, "La storia");
        form.findViewById(R.id.suggInsert).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertTrue(reload().contains("La storia"));
    }

    @Test
    public void cancellableSuggestionIsDeletedAfterConfirmation() {
        open("mario", "rossi123");
        ASuggestionInsert view = tap("Il sistema periodico");
        View delete = view.findViewById(R.id.elimina_suggerimento);
        // The delete button is shown for this suggestion.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(view.getString(R.string.eliminare_questo_sugg), shadowOf(confirm).getMessage().toString());
        // Only the positive button of the confirmation sends the deletion; the form then finishes
        // with a toast.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(view::isFinishing);
        assertEquals(view.getString(R.string.operazione_eseguita), ShadowToast.getTextOfLatestToast());

        List<String> shown = reload();
        // After reload the deleted title is gone while the other suggestion remains.
        assertFalse(shown.contains("Il sistema periodico"));
        assertTrue(shown.contains("Le città invisibili"));
    }
}
