/*
 * Wraps the view tree of the home_showcase1 layout, whose root is a RelativeLayout, in a typed
 * holder. Both inflate overloads end in bind, so every instance is built there. bind looks up no
 * children, because the only exposed view is the root itself.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.zalrotia.mylib.R;

public final class HomeShowcase1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView: bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final RelativeLayout homeShowcaseRoot1;

  private HomeShowcase1Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout homeShowcaseRoot1) {
    this.rootView = rootView;
    this.homeShowcaseRoot1 = homeShowcaseRoot1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeShowcase1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeShowcase1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply. Attachment is left to addView so
    // the method returns the inflated root rather than the parent, and attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.home_showcase1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeShowcase1Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout homeShowcaseRoot1 = (RelativeLayout) rootView;

    return new HomeShowcase1Binding((RelativeLayout) rootView, homeShowcaseRoot1);
  }
}
