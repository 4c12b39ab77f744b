/*
 * Binds the sugg_localization layout, whose only required child is the typeDS text view, and
 * returns it together with the LinearLayout root. Both inflate overloads end in bind. bind checks
 * that one view and throws if it is absent, so a returned binding always has typeDS set.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class SuggLocalizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView typeDS;

  private SuggLocalizationBinding(@NonNull LinearLayout rootView, @NonNull TextView typeDS) {
    this.rootView = rootView;
    this.typeDS = typeDS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggLocalizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggLocalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sugg_localization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggLocalizationBinding bind(@NonNull View rootView) {
    // With only one lookup, no labelled block is needed; the failing id is reported directly, by
    // its full package:type/entry name.
    int id = R.id.typeDS;
    TextView typeDS = ViewBindings.findChildViewById(rootView, id);
    if (typeDS == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root passed in is not a LinearLayout.
    return new SuggLocalizationBinding((LinearLayout) rootView, typeDS);
  }
}
