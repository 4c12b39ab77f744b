/*
 * Wraps the home_tile layout, whose whole content is a single ImageButton. bind only casts the
 * given view and stores it twice, as root and as imageButtonTile, and does no child lookup.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.zalrotia.mylib.R;

public final class HomeTileBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton imageButtonTile;

  private HomeTileBinding(@NonNull ImageButton rootView, @NonNull ImageButton imageButtonTile) {
    this.rootView = rootView;
    this.imageButtonTile = imageButtonTile;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout parameters only. The root is attached by addView when asked, so a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.home_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTileBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageButton throws ClassCastException here.
    ImageButton imageButtonTile = (ImageButton) rootView;

    return new HomeTileBinding((ImageButton) rootView, imageButtonTile);
  }
}
