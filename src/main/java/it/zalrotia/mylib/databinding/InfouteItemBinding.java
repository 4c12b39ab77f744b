/*
 * Binds the infoute_item layout, a RelativeLayout root with two TextViews, biblioName and
 * biblioStatus, and the LinearLayout biblioNameContainer. Every inflate path ends in bind, which
 * finds each child by id in a fixed sequence. Callers therefore get either a binding whose fields
 * are all non-null or a NullPointerException naming the first id not found.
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

public final class InfouteItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView biblioName;

  @NonNull
  public final LinearLayout biblioNameContainer;

  @NonNull
  public final TextView biblioStatus;

  private InfouteItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView biblioName,
      @NonNull LinearLayout biblioNameContainer, @NonNull TextView biblioStatus) {
    this.rootView = rootView;
    this.biblioName = biblioName;
    this.biblioNameContainer = biblioNameContainer;
    this.biblioStatus = biblioStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfouteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfouteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root while using the parent's
    // layout parameters. addView attaches it only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.infoute_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfouteItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The order of lookups matters only for the message. If both biblioNameContainer and
      // biblioStatus were absent, the error names biblioNameContainer, because the block is left
      // at the first failure.
      id = R.id.biblioName;
      TextView biblioName = ViewBindings.findChildViewById(rootView, id);
      if (biblioName == null) {
        break missingId;
      }

      id = R.id.biblioNameContainer;
      LinearLayout biblioNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (biblioNameContainer == null) {
        break missingId;
      }

      id = R.id.biblioStatus;
      TextView biblioStatus = ViewBindings.findChildViewById(rootView, id);
      if (biblioStatus == null) {
        break missingId;
      }

      return new InfouteItemBinding((RelativeLayout) rootView, biblioName, biblioNameContainer,
          biblioStatus);
    }
    // Reached only through a break, so id always holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
