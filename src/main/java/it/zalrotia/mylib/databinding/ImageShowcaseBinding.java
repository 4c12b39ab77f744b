/*
 * Binds the image_showcase layout: a RelativeLayout root with two TextViews, ds and dsSottotitolo,
 * and a LinearLayout named showcase. inflate creates the view tree and delegates to bind. bind
 * looks up the three children by id in declaration order and builds the binding when all are
 * found; otherwise it stops at the first absent one and reports it.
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

public final class ImageShowcaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ds;

  @NonNull
  public final TextView dsSottotitolo;

  @NonNull
  public final LinearLayout showcase;

  private ImageShowcaseBinding(@NonNull RelativeLayout rootView, @NonNull TextView ds,
      @NonNull TextView dsSottotitolo, @NonNull LinearLayout showcase) {
    this.rootView = rootView;
    this.ds = ds;
    this.dsSottotitolo = dsSottotitolo;
    this.showcase = showcase;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the returned view is the layout
    // root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.image_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageShowcaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id at the missing view's id. With ds
      // present but ds_sottotitolo absent, the error names ds_sottotitolo and showcase is never
      // searched.
      id = R.id.ds;
      TextView ds = ViewBindings.findChildViewById(rootView, id);
      if (ds == null) {
        break missingId;
      }

      id = R.id.ds_sottotitolo;
      TextView dsSottotitolo = ViewBindings.findChildViewById(rootView, id);
      if (dsSottotitolo == null) {
        break missingId;
      }

      id = R.id.showcase;
      LinearLayout showcase = ViewBindings.findChildViewById(rootView, id);
      if (showcase == null) {
        break missingId;
      }

      return new ImageShowcaseBinding((RelativeLayout) rootView, ds, dsSottotitolo, showcase);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
