/*
 * Binds the home_showcase layout, a RelativeLayout root holding a LinearLayout and a ScrollView
 * that are found by id. The inflate overloads create the tree and hand its root to bind. bind
 * resolves both children in a fixed order, then either returns a binding that holds them or throws
 * an exception naming the first id it could not find.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class HomeShowcaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout homeShowcaseRoot;

  @NonNull
  public final ScrollView scrollViewShowcase;

  private HomeShowcaseBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout homeShowcaseRoot, @NonNull ScrollView scrollViewShowcase) {
    this.rootView = rootView;
    this.homeShowcaseRoot = homeShowcaseRoot;
    this.scrollViewShowcase = scrollViewShowcase;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeShowcaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeShowcaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout parameters apply, while false keeps the returned view the
    // inflated root. Attaching is left to addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.home_showcase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeShowcaseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed. For
      // example, if scrollViewShowcase is absent, id equals R.id.scrollViewShowcase when the
      // message is built.
      id = R.id.homeShowcaseRoot;
      LinearLayout homeShowcaseRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeShowcaseRoot == null) {
        break missingId;
      }

      id = R.id.scrollViewShowcase;
      ScrollView scrollViewShowcase = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewShowcase == null) {
        break missingId;
      }

      // The root is cast only after both children were found, so a root of another type throws
      // ClassCastException at this point.
      return new HomeShowcaseBinding((RelativeLayout) rootView, homeShowcaseRoot,
          scrollViewShowcase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
