/*
 * Holds typed references to the views of the sugg_insert layout, so callers can reach each widget
 * without doing their own lookups. A caller either inflates the layout through one of the inflate
 * overloads, which end by calling bind, or passes an already-inflated root straight to bind. bind
 * looks up twenty child views in a fixed order. Only when every lookup succeeds does it hand them,
 * with the root, to the private constructor, which just stores them. Construction is
 * all-or-nothing: one absent view throws, and no binding is returned.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class SuggInsertBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is typed LinearLayout because bind casts
   * the root it receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is assigned once in the constructor and never replaced, so it keeps
   * pointing at the same view for the binding's lifetime. It is non-null because bind constructs
   * only after all lookups have found a view.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton eliminaSuggerimento;

  @NonNull
  public final TextView searchContext;

  @NonNull
  public final ImageButton searchEDSButton;

  @NonNull
  public final EditText suggAnnoEdit;

  @NonNull
  public final EditText suggAutoreEdit;

  @NonNull
  public final Button suggBiblioteca;

  @NonNull
  public final TextView suggBibliotecaText;

  @NonNull
  public final Button suggCancel;

  @NonNull
  public final EditText suggEditoreEdit;

  @NonNull
  public final TextView suggHidden;

  @NonNull
  public final Button suggInsert;

  @NonNull
  public final EditText suggNoteUtenteEdit;

  @NonNull
  public final EditText suggPrezzoEdit;

  @NonNull
  public final EditText suggTitoloEdit;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleClassic;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final RelativeLayout topBar;

  /**
   * Private, so instances come only from bind, which has already ruled out null arguments. It
   * assigns references and does no checking of its own.
   */
  private SuggInsertBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout01,
      @NonNull ImageButton backButton, @NonNull ImageButton eliminaSuggerimento,
      @NonNull TextView searchContext, @NonNull ImageButton searchEDSButton,
      @NonNull EditText suggAnnoEdit, @NonNull EditText suggAutoreEdit,
      @NonNull Button suggBiblioteca, @NonNull TextView suggBibliotecaText,
      @NonNull Button suggCancel, @NonNull EditText suggEditoreEdit, @NonNull TextView suggHidden,
      @NonNull Button suggInsert, @NonNull EditText suggNoteUtenteEdit,
      @NonNull EditText suggPrezzoEdit, @NonNull EditText suggTitoloEdit, @NonNull TextView title,
      @NonNull TextView titleClassic, @NonNull RelativeLayout titleContainer,
      @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.backButton = backButton;
    this.eliminaSuggerimento = eliminaSuggerimento;
    this.searchContext = searchContext;
    this.searchEDSButton = searchEDSButton;
    this.suggAnnoEdit = suggAnnoEdit;
    this.suggAutoreEdit = suggAutoreEdit;
    this.suggBiblioteca = suggBiblioteca;
    this.suggBibliotecaText = suggBibliotecaText;
    this.suggCancel = suggCancel;
    this.suggEditoreEdit = suggEditoreEdit;
    this.suggHidden = suggHidden;
    this.suggInsert = suggInsert;
    this.suggNoteUtenteEdit = suggNoteUtenteEdit;
    this.suggPrezzoEdit = suggPrezzoEdit;
    this.suggTitoloEdit = suggTitoloEdit;
    this.title = title;
    this.titleClassic = titleClassic;
    this.titleContainer = titleContainer;
    this.topBar = topBar;
  }

  /**
   * Returns the same root that was passed to bind. When inflate ran without attaching, this root
   * is the view the caller must add to a parent or window itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no
   * container to build layout parameters from, so the root's layout_ attributes are not turned
   * into parameters here.
   */
  @NonNull
  public static SuggInsertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout parameters, and
   * attaching happens afterwards through addView. The parent must therefore be non-null whenever
   * attachToParent is true, or addView fails with a NullPointerException.
   */
  @NonNull
  public static SuggInsertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sugg_insert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a required view is missing the exception
    // comes from here while the root is already inside the parent.
    return bind(root);
  }

  /**
   * Each lookup's generic result is cast to the declared local type, so a view found under the
   * right id but of another class raises ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static SuggInsertBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labelled block sends every failed lookup to the single error path below, with id still
    // holding the id that failed; the only normal exit is the return inside the block. Example: if
    // both suggCancel and topBar are absent, checking stops at suggCancel, the tenth id, and only
    // that name is reported.
    missingId: {
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.elimina_suggerimento;
      ImageButton eliminaSuggerimento = ViewBindings.findChildViewById(rootView, id);
      if (eliminaSuggerimento == null) {
        break missingId;
      }

      id = R.id.search_context;
      TextView searchContext = ViewBindings.findChildViewById(rootView, id);
      if (searchContext == null) {
        break missingId;
      }

      id = R.id.searchEDSButton;
      ImageButton searchEDSButton = ViewBindings.findChildViewById(rootView, id);
      if (searchEDSButton == null) {
        break missingId;
      }

      id = R.id.suggAnnoEdit;
      EditText suggAnnoEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggAnnoEdit == null) {
        break missingId;
      }

      id = R.id.suggAutoreEdit;
      EditText suggAutoreEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggAutoreEdit == null) {
        break missingId;
      }

      id = R.id.suggBiblioteca;
      Button suggBiblioteca = ViewBindings.findChildViewById(rootView, id);
      if (suggBiblioteca == null) {
        break missingId;
      }

      id = R.id.suggBibliotecaText;
      TextView suggBibliotecaText = ViewBindings.findChildViewById(rootView, id);
      if (suggBibliotecaText == null) {
        break missingId;
      }

      id = R.id.suggCancel;
      Button suggCancel = ViewBindings.findChildViewById(rootView, id);
      if (suggCancel == null) {
        break missingId;
      }

      id = R.id.suggEditoreEdit;
      EditText suggEditoreEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggEditoreEdit == null) {
        break missingId;
      }

      id = R.id.suggHidden;
      TextView suggHidden = ViewBindings.findChildViewById(rootView, id);
      if (suggHidden == null) {
        break missingId;
      }

      id = R.id.suggInsert;
      Button suggInsert = ViewBindings.findChildViewById(rootView, id);
      if (suggInsert == null) {
        break missingId;
      }

      id = R.id.suggNoteUtenteEdit;
      EditText suggNoteUtenteEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggNoteUtenteEdit == null) {
        break missingId;
      }

      id = R.id.suggPrezzoEdit;
      EditText suggPrezzoEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggPrezzoEdit == null) {
        break missingId;
      }

      id = R.id.suggTitoloEdit;
      EditText suggTitoloEdit = ViewBindings.findChildViewById(rootView, id);
      if (suggTitoloEdit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_classic;
      TextView titleClassic = ViewBindings.findChildViewById(rootView, id);
      if (titleClassic == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. The root cast comes after the lookups,
      // so a root that is not a LinearLayout shows up as ClassCastException only when every child
      // is present.
      return new SuggInsertBinding((LinearLayout) rootView, LinearLayout01, backButton,
          eliminaSuggerimento, searchContext, searchEDSButton, suggAnnoEdit, suggAutoreEdit,
          suggBiblioteca, suggBibliotecaText, suggCancel, suggEditoreEdit, suggHidden, suggInsert,
          suggNoteUtenteEdit, suggPrezzoEdit, suggTitoloEdit, title, titleClassic, titleContainer,
          topBar);
    }
    // getResourceName turns the numeric id into its full name, in package:type/entry form, so the
    // message ends with something like id/suggCancel instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
