/*
 * Binds the suggestions_locs layout: a LinearLayout root with the locDS text view and the sugList
 * RecyclerView. Both inflate overloads end in bind. bind looks up locDS first, then sugList, and
 * builds the binding only when both exist; otherwise it throws, naming the first absent id.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class SuggestionsLocsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView locDS;

  @NonNull
  public final RecyclerView sugList;

  private SuggestionsLocsBinding(@NonNull LinearLayout rootView, @NonNull TextView locDS,
      @NonNull RecyclerView sugList) {
    this.rootView = rootView;
    this.locDS = locDS;
    this.sugList = sugList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionsLocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestionsLocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView does so afterwards, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.suggestions_locs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionsLocsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // If both views are absent, only locDS is reported, because the lookup stops there.
    missingId: {
      id = R.id.locDS;
      TextView locDS = ViewBindings.findChildViewById(rootView, id);
      if (locDS == null) {
        break missingId;
      }

      id = R.id.sugList;
      RecyclerView sugList = ViewBindings.findChildViewById(rootView, id);
      if (sugList == null) {
        break missingId;
      }

      // The root cast runs last, so a root of the wrong class gives ClassCastException only when
      // both children were found.
      return new SuggestionsLocsBinding((LinearLayout) rootView, locDS, sugList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
