/*
 * Holds typed references into one image_showcase_item view tree: a RelativeLayout root with the
 * TextViews autore and titolo and the ImageView copertina. The inflate methods build the tree and
 * pass it to bind. bind resolves the three children in the order autore, copertina, titolo and
 * returns a binding only when all exist. The first missing id aborts with a NullPointerException
 * that names it.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class ImageShowcaseItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView autore;

  @NonNull
  public final ImageView copertina;

  @NonNull
  public final TextView titolo;

  private ImageShowcaseItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView autore,
      @NonNull ImageView copertina, @NonNull TextView titolo) {
    this.rootView = rootView;
    this.autore = autore;
    this.copertina = copertina;
    this.titolo = titolo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageShowcaseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageShowcaseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflated root is returned even when a parent is given. addView
    // then attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.image_showcase_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageShowcaseItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.autore;
      TextView autore = ViewBindings.findChildViewById(rootView, id);
      if (autore == null) {
        break missingId;
      }

      // id tracks the view currently sought. For example, a tree without copertina breaks here
      // with id equal to R.id.copertina, and titolo is not looked up.
      id = R.id.copertina;
      ImageView copertina = ViewBindings.findChildViewById(rootView, id);
      if (copertina == null) {
        break missingId;
      }

      id = R.id.titolo;
      TextView titolo = ViewBindings.findChildViewById(rootView, id);
      if (titolo == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a missing child is reported before
      // any ClassCastException from a root that is not a RelativeLayout.
      return new ImageShowcaseItemBinding((RelativeLayout) rootView, autore, copertina, titolo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
