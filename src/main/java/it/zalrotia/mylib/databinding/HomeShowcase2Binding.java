/*
 * Wraps the view tree of the home_showcase2 layout, rooted in a RelativeLayout. Each inflate
 * overload funnels into bind, which only casts the given view. Because the sole named view is the
 * root, bind has no child ids to search and no missing-view error path.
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

public final class HomeShowcase2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Points at the same RelativeLayout as rootView, since bind stores the cast root twice.
   */
  @NonNull
  public final RelativeLayout homeShowcaseRoot2;

  private HomeShowcase2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout homeShowcaseRoot2) {
    this.rootView = rootView;
    this.homeShowcaseRoot2 = homeShowcaseRoot2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeShowcase2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeShowcase2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the layout root with the parent's layout parameters.
    // Attaching happens through addView only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.home_showcase2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeShowcase2Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout homeShowcaseRoot2 = (RelativeLayout) rootView;

    return new HomeShowcase2Binding((RelativeLayout) rootView, homeShowcaseRoot2);
  }
}
