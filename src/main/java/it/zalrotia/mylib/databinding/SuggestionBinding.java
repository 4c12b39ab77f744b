/*
 * Binds the suggestion layout: a RelativeLayout root with the suggGroup LinearLayout and seventeen
 * text views. Eight of those are value views, each with a matching Label view, and suggTitolo has
 * no label. Callers inflate through either inflate overload or bind an existing root. Both paths
 * end in bind, which resolves the eighteen children in a fixed order and builds the binding only
 * when all are present. The binding keeps nothing beyond these references, so one instance stays
 * tied to one inflated view tree.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class SuggestionBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to that class; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each value field has a separate Label field. They are independent views, so setting text or
   * visibility on one leaves the other as it was.
   */
  @NonNull
  public final TextView suggAnno;

  @NonNull
  public final TextView suggAnnoLabel;

  @NonNull
  public final TextView suggAutore;

  @NonNull
  public final TextView suggAutoreLabel;

  @NonNull
  public final TextView suggData;

  @NonNull
  public final TextView suggDataLabel;

  @NonNull
  public final TextView suggEditore;

  @NonNull
  public final TextView suggEditoreLabel;

  /**
   * The only child bound as a LinearLayout rather than a TextView. bind throws ClassCastException
   * if the view with this id is of another class.
   */
  @NonNull
  public final LinearLayout suggGroup;

  @NonNull
  public final TextView suggNotaBibliotecario;

  @NonNull
  public final TextView suggNotaBibliotecarioLabel;

  @NonNull
  public final TextView suggNoteUtente;

  @NonNull
  public final TextView suggNoteUtenteLabel;

  @NonNull
  public final TextView suggPrezzo;

  @NonNull
  public final TextView suggPrezzoLabel;

  @NonNull
  public final TextView suggStatoDS;

  @NonNull
  public final TextView suggStatoDSLabel;

  /**
   * The one value view with no Label counterpart among the fields.
   */
  @NonNull
  public final TextView suggTitolo;

  /**
   * Private, so instances come only from bind, after every argument has been found; it only stores
   * references.
   */
  private SuggestionBinding(@NonNull RelativeLayout rootView, @NonNull TextView suggAnno,
      @NonNull TextView suggAnnoLabel, @NonNull TextView suggAutore,
      @NonNull TextView suggAutoreLabel, @NonNull TextView suggData, @NonNull TextView suggDataLabel,
      @NonNull TextView suggEditore, @NonNull TextView suggEditoreLabel,
      @NonNull LinearLayout suggGroup, @NonNull TextView suggNotaBibliotecario,
      @NonNull TextView suggNotaBibliotecarioLabel, @NonNull TextView suggNoteUtente,
      @NonNull TextView suggNoteUtenteLabel, @NonNull TextView suggPrezzo,
      @NonNull TextView suggPrezzoLabel, @NonNull TextView suggStatoDS,
      @NonNull TextView suggStatoDSLabel, @NonNull TextView suggTitolo) {
    this.rootView = rootView;
    this.suggAnno = suggAnno;
    this.suggAnnoLabel = suggAnnoLabel;
    this.suggAutore = suggAutore;
    this.suggAutoreLabel = suggAutoreLabel;
    this.suggData = suggData;
    this.suggDataLabel = suggDataLabel;
    this.suggEditore = suggEditore;
    this.suggEditoreLabel = suggEditoreLabel;
    this.suggGroup = suggGroup;
    this.suggNotaBibliotecario = suggNotaBibliotecario;
    this.suggNotaBibliotecarioLabel = suggNotaBibliotecarioLabel;
    this.suggNoteUtente = suggNoteUtente;
    this.suggNoteUtenteLabel = suggNoteUtenteLabel;
    this.suggPrezzo = suggPrezzo;
    this.suggPrezzoLabel = suggPrezzoLabel;
    this.suggStatoDS = suggStatoDS;
    this.suggStatoDSLabel = suggStatoDSLabel;
    this.suggTitolo = suggTitolo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root gets no layout parameters from a
   * container until the caller adds it somewhere.
   */
  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; attaching is done afterwards by addView. A null
   * parent with attachToParent true therefore fails at addView.
   */
  @NonNull
  public static SuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first absent child with a NullPointerException naming it, and only otherwise
   * returns a binding.
   */
  @NonNull
  public static SuggestionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Checking stops at the first gap. For example, if suggData, the fifth id, is absent, the
    // thirteen ids after it are never looked up, and only suggData appears in the message.
    missingId: {
      id = R.id.suggAnno;
      TextView suggAnno = ViewBindings.findChildViewById(rootView, id);
      if (suggAnno == null) {
        break missingId;
      }

      id = R.id.suggAnnoLabel;
      TextView suggAnnoLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggAnnoLabel == null) {
        break missingId;
      }

      id = R.id.suggAutore;
      TextView suggAutore = ViewBindings.findChildViewById(rootView, id);
      if (suggAutore == null) {
        break missingId;
      }

      id = R.id.suggAutoreLabel;
      TextView suggAutoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggAutoreLabel == null) {
        break missingId;
      }

      id = R.id.suggData;
      TextView suggData = ViewBindings.findChildViewById(rootView, id);
      if (suggData == null) {
        break missingId;
      }

      id = R.id.suggDataLabel;
      TextView suggDataLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggDataLabel == null) {
        break missingId;
      }

      id = R.id.suggEditore;
      TextView suggEditore = ViewBindings.findChildViewById(rootView, id);
      if (suggEditore == null) {
        break missingId;
      }

      id = R.id.suggEditoreLabel;
      TextView suggEditoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggEditoreLabel == null) {
        break missingId;
      }

      id = R.id.suggGroup;
      LinearLayout suggGroup = ViewBindings.findChildViewById(rootView, id);
      if (suggGroup == null) {
        break missingId;
      }

      id = R.id.suggNotaBibliotecario;
      TextView suggNotaBibliotecario = ViewBindings.findChildViewById(rootView, id);
      if (suggNotaBibliotecario == null) {
        break missingId;
      }

      id = R.id.suggNotaBibliotecarioLabel;
      TextView suggNotaBibliotecarioLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggNotaBibliotecarioLabel == null) {
        break missingId;
      }

      id = R.id.suggNoteUtente;
      TextView suggNoteUtente = ViewBindings.findChildViewById(rootView, id);
      if (suggNoteUtente == null) {
        break missingId;
      }

      id = R.id.suggNoteUtenteLabel;
      TextView suggNoteUtenteLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggNoteUtenteLabel == null) {
        break missingId;
      }

      id = R.id.suggPrezzo;
      TextView suggPrezzo = ViewBindings.findChildViewById(rootView, id);
      if (suggPrezzo == null) {
        break missingId;
      }

      id = R.id.suggPrezzoLabel;
      TextView suggPrezzoLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggPrezzoLabel == null) {
        break missingId;
      }

      id = R.id.suggStatoDS;
      TextView suggStatoDS = ViewBindings.findChildViewById(rootView, id);
      if (suggStatoDS == null) {
        break missingId;
      }

      id = R.id.suggStatoDSLabel;
      TextView suggStatoDSLabel = ViewBindings.findChildViewById(rootView, id);
      if (suggStatoDSLabel == null) {
        break missingId;
      }

      id = R.id.suggTitolo;
      TextView suggTitolo = ViewBindings.findChildViewById(rootView, id);
      if (suggTitolo == null) {
        break missingId;
      }

      // The root cast comes only after all eighteen lookups succeed, so a root that is not a
      // RelativeLayout surfaces as ClassCastException only when every child exists.
      return new SuggestionBinding((RelativeLayout) rootView, suggAnno, suggAnnoLabel, suggAutore,
          suggAutoreLabel, suggData, suggDataLabel, suggEditore, suggEditoreLabel, suggGroup,
          suggNotaBibliotecario, suggNotaBibliotecarioLabel, suggNoteUtente, suggNoteUtenteLabel,
          suggPrezzo, suggPrezzoLabel, suggStatoDS, suggStatoDSLabel, suggTitolo);
    }
    // The failing id is turned into its package:type/entry name so the message identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
