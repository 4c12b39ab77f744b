/*
 * Robolectric tests of the home screen against a stub library server. They cover the drawer menu,
 * the tile grid, the pages and components the profile asks for, and the library card. Each test
 * starts the server, either plain or through HomeProfile.serve with extra profile keys, and then
 * launches the home. The After step stops whatever server the test left in the field. Searches are
 * recorded by the HomeProfile.Search shadow into a shared list that is cleared before each test.
 * Started activities are checked through HomeProfile.next or the shadow's next started intent.
 */
package it.zalrotia.mylib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.zalrotia.mylib.activities.AEsplora;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ANewsList;
import it.zalrotia.mylib.activities.ATessera;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.UserHandler;
import it.zalrotia.mylib.fragments.FBacheca;
import stubs.server.LibraryServer;

import static it.zalrotia.mylib.HomeProfile.next;
import static it.zalrotia.mylib.HomeProfile.withText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search shadow replaces SearchManager.startSearch, so searches are counted instead of opening
 * a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeProfile.Search.class)
public class HomeScreenTest {
    /**
     * This is the shadow's static list, shared across tests, which is why it is cleared before
     * each one.
     */
    private final List<android.os.Bundle> searches = HomeProfile.Search.started;
    private LibraryServer server;
    private AHome home;

    @Before
    public void clearSearches() {
        searches.clear();
    }

    @After
    public void stopServer() {
        // Every test must set server, or this throws NullPointerException.
        server.stop();
    }

