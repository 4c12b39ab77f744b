/*
 * Binds the inventory_group layout: a RelativeLayout root with two ImageViews, groupDispo and
 * invArrowright, and a TextView, groupDs. bind looks up the children by id in order and builds the
 * binding when all are present; otherwise it throws a NullPointerException naming the first
 * missing id. groupRoot is not looked up but taken from the root itself.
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

public final class InventoryGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView groupDispo;

  @NonNull
  public final TextView groupDs;

  /**
   * The same object as rootView: bind stores the cast root in both fields.
   */
  @NonNull
  public final RelativeLayout groupRoot;

  @NonNull
  public final ImageView invArrowright;

  private InventoryGroupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView groupDispo,
      @NonNull TextView groupDs, @NonNull RelativeLayout groupRoot,
      @NonNull ImageView invArrowright) {
    this.rootView = rootView;
    this.groupDispo = groupDispo;
    this.groupDs = groupDs;
    this.groupRoot = groupRoot;
    this.invArrowright = invArrowright;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. Attachment happens through addView when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.inventory_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoryGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.groupDispo;
      ImageView groupDispo = ViewBindings.findChildViewById(rootView, id);
      if (groupDispo == null) {
        break missingId;
      }

      id = R.id.groupDs;
      TextView groupDs = ViewBindings.findChildViewById(rootView, id);
      if (groupDs == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps R.id.groupDs and this step cannot break. A root that
      // is not a RelativeLayout throws ClassCastException before invArrowright is searched.
      RelativeLayout groupRoot = (RelativeLayout) rootView;

      // A break here reports inv_arrowright, for example when groupDispo and groupDs exist but the
      // arrow image is absent.
      id = R.id.inv_arrowright;
      ImageView invArrowright = ViewBindings.findChildViewById(rootView, id);
      if (invArrowright == null) {
        break missingId;
      }

      return new InventoryGroupBinding((RelativeLayout) rootView, groupDispo, groupDs, groupRoot,
          invArrowright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
