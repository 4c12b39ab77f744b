/*
 * Binds the tessera layout: a LinearLayout root with a back button, a topBar container and an
 * included section exposed as its own TesseraBodyBinding. bind looks up backButton, then the
 * included view, then topBar. The included view is passed to TesseraBodyBinding.bind before topBar
 * is checked, so the nested binding is built partway through the outer lookups. The outer binding
 * only stores the three results and the root.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class TesseraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Typed as the nested binding, not as a View. Its root is the view found under the
   * includeTessera id.
   */
  @NonNull
  public final TesseraBodyBinding includeTessera;

  @NonNull
  public final RelativeLayout topBar;

  private TesseraBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TesseraBodyBinding includeTessera, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.includeTessera = includeTessera;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TesseraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TesseraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tessera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TesseraBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The included section is first found as a plain View, since only its id is known here; its
      // typed children come from the nested bind call.
      id = R.id.includeTessera;
      View includeTessera = ViewBindings.findChildViewById(rootView, id);
      if (includeTessera == null) {
        break missingId;
      }
      // Runs before topBar is checked. Anything this call throws leaves bind directly and does not
      // pass through the missing-id path below.
      TesseraBodyBinding binding_includeTessera = TesseraBodyBinding.bind(includeTessera);

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new TesseraBinding((LinearLayout) rootView, backButton, binding_includeTessera,
          topBar);
    }
    // Reached only from a failed lookup in the block above; the id is reported by its full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
