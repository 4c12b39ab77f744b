/*
 * Binds the inventory_details layout, whose root is a LinearLayout, exposing two ImageButtons, a
 * ListView, three TextViews and a RelativeLayout named topBar. inflate produces the tree and
 * passes it to bind. bind finds the seven children by id one after another and builds the binding
 * only when all exist. The first id not found stops the search and becomes a NullPointerException
 * message, so no field of a returned binding is null.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class InventoryDetailsBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, unlike the RelativeLayout roots of the other bindings, and
   * getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView collocazione;

  @NonNull
  public final ImageButton goToLocs;

  @NonNull
  public final ListView listInventory;

  @NonNull
  public final TextView nomeBiblio;

  @NonNull
  public final TextView sintesi;

  @NonNull
  public final RelativeLayout topBar;

  private InventoryDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView collocazione, @NonNull ImageButton goToLocs,
      @NonNull ListView listInventory, @NonNull TextView nomeBiblio, @NonNull TextView sintesi,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.collocazione = collocazione;
    this.goToLocs = goToLocs;
    this.listInventory = listInventory;
    this.nomeBiblio = nomeBiblio;
    this.sintesi = sintesi;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root while the parent's
    // layout parameters still apply. addView attaches it only on request and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.inventory_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoryDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id records which view is being sought. If, say, listInventory is missing, then backButton,
      // collocazione and goToLocs have been found, id is R.id.listInventory at the break, and
      // nome_biblio, sintesi and topBar are skipped.
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.collocazione;
      TextView collocazione = ViewBindings.findChildViewById(rootView, id);
      if (collocazione == null) {
        break missingId;
      }

      id = R.id.goToLocs;
      ImageButton goToLocs = ViewBindings.findChildViewById(rootView, id);
      if (goToLocs == null) {
        break missingId;
      }

      id = R.id.listInventory;
      ListView listInventory = ViewBindings.findChildViewById(rootView, id);
      if (listInventory == null) {
        break missingId;
      }

      // The field nomeBiblio is found under the resource id nome_biblio.
      id = R.id.nome_biblio;
      TextView nomeBiblio = ViewBindings.findChildViewById(rootView, id);
      if (nomeBiblio == null) {
        break missingId;
      }

      id = R.id.sintesi;
      TextView sintesi = ViewBindings.findChildViewById(rootView, id);
      if (sintesi == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException after the
      // children were found.
      return new InventoryDetailsBinding((LinearLayout) rootView, backButton, collocazione,
          goToLocs, listInventory, nomeBiblio, sintesi, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
