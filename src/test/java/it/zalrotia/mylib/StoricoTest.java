/*
 * Tests the loan history: AStorico opened from the drawer and loaded from the stub server, plus
 * its filter form AStoricoRicerca. The controller in storico is kept so that a search can hand the
 * form's intent to the same activity through newIntent. titles waits for the list adapter to be
 * replaced, then reads each row's "titolo". Expected results come either from the server's data
 * file through lastYear or from fixed lists for given date ranges and sort buttons.
 */
package it.zalrotia.mylib;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.AStorico;
import it.zalrotia.mylib.activities.AStoricoRicerca;
import it.zalrotia.mylib.control.Credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoricoTest {
    /**
     * Format of DT_PRESTITO in the data file, also used for the form's date fields, for example
     * "01-01-2025".
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private ActivityController<AStorico> storico;

    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    /** The history from the drawer, logged in as mario, once loaded. */
    private List<String> open() {
        AHome home = TestSupport.launchHome();
        // The home starts as a guest; the credentials are in place before the history entry is
        // selected.
        Credentials.save("mario", "rossi123");
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_storici));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AStorico.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent the home would
        // have started.
        storico = Robolectric.buildActivity(AStorico.class, next).setup();
        return titles(null);
    }

    /** The titles listed, once the adapter has replaced the given one. */
    private List<String> titles(ListAdapter old) {
        ListView lv = storico.get().findViewById(R.id.storicoList);
        // Compares by identity with the earlier adapter, so a search waits for new results instead
        // of reading the previous list. old is null on the first open.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != old);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            out.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("titolo").toString());
        return out;
    }

    private AStoricoRicerca filter() {
        storico.get().findViewById(R.id.storicoFiltra).performClick();
        return TestSupport.follow(storico.get(), AStoricoRicerca.class);
    }

    /** Fills AStoricoRicerca, sends it and hands its intent to the single-task AStorico. */
    private List<String> search(String q, String from, String to, int sortRadio) {
        AStoricoRicerca form = filter();
        ((EditText) form.findViewById(R.id.cercaEdit)).setText(q);
        ((EditText) form.findViewById(R.id.datadaEdit)).setText(from);
        ((EditText) form.findViewById(R.id.dataaEdit)).setText(to);
        // radio1, radio2 and radio3 are the date, title and type orders checked in
        // searchFiltersAndSortsByDateTitleAndType.
        form.findViewById(sortRadio).performClick();
        form.findViewById(R.id.invia).performClick();
        assertTrue(form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(AStorico.class.getName(), next.getComponent().getClassName());
        // Taken before newIntent so titles can wait for a different adapter.
        ListAdapter old = ((ListView) storico.get().findViewById(R.id.storicoList)).getAdapter();
        storico.newIntent(next);
        return titles(old);
    }

    /** Mario's loans of the last year from the data file, newest first. */
    private static List<String> lastYear() throws Exception {
        JSONArray loans = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/library.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0).getJSONArray("loans");
        LocalDate today = LocalDate.now();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < loans.length(); i++) {
            LocalDate dt = LocalDate.parse(loans.getJSONObject(i).getString("DT_PRESTITO"), DATE);
            // The window is inclusive at both ends. With today 10-06-2025, loans dated 10-06-2024
            // through 10-06-2025 are kept.
            if (!dt.isBefore(today.minusYears(1)) && !dt.isAfter(today))
                found.add(loans.getJSONObject(i));
        }
        // Newest first. List.sort is stable, so loans on the same day keep their file order.
        found.sort(Comparator.comparing((JSONObject l) -> LocalDate.parse(l.optString("DT_PRESTITO"), DATE)).reversed());
        List<String> out = new ArrayList<>();
        for (JSONObject l : found)
            out.add(l.optString("TITOLO"));
        return out;
    }

    @Test
    public void opensOnTheLastYear() throws Exception {
        List<String> expected = lastYear();
        assertEquals(expected, open());
    }

    @Test
    public void searchFiltersAndSortsByDateTitleAndType() {
        open();
        assertEquals(List.of("Il Gattopardo", "Nuovo cinema Paradiso"),
                search("giuseppe", "01-01-2025", "31-12-2026", R.id.radio1));
        assertEquals(List.of("Il nome della rosa", "La vita è bella", "Se questo è un uomo"),
                search("", "01-01-2025", "31-12-2025", R.id.radio2));
        assertEquals(List.of("Nuovo cinema Paradiso", "La vita è bella", "Le avventure di Pinocchio",
                        "Il Gattopardo", "Se questo è un uomo", "Il nome della rosa"),
                search("", "01-01-2025", "31-12-2026", R.id.radio3));
    }

    @Test
    public void offlineSearchStaysOpenWithItsMessage() {
        open();
        AStoricoRicerca form = filter();
        // Only the form's connectivity is set to disconnected, after it opened, so submitting
        // finds no network.
        shadowOf(form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        form.findViewById(R.id.invia).performClick();
        assertEquals(form.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void blankDatesSearchTheLastYear() throws Exception {
        open();
        // Blank dates must give the same list as the default last-year view, ordered by date with
        // radio1.
        assertEquals(lastYear(), search("", "", "", R.id.radio1));
    }
}
