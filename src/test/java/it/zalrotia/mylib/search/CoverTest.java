/*
 * Checks cover images for search results with the stub server. A search for "Eco" shows one
 * result, and the screen asks CoverService for that document's cover together with a
 * ResultReceiver for the answer. The test runs the service's handler by hand and waits until the
 * row's image has a bitmap. A second run with the server stopped still gets the image, so it must
 * come from the "cover" directory in the cache dir. cleanCache then empties that directory.
 */
package it.zalrotia.mylib.search;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.ResultReceiver;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.TestSupport;
import it.zalrotia.mylib.activities.ASearchResult;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.services.CoverService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    /** Searches "Eco" (one document, relative cover URL) and runs the CoverService it asks for, maybe without the server. */
    private ASearchResult searchAndRunCoverService(boolean serverDown) {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Eco");
        ASearchResult result = Robolectric.buildActivity(ASearchResult.class, search).setup().get();
        ListView list = result.findViewById(R.id.searchResultList);
        // The adapter answers one row once the search has loaded.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        // The service is not run by Robolectric; the recorded intent is reused to build it.
        Intent request = shadowOf(result).getNextStartedService();
        assertEquals(CoverService.class.getName(), request.getComponent().getClassName());
        assertEquals("/covers/rosa.png", request.<Document>getParcelableExtra("document").getCoverURL());
        assertNotNull(request.<ResultReceiver>getParcelableExtra("coverReceiver"));

        // With the server stopped, the only source left for the cover is the disk cache.
        if (serverDown)
            web.server.stop();
        // Robolectric's ResultReceiver answers on the sender's thread: the service's work runs on the main one.
        CoverService service = Robolectric.buildService(CoverService.class, request).create().get();
        // onHandleIntent is protected, so reflection calls it directly and synchronously, skipping
        // the service's own worker.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, request));
        // getView builds a fresh row on each poll, and the cover counts as arrived once its
        // drawable holds a bitmap.
        TestSupport.waitFor(() -> ((BitmapDrawable) ((ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.resultCover)).getDrawable()).getBitmap() != null);
        return result;
    }

    @Test
    public void coverReachesTheListThenComesFromTheDiskCache() {
        ASearchResult first = searchAndRunCoverService(false);
        File cache = new File(first.getCacheDir(), "cover");
        // The first download leaves exactly one file in the cache.
        assertEquals(1, cache.list().length);

        ASearchResult second = searchAndRunCoverService(true);

        CoverService.cleanCache(second);
        // The files are removed but the directory stays, since list() still returns an array.
        assertEquals(0, cache.list().length);
    }
}