    private Menu menu() {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Only visible items are collected, in menu order, so hidden entries drop out of the compared
     * lists.
     */
    private static List<String> shown(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** The tiles' rows with their sizes. */
    private void rows(int... sizes) {
        // Each child of area_tiles is a row. For example, rows(3, 3, 1) expects three rows holding
        // 3, 3 and 1 slots.
        ViewGroup area = home.findViewById(R.id.area_tiles);
        assertEquals(sizes.length, area.getChildCount());
        for (int i = 0; i < sizes.length; i++)
            assertEquals(sizes[i], ((ViewGroup) area.getChildAt(i)).getChildCount());
    }

    private ViewGroup slot(int row, int col) {
        // Each slot is a group whose first child is the tile button, which is how tile reads it.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.area_tiles)).getChildAt(row)).getChildAt(col);
    }

    private ImageButton tile(int row, int col) {
        return (ImageButton) slot(row, col).getChildAt(0);
    }

    private String click(String button) {
        // Finds the button by its text anywhere in the pager, clicks it and returns what it
        // started, or null if nothing started.
        withText(home.findViewById(R.id.viewpager), button).performClick();
        return next(home);
    }

    @Test
    public void drawerItemsFollowProfileAndOpenTheirScreens() {
        // A plain server with the stock profile gives the default drawer: seven top items and
        // eight in the personal area submenu.
        server = LibraryServer.start();
        home = TestSupport.launchHome();
        assertEquals(Arrays.asList("Ricerca", "eBook", "Scansiona un codice", "Eventi e notizie", "Biblioteche",
                "Edicola", "Area personale"), shown(menu()));
        assertEquals(Arrays.asList("Area personale", "Messaggi", "Storico prestiti", "Suggerimenti d'acquisto",
                "Liste", "Blog", "Contattaci", "Impostazioni"),
                shown(menu().findItem(R.id.nav_sezioneAreaPersonaleMenu).getSubMenu()));

        // Each check consumes the next started intent, so the checks must follow the order of the
        // clicks.
        menu().performIdentifierAction(R.id.nav_news, 0);
        TestSupport.follow(home, ANewsList.class);
        menu().performIdentifierAction(R.id.nav_storici, 0);
        // With no credentials saved, the loan history item opens the login screen.
        assertEquals("ALoginSOL", next(home));
        menu().performIdentifierAction(R.id.nav_contattaci, 0);
        // The contact item opens a chooser that wraps a mailto intent to the profile's address.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto:biblioteca@example.org", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        menu().performIdentifierAction(R.id.nav_ricerca, 0);
        // Search from the drawer goes through SearchManager, so it appears in the recorded
        // searches rather than as a started activity.
        assertEquals(1, searches.size());
    }

    @Test
    public void menuKeepsProfileOrderAndHidesWhatIsOff() throws Exception {
        // Items follow the order of the menu list. nav_scan is listed but stays hidden, while
        // items that are not listed, such as news and the personal area, are absent from the menu
        // entirely.
        server = HomeProfile.serve("{menu:['nav_sugg','nav_ricerca','nav_scan','nav_menudue','nav_contattaci'],"
                + "moduli:['SUGGESTIONS','SEARCH','ESPLORA'],linkMenuDue:'https://servizi.example.org/'}");
        home = TestSupport.launchHome();
        assertEquals(Arrays.asList("Suggerimenti d'acquisto", "Ricerca", "Altri servizi", "Contattaci"), shown(menu()));
        assertFalse(menu().findItem(R.id.nav_scan).isVisible());
        assertNull(menu().findItem(R.id.nav_news));
        assertNull(menu().findItem(R.id.nav_sezioneAreaPersonaleMenu));
        menu().performIdentifierAction(R.id.nav_ricerca, 0);
        // With this profile, search opens AEsplora instead of the search dialog.
        TestSupport.follow(home, AEsplora.class);
        menu().performIdentifierAction(R.id.nav_menudue, 0);
        // The second menu's item opens linkMenuDue as intent data, which next returns when the
        // intent has no component.
        assertEquals("https://servizi.example.org/", next(home));
    }

    @Test
    public void tilesComeInRowsWithTheirLookAndTargets() throws Exception {
        // Seven tiles at three per row give rows of 3, 3 and 1. The unknown code boh and the last
        // news tile, which has no colour, cover the edge cases below.
        server = HomeProfile.serve("{home:{pagine:'home',componenti:'tiles',tiles:[{cd:'cerca',bgHex:'#32A3A3'},"
                + "{cd:'tessera',bgHex:'#FF6F00'},{cd:'ebook',bgHex:'#112233'},{cd:'scan',bgHex:'#00A86B'},"
                + "{cd:'news',bgHex:'#E0A800'},{cd:'boh',bgHex:'#000000'},{cd:'news'}]}}");
        home = TestSupport.launchHome();
        rows(3, 3, 1);
        // With only the home page, the tab strip is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(R.drawable.tile_cerca, shadowOf(tile(0, 0).getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#32A3A3"), ((ColorDrawable) tile(0, 0).getBackground()).getColor());
        assertTrue(withText(slot(0, 0), "Cerca").isShown());
        // The search and ebook tiles both go through SearchManager; the ebook tile's bundle, the
        // second one recorded, carries ds EBook.
        tile(0, 0).performClick();
        tile(0, 2).performClick();
        assertEquals(2, searches.size());
        assertEquals("EBook", searches.get(1).getString("ds"));
        tile(0, 1).performClick();
        assertEquals("ALoginSOL", next(home));
        // The scan tile launches the ZXing scan intent limited to EAN-8 and EAN-13.
        tile(1, 0).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("EAN_8,EAN_13", scan.getStringExtra("SCAN_FORMATS"));
        tile(1, 1).performClick();
        TestSupport.follow(home, ANewsList.class);
        // An unknown tile code gets a slot with no image and no click listener.
        assertNull(tile(1, 2).getDrawable());
        assertFalse(tile(1, 2).hasOnClickListeners());
        assertEquals(R.drawable.tile_news, shadowOf(tile(2, 0).getDrawable()).getCreatedFromResId());
        // The last tile keeps the news image but has no listener. It differs from the clickable
        // news tile only by its missing colour.
        assertFalse(tile(2, 0).hasOnClickListeners());

        server.stop();
        // Only numTiles4riga changes, so the stock tiles are laid out four per row as 4, 4 and 1,
        // with tile_prenosale in the ninth slot.
        server = HomeProfile.serve("{home:{numTiles4riga:4}}");
        home = TestSupport.launchHome();
        rows(4, 4, 1);
        assertEquals(R.drawable.tile_prenosale, shadowOf(tile(2, 0).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeWithoutComponentsShowsThePlainPage() throws Exception {
        // A null home gives a pager with a single page and no components container.
        server = HomeProfile.serve("{home:null}");
        home = TestSupport.launchHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
        assertNull(home.findViewById(R.id.totale));
    }

    @Test
    public void customPagesButtonsCallTheHomeHandlers() throws Exception {
        server = HomeProfile.serve("{home:{pagine:'home,custom1,custom2,custom3',componenti:'msgUrg'}}");
        home = TestSupport.launchHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // A limit of 3 keeps all four pages built, so click can find buttons on pages not yet
        // shown.
        pager.setOffscreenPageLimit(3);

        assertNull(click("Cerca nel catalogo"));
        assertEquals(1, searches.size());
        assertEquals("CaptureActivity", click("Scansiona un codice"));
        // The lists button starts nothing; with no lists, it shows an alert with lsNoResults.
        assertNull(click("Le mie liste"));
        assertEquals(home.getString(R.string.lsNoResults), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("ANewsList", click("Notizie"));
        assertEquals("ALocList", click("Biblioteche"));
        assertEquals("ALoginSOL", click("Edicola"));
        assertEquals("ALoginSOL", click("Blog"));
        withText(pager, "Cerca eBook").performClick();
        // The intent is read directly because the value of interest is the NAMEDSEARCH extra, not
        // the started class.
        assertEquals("EBook$TDOC:eBook", shadowOf(home).getNextStartedActivity().getStringExtra("NAMEDSEARCH"));
        assertEquals("https://opac.example.org/", click("Catalogo online"));
        assertEquals("APreferences", click("Impostazioni"));
        assertEquals("ALoginSOL", click("Il mio account"));
        assertEquals("ADemo", click("Realtà aumentata"));
    }

    /**
     * True only if every text is found somewhere under root; with no texts, it returns true.
     */
    private static boolean shows(View root, String... texts) {
        for (String text : texts)
            if (withText(root, text) == null)
                return false;
        return true;
    }

    @Test
    public void componentsAreBuiltInProfileOrderWithTheirContent() throws Exception {
        // Nine components in profile order give nine children in totale. The first four have fixed
        // ids, and the later ones fill in asynchronously.
        server = HomeProfile.serve("{home:{pagine:'home',fab:true,tiles:[],componenti:'msgUrg,comu,tiles,extra1,vet,vet1,"
                + "vetEve,vetEve-1,bac'},buttons:[{url:'https://extra.example.org/',ds:'Catalogo regionale'}]}");
        // Credentials are saved before launch, so the home starts with a user.
        Credentials.save("mario", "rossi123");
        home = TestSupport.launchHome();
        ViewGroup parts = home.findViewById(R.id.totale);
        assertEquals(9, parts.getChildCount());
        int[] fixed = {R.id.messaggio_importante, R.id.area_comunicazioni, R.id.area_tiles, R.id.extrabutton1_container_home};
        for (int i = 0; i < fixed.length; i++)
            assertEquals(fixed[i], parts.getChildAt(i).getId());
        assertTrue(withText(parts, "Sabato 26 dicembre tutte le biblioteche resteranno chiuse.").isShown());
        assertTrue(shows(parts.getChildAt(3), "Catalogo regionale"));
        parts.getChildAt(3).performClick();
        assertEquals("https://extra.example.org/", next(home));

        // Children 1 and 4 to 7 fill in from the server, so the test waits until every expected
        // text is present at once.
        TestSupport.waitFor(() -> shows(parts.getChildAt(1), "2", "Prestito in scadenza")
                && shows(parts.getChildAt(4), "Novità", "Le avventure di Pinocchio", "Collodi, Carlo")
                && shows(parts.getChildAt(5), "I classici", "Se questo è un uomo", "Levi, Primo")
                && shows(parts.getChildAt(6), "Corso di informatica di base", "Gruppo di lettura")
                && shows(parts.getChildAt(7), "Eventi", "Cento anni di fumetto italiano", "Gruppo di lettura"));
        // Both event showcases share one item, but only child 6 has the course, so the two
        // showcase codes load different content.
        assertNull(withText(parts.getChildAt(7), "Corso di informatica di base"));
        // The last component, bac, hosts an FBacheca in homeBachecaRoot.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeBachecaRoot) instanceof FBacheca);
        // With fab set to true, the floating button starts a search.
        home.findViewById(R.id.fab).performClick();
        assertEquals(1, searches.size());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code as text and as its Code 39 barcode, with or without the fiscal code. */
    private static void assertCard(Activity a, String code, boolean fiscalCode) {
        // The card image is read back and compared, on its top row only, with a ZXing Code 39
        // encoding of the same code, one bar per pixel of width.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.card_image)).getDrawable()).getBitmap();
        BitMatrix bars = new Code39Writer().encode(code, BarcodeFormat.CODE_39, bitmap.getWidth(), 1);
        for (int x = 0; x < bitmap.getWidth(); x++)
            assertEquals(bars.get(x, 0), bitmap.getPixel(x, 0) == Color.BLACK);
        assertEquals(code, text(a, R.id.card_code));
        // When the fiscal code is not wanted, its row is gone, not merely empty.
        assertEquals(fiscalCode ? View.VISIBLE : View.GONE, a.findViewById(R.id.codice_fiscale_text).getVisibility());
        if (fiscalCode)
            assertEquals("RSSMRA80A01H501U", text(a, R.id.codice_fiscale_text));
    }

    @Test
    public void cardShowsTheCodeTheProfileSelects() throws Exception {
        server = LibraryServer.start();
        home = TestSupport.launchHome();
        // Before login, the card shows the guest label and no barcode.
        assertEquals("Ospite", text(home, R.id.card_code));
        assertNull(((ImageView) home.findViewById(R.id.card_image)).getDrawable());

        Credentials.save("mario", "rossi123");
        // UserHandler runs in the background, so the test waits until the card shows the user's
        // code and a profile has been stored.
        new UserHandler(home).execute();
        TestSupport.waitFor(() -> "MROSSI".equals(text(home, R.id.card_code)) && Profile.getPreferences().contains("PROFILE"));
        assertCard(home, "MROSSI", true);
        // The card tile is in the second slot of the first row. It opens ATessera, which must show
        // the same card.
        slot(0, 1).getChildAt(0).performClick();
        assertCard(TestSupport.follow(home, ATessera.class), "MROSSI", true);

        // Each pair is a fieldToUse value and the code the card should then show; an empty value
        // selects 0012345678. The open home and a newly built ATessera are both checked.
        for (String[] c : new String[][]{{"altroCodice", "AB123456"}, {"", "0012345678"}}) {
            Profile.getPreferences().edit().putString("PROFILE", "{fieldToUse:'" + c[0] + "',showCodiceFiscale:false}").commit();
            Profile.init(RuntimeEnvironment.getApplication());
            // sendBroadcastSync delivers at once, so the card can be checked right after without
            // waiting.
            LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent("login-event"));
            assertCard(home, c[1], false);
            assertCard(Robolectric.buildActivity(ATessera.class).setup().get(), c[1], false);
        }
    }
}
