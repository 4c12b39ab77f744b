/*
 * Tests the JSON parsers for search results against profiles stored the same way the server's
 * update stores them. A SearchResult keeps a slot for every RESULT entry, leaving null where a
 * document is rejected, and it drops all facets together. The SY document parser reads EDS
 * "elements" and refuses listed documents once the profile has the BIBLIOMULTIPLE module. Reading
 * koFacet entries sends local "facets-updated" broadcasts, which are counted.
 */
package it.zalrotia.mylib.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.bean.SearchResult;
import it.zalrotia.mylib.bean.parsers.DocumentParserSY;
import it.zalrotia.mylib.control.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static JSONObject json(String text) throws Exception {
        // Single quotes become double quotes so JSON can be written inline. As a result, test
        // values cannot contain an apostrophe.
        return new JSONObject(text.replace('\'', '"'));
    }

    /** The profile as the server's update leaves it. */
    private static void profile(String remote) throws Exception {
        // The JSON is stored under "PROFILE", and Profile.init loads it from there.
        Profile.getPreferences().edit().putString("PROFILE", json(remote).toString()).commit();
        Profile.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchResultKeepsRejectedSlotsAndDropsAllFacetsOnOneFault() throws Exception {
        // A null object is rejected, a missing RESULT gives an empty array, and an empty RESULT
        // gives a null array with size 0.
        assertThrows(IllegalArgumentException.class, () -> new SearchResult(null));
        assertEquals(0, new SearchResult(json("{}")).get().length);
        SearchResult empty = new SearchResult(json("{'RESULT':[]}"));
        assertNull(empty.get());
        assertEquals(0, empty.size());

        SearchResult r = new SearchResult(json("{'RESULT':[{'source':'D1','title':'T'},{'source':'D2'}],"
                + "'FACCETTE':[{'GROUP':'tdoc','DS':'Tipo','NAME':'TDOC','VAL':[{'NOME':'Libro','CD':'LIB','COUNT':1,'IDTERM':1}]},"
                + "{'GROUP':'locs','DS':'Sede','NAME':'LOCS','VAL':[{'NOME':'Centrale','CD':'BIB01','COUNT':1}]}]}"));
        // The second document has no title, yet its slot is kept: size is 2 and slot 1 is null.
        assertEquals(2, r.size());
        assertEquals("T", r.get()[0].getTitle());
        assertNull(r.get()[1]);
        // The LOCS value lacks the IDTERM that the TDOC value has, and no facet survives:
        // getFacets is null and facetSize is 0.
        assertNull(r.getFacets());
        assertEquals(0, r.facetSize());
    }

    @Test
    public void syParserReadsEdsElementsAndListsOnlyWithBiblioMultiple() throws Exception {
        profile("{'zalrotiaYOU':true}");
        // The first non-empty Ti value becomes the title. Of the Au elements only the AUTORE one
        // gives the author: searchLink tags are stripped and each name ends with "; ", the last
        // one included. The Date group gives the year.
        Document eds = new SearchResult(json("{'RESULT':[{'DB_ID':'db','elements':["
                + "{'group':'Ti','label':'Titolo','value':'Titolo EDS'},{'group':'Ti','label':'Titolo','value':''},"
                + "{'group':'Au','label':'Curatore','value':'Bianchi'},"
                + "{'group':'Au','label':'AUTORE','value':'<searchLink x>Rossi</searchLink>, <searchLink y>Verdi</searchLink>'},"
                + "{'group':'Date','label':'Anno','value':'2001'}]}]}")).get()[0];
        assertTrue(eds.isEdsDoc());
        assertEquals("Titolo EDS", eds.getTitle());
        assertEquals("Rossi; Verdi; ", eds.getAuthor());
        assertEquals("2001", eds.getDate());
        // An EDS element with no value makes the parser return no document.
        assertNull(new DocumentParserSY().fromJSON(json("{'elements':[{'group':'Ti'}]}")));

        // A document with "liste" parses while the profile lacks BIBLIOMULTIPLE and is refused
        // once the module is listed.
        JSONObject listed = json("{'source':'D1','title':'T','liste':[7]}");
        assertNotNull(new DocumentParserSY().fromJSON(listed));
        profile("{'zalrotiaYOU':true,'moduli':['BIBLIOMULTIPLE']}");
        assertNull(new DocumentParserSY().fromJSON(listed));
    }

    @Test
    public void koFacetsBroadcastOnlyWhenRead() throws Exception {
        Robolectric.buildActivity(MSActivity.class).create();
        // A one-slot array lets the anonymous receiver change the count.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("facets-updated"));

        SearchResult ko = new SearchResult(json("{'koFacet':['tdoc','locs']}"));
        // Three reads across two results produce two broadcasts in total.
        assertEquals(List.of("tdoc", "locs"), ko.getKoFacets());
        ko.getKoFacets();
        List<String> shared = new SearchResult(json("{'koFacet':[]}")).getKoFacets();
        // Local broadcasts are delivered through the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, broadcasts[0]);
        // An empty koFacet array gives an empty list.
        assertTrue(shared.isEmpty());
    }
}
