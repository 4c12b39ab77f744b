/*
 * Checks the generated view binding classes against the app's real layouts, inflated under the app
 * theme. Each field checked must be the very view its id finds in the binding's root. Bindings
 * whose root carries an id expose that root as a field, and an included layout gets its own nested
 * binding. The second test shows that bind throws NullPointerException naming the full resource
 * name of the first required id it cannot find.
 */
package it.zalrotia.mylib.databinding;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.zalrotia.mylib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * The theme wrapper lets the theme attributes used by the layouts resolve during inflation.
     */
    private final ContextThemeWrapper context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /**
     * Identity is checked, not equality: the field must be the same object that findViewById
     * returns.
     */
    private static void bound(ViewBinding binding, View view, int id) {
        assertSame(view, binding.getRoot().findViewById(id));
    }

    @Test
    public void bindingsInflateAndBindTheirLayouts() {
        LayoutInflater inflater = LayoutInflater.from(context);

        InventoryBinding inventory = InventoryBinding.inflate(inflater);
        bound(inventory, inventory.buttonAzione, R.id.buttonAzione);
        InventoryDetailsBinding details = InventoryDetailsBinding.inflate(inflater);
        bound(details, details.nomeBiblio, R.id.nome_biblio);
        InventoryGroupBinding group = InventoryGroupBinding.inflate(inflater);
        // Here the id belongs to the root itself, so the field and getRoot are one object.
        assertSame(group.getRoot(), group.groupRoot);
        bound(group, group.invArrowright, R.id.inv_arrowright);
        InfouteItemBinding infoute = InfouteItemBinding.inflate(inflater);
        bound(infoute, infoute.biblioStatus, R.id.biblioStatus);
        ImageShowcaseBinding showcase = ImageShowcaseBinding.inflate(inflater);
        bound(showcase, showcase.dsSottotitolo, R.id.ds_sottotitolo);
        ImageShowcaseItemBinding item = ImageShowcaseItemBinding.inflate(inflater);
        bound(item, item.copertina, R.id.copertina);
        HomeShowcaseBinding home = HomeShowcaseBinding.inflate(inflater);
        bound(home, home.homeShowcaseRoot, R.id.homeShowcaseRoot);
        HomeShowcase1Binding home1 = HomeShowcase1Binding.inflate(inflater);
        assertSame(home1.getRoot(), home1.homeShowcaseRoot1);
        HomeShowcase2Binding home2 = HomeShowcase2Binding.inflate(inflater);
        assertSame(home2.getRoot(), home2.homeShowcaseRoot2);
        HomeTileBinding tile = HomeTileBinding.inflate(inflater);
        assertSame(tile.getRoot(), tile.imageButtonTile);
        SuggLocalizationBinding sugg = SuggLocalizationBinding.inflate(inflater);
        bound(sugg, sugg.typeDS, R.id.typeDS);

        TesseraBinding tessera = TesseraBinding.inflate(inflater);
        bound(tessera, tessera.backButton, R.id.backButton);
        // The included layout's root carries the include tag's id, and its children are reached
        // through the nested binding.
        bound(tessera, tessera.includeTessera.getRoot(), R.id.includeTessera);
        bound(tessera, tessera.includeTessera.cardCode, R.id.card_code);
        bound(tessera, tessera.includeTessera.logoHome, R.id.logo_home);
    }

    @Test
    public void bindingFailsOnLayoutMissingARequiredView() {
        // An empty layout fails on card_code first, so that id is the first one checked.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> TesseraBodyBinding.bind(new LinearLayout(context)));
        assertEquals("Missing required view with ID: it.zalrotia.mylib:id/card_code", e.getMessage());

        View body = TesseraBodyBinding.inflate(LayoutInflater.from(context)).getRoot();
        // With every other view present, clearing only logo_home's id makes bind name logo_home.
        body.findViewById(R.id.logo_home).setId(View.NO_ID);
        e = assertThrows(NullPointerException.class, () -> TesseraBodyBinding.bind(body));
        assertEquals("Missing required view with ID: it.zalrotia.mylib:id/logo_home", e.getMessage());
    }
}
