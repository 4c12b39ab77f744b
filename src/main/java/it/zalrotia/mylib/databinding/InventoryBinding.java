/*
 * Binds the inventory layout: a RelativeLayout root holding a Button, four TextViews and two
 * RelativeLayout containers. inflate produces the view tree and always delegates to bind. bind
 * searches for the seven children by id in a fixed order and constructs the binding only if every
 * one is present. A missing child ends the search at once and is reported by its resource name, so
 * a returned binding never carries a null field.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class InventoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAzione;

  @NonNull
  public final TextView dsAzione;

  @NonNull
  public final TextView dsInv;

  @NonNull
  public final RelativeLayout dsInvContainer;

  @NonNull
  public final TextView dsSezTrans;

  @NonNull
  public final TextView notaSezione;

  @NonNull
  public final RelativeLayout sezioneTransitoriaContainer;

  /**
   * Private, so instances come only from bind, which passes only views it actually found.
   */
  private InventoryBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonAzione,
      @NonNull TextView dsAzione, @NonNull TextView dsInv, @NonNull RelativeLayout dsInvContainer,
      @NonNull TextView dsSezTrans, @NonNull TextView notaSezione,
      @NonNull RelativeLayout sezioneTransitoriaContainer) {
    this.rootView = rootView;
    this.buttonAzione = buttonAzione;
    this.dsAzione = dsAzione;
    this.dsInv = dsInv;
    this.dsInvContainer = dsInvContainer;
    this.dsSezTrans = dsSezTrans;
    this.notaSezione = notaSezione;
    this.sezioneTransitoriaContainer = sezioneTransitoriaContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters, and the inflater does not attach, so the returned root is
    // the layout itself. addView below runs only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before every lookup and acts as the cursor that the error path reads. For
      // example, with dsInv absent, buttonAzione and dsAzione are found, id holds R.id.dsInv at
      // the break, and the four later ids are never searched.
      id = R.id.buttonAzione;
      Button buttonAzione = ViewBindings.findChildViewById(rootView, id);
      if (buttonAzione == null) {
        break missingId;
      }

      id = R.id.dsAzione;
      TextView dsAzione = ViewBindings.findChildViewById(rootView, id);
      if (dsAzione == null) {
        break missingId;
      }

      id = R.id.dsInv;
      TextView dsInv = ViewBindings.findChildViewById(rootView, id);
      if (dsInv == null) {
        break missingId;
      }

      id = R.id.dsInvContainer;
      RelativeLayout dsInvContainer = ViewBindings.findChildViewById(rootView, id);
      if (dsInvContainer == null) {
        break missingId;
      }

      id = R.id.dsSezTrans;
      TextView dsSezTrans = ViewBindings.findChildViewById(rootView, id);
      if (dsSezTrans == null) {
        break missingId;
      }

      id = R.id.notaSezione;
      TextView notaSezione = ViewBindings.findChildViewById(rootView, id);
      if (notaSezione == null) {
        break missingId;
      }

      id = R.id.sezioneTransitoriaContainer;
      RelativeLayout sezioneTransitoriaContainer = ViewBindings.findChildViewById(rootView, id);
      if (sezioneTransitoriaContainer == null) {
        break missingId;
      }

      // The root cast happens last, so a root of another type throws ClassCastException only after
      // all seven children were found.
      return new InventoryBinding((RelativeLayout) rootView, buttonAzione, dsAzione, dsInv,
          dsInvContainer, dsSezTrans, notaSezione, sezioneTransitoriaContainer);
    }
    // The message reads "Missing required view with ID: " followed by the package:type/entry name
    // of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
