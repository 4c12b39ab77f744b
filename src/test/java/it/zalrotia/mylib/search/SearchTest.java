/*
 * Runs Robolectric tests of the app's search paths against a LibraryServer that is started before
 * each test and stopped after it. SearchManager is shadowed, so asking for the search dialog only
 * counts the request and keeps its app data. typed() then builds the ACTION_SEARCH intent the
 * dialog would send and opens ASearchResult with it. listed() waits for the outcome, and titles()
 * reads the row titles that the tests compare. Each typed() call needs exactly one search request
 * made since the previous one, so every search step comes right before it.
 */
package it.zalrotia.mylib.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import it.zalrotia.mylib.HomeProfile;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.TestSupport;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ASearchResult;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.ubo.SuggestionProvider;
import stubs.server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SearchDialog.class)
public class SearchTest {

    /** The search dialog: records the request that onSearchRequested/startSearch make. */
    @Implements(SearchManager.class)
    public static class SearchDialog {
        /**
         * Counts startSearch calls since the last reset. It is static because Robolectric creates
         * the shadow instance, and the tests read it through the class.
         */
        static int requests;
        /**
         * Holds the bundle given to the latest startSearch, which typed() copies into its intent.
         */
        static Bundle appData;

        /**
         * Robolectric sends SearchManager.startSearch calls here, so no dialog is shown and only
         * the request is recorded.
         */
        @Implementation
        protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
                                   Bundle appSearchData, boolean globalSearch) {
            requests++;
            appData = appSearchData;
        }
    }

    private LibraryServer server;
    private AHome home;

    /**
     * The counter starts at zero, so the first typed() in a test sees only the request made by
     * that test's own step.
     */
    @Before
    public void start() {
        server = LibraryServer.start();
        SearchDialog.requests = 0;
        home = TestSupport.launchHome();
    }

    /**
     * LibraryServer.start() binds the fixed port PORT, so each test's server must be stopped
     * before the next one can bind it.
     */
    @After
    public void stop() {
        server.stop();
    }

    /** The dialog was asked for, and the user typed the query: ASearchResult gets it as the dialog sends it. */
    private ASearchResult typed(String query) {
        // Exactly one request proves the preceding step opened the search. The reset lets the next
        // typed() in the same test check its own step.
        assertEquals(1, SearchDialog.requests);
        SearchDialog.requests = 0;
        // Mirrors what the dialog delivers: ACTION_SEARCH with the query, plus APP_DATA whenever
        // startSearch received a bundle.
        Intent intent = new Intent(home, ASearchResult.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query);
        if (SearchDialog.appData != null)
            intent.putExtra(SearchManager.APP_DATA, SearchDialog.appData);
        // setup() takes the activity through create, start and resume before the wait for results.
        return listed(Robolectric.buildActivity(ASearchResult.class, intent).setup().get());
    }

    /**
     * A search with hits fills the list, and one without hits shows the message view. Waiting for
     * either settles both outcomes.
     */
    private static ASearchResult listed(ASearchResult result) {
        ListView list = result.findViewById(R.id.searchResultList);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0
                || result.findViewById(R.id.searchResultMessage).getVisibility() == View.VISIBLE);
        return result;
    }

    /** The titles that the result rows show. */
    private static List<String> titles(ASearchResult result) {
        ListView list = result.findViewById(R.id.searchResultList);
        List<String> titles = new ArrayList<>();
        // A null convertView makes the adapter build every row, so positions not laid out on
        // screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.resultTitle)).getText().toString());
        return titles;
    }

    private void drawer(int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no item handled the id, which fails the test.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void drawerSearchListsTheMatchingDocuments() {
        drawer(R.id.nav_ricerca);
        ASearchResult result = typed("Eco");

        ListView list = result.findViewById(R.id.searchResultList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Il nome della rosa", ((TextView) row.findViewById(R.id.resultTitle)).getText().toString());
        assertEquals("Eco, Umberto", ((TextView) row.findViewById(R.id.resultAuthor)).getText().toString());
        assertEquals("1980", ((TextView) row.findViewById(R.id.resultDate)).getText().toString());

        // The first typed() used up the earlier request, so the drawer item is chosen again before
        // the second search.
        drawer(R.id.nav_ricerca);
        TextView message = typed("Calvino").findViewById(R.id.searchResultMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.search_no_result), message.getText().toString());
    }

    @Test
    public void idopacLinkListsThatDocument() {
        // The link carries another parameter beside idopac; the result must still be that single
        // document.
        home = TestSupport.launchHome(new Intent(Intent.ACTION_VIEW, Uri.parse("https://opac.example.org/?idopac=DOC004&x=1")));
        ASearchResult result = listed(TestSupport.follow(home, ASearchResult.class));
        assertEquals(List.of("Il Gattopardo"), titles(result));
    }

    @Test
    public void scannedEanListsTheDocumentWhateverTheLastFilter() {
        // A filtered ebook search is set up first, so the scan is checked against a previous
        // filter.
        home.doEbook();
        // Delivers a scan the way ZXing's IntentIntegrator reports one: its request code,
        // RESULT_OK and the code in the SCAN_RESULT extra.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "9788806219352"));
        ASearchResult result = listed(TestSupport.follow(home, ASearchResult.class));
        assertEquals(List.of("Se questo è un uomo"), titles(result));
    }

    @Test
    public void providerOffersATypedQuery() {
        drawer(R.id.nav_ricerca);
        typed("Gattopardo");

        Uri uri = Uri.parse("content://" + SuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // A lambda cannot assign a local variable, so the one-element array keeps the last cursor
        // for the check after the wait.
        Cursor[] c = new Cursor[1];
        // The query is repeated on each check until the cursor returns a row.
        TestSupport.waitFor(() -> (c[0] = home.getContentResolver().query(uri, null, " ?",
                new String[]{"Gatto"}, null)).moveToFirst());
        // The prefix "Gatto" must give back the whole query typed earlier, "Gattopardo".
        assertEquals("Gattopardo", c[0].getString(c[0].getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
    }

    @Test
    public void namedEbookAndFilteredSearchesReachTheServer() {
        // doCustomizedSearch is given a bare View carrying only the tag and content description
        // set here.
        View button = new View(home);
        button.setTag("Ragazzi");
        button.setContentDescription("locs:BIB03");
        home.doCustomizedSearch(button);
        assertEquals(List.of("Le avventure di Pinocchio", "I promessi sposi", "Nuovo cinema Paradiso", "Se questo è un uomo"),
                titles(listed(TestSupport.follow(home, ASearchResult.class))));

        drawer(R.id.nav_ebook);
        assertEquals(List.of("Le avventure di Pinocchio"), titles(typed("di")));

        // No drawer call precedes this typed(), so doSearchFascia must itself make the one search
        // request that typed() asserts.
        home.doSearchFascia("locs:BIB02");
        assertEquals(List.of("La coscienza di Zeno", "Le avventure di Pinocchio"), titles(typed("di")));

        // commit() stores the filter synchronously, so it is in place before doSearch reads the
        // session.
        Profile.getSession().edit().putString("PREF_FILTERS", "DVD###locs:BIB03").commit();
        // As with doSearchFascia, doSearch(null) must make the search request that typed() checks.
        home.doSearch(null);
        assertEquals(List.of("Nuovo cinema Paradiso"), titles(typed("o")));
    }

    @Test
    public void fabSearchAfterAnEbookSearchDropsItsFilter() throws Exception {
        // The default server is stopped and replaced by one serving a profile with the fab
        // enabled. The field is reassigned so that stop() shuts the new server.
        server.stop();
        server = HomeProfile.serve("{home:{fab:true}}");
        home = TestSupport.launchHome();
        drawer(R.id.nav_ebook);
        assertEquals(List.of("Le avventure di Pinocchio"), titles(typed("di")));

        View fab = home.findViewById(R.id.fab);
        assertTrue(fab.isShown());
        assertEquals(150, ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin);
        fab.performClick();
        // The ebook search above did not list this title, so finding it shows the FAB search no
        // longer applies the ebook filter.
        assertTrue(titles(typed("di")).contains("La coscienza di Zeno"));
    }
}
