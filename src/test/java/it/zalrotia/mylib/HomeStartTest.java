/*
 * Checks through Robolectric that launching the app lands on AHome with its layout in place. The
 * home should have a three-page pager matched by three tabs, two tile rows with three tiles in the
 * first, and a drawer whose first two entries are search and ebook. The Server rule runs the stub
 * library server around the test.
 */
package it.zalrotia.mylib;

import android.view.Menu;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.zalrotia.mylib.activities.AHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Rule
    public final TestSupport.Server web = new TestSupport.Server();

    @Test
    public void launcherReachesHomeBuiltFromProfile() {
        AHome home = TestSupport.launchHome();

        ViewPager pager = home.findViewById(R.id.viewpager);
        // The pager's adapter and the tab layout are counted separately, and both must report 3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());

        LinearLayout tiles = home.findViewById(R.id.area_tiles);
        // area_tiles holds rows as child LinearLayouts: two rows, and the first of them holds
        // three tiles.
        assertEquals(2, tiles.getChildCount());
        assertEquals(3, ((LinearLayout) tiles.getChildAt(0)).getChildCount());

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Titles are compared with the string resources rather than literals. The menu order also
        // counts: search comes first, then ebook.
        assertEquals(home.getString(R.string.ricerca), menu.getItem(0).getTitle().toString());
        assertEquals(home.getString(R.string.ebook), menu.getItem(1).getTitle().toString());
        assertTrue(menu.findItem(R.id.nav_ricerca).isVisible());
    }
}
