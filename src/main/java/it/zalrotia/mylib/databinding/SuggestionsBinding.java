/*
 * Binds the suggestions layout: a RelativeLayout root with a back button, a FloatingActionButton,
 * the no_sugg text view, the slSuggestionList RecyclerView and the topBar container. inflate
 * builds the view tree and defers to bind. bind resolves the five children in order and builds the
 * binding only if each one is found. The binding only holds the references; this class does not
 * fill the list or set up the buttons.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zalrotia.mylib.R;

public final class SuggestionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView noSugg;

  /**
   * Exposed as found; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView slSuggestionList;

  @NonNull
  public final RelativeLayout topBar;

  private SuggestionsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull FloatingActionButton fab, @NonNull TextView noSugg,
      @NonNull RecyclerView slSuggestionList, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fab = fab;
    this.noSugg = noSugg;
    this.slSuggestionList = slSuggestionList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, and attaching is done by addView afterwards, so
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestionsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Order matters only for which id is reported: if both fab and topBar are absent, checking
    // stops at fab, the second id.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.no_sugg;
      TextView noSugg = ViewBindings.findChildViewById(rootView, id);
      if (noSugg == null) {
        break missingId;
      }

      id = R.id.slSuggestionList;
      RecyclerView slSuggestionList = ViewBindings.findChildViewById(rootView, id);
      if (slSuggestionList == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a RelativeLayout, but only after all
      // five children have been found.
      return new SuggestionsBinding((RelativeLayout) rootView, backButton, fab, noSugg,
          slSuggestionList, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
