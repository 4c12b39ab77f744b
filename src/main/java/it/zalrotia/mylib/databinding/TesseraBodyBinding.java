/*
 * Holds typed references to the card layout's root and its five child views, each found once by id
 * so callers read them as fields. inflate builds the layout and passes it to bind. bind looks up
 * each id in turn and throws at the first one missing, naming its resource.
 */
package it.zalrotia.mylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.zalrotia.mylib.R;

public final class TesseraBodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardCode;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final ImageView codiceFiscaleImage;

  @NonNull
  public final TextView codiceFiscaleText;

  @NonNull
  public final ImageView logoHome;

  /**
   * The constructor is private, so every instance comes from bind, which has already checked that
   * each view exists.
   */
  private TesseraBodyBinding(@NonNull LinearLayout rootView, @NonNull TextView cardCode,
      @NonNull ImageView cardImage, @NonNull ImageView codiceFiscaleImage,
      @NonNull TextView codiceFiscaleText, @NonNull ImageView logoHome) {
    this.rootView = rootView;
    this.cardCode = cardCode;
    this.cardImage = cardImage;
    this.codiceFiscaleImage = codiceFiscaleImage;
    this.codiceFiscaleText = codiceFiscaleText;
    this.logoHome = logoHome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TesseraBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TesseraBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and attaching happens by hand afterwards. That
    // step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tessera_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TesseraBodyBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the missing view.
    int id;
    // The labelled block lets each failed lookup jump straight to the error and skip the remaining
    // lookups.
    missingId: {
      id = R.id.card_code;
      TextView cardCode = ViewBindings.findChildViewById(rootView, id);
      if (cardCode == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.codice_fiscale_image;
      ImageView codiceFiscaleImage = ViewBindings.findChildViewById(rootView, id);
      if (codiceFiscaleImage == null) {
        break missingId;
      }

      id = R.id.codice_fiscale_text;
      TextView codiceFiscaleText = ViewBindings.findChildViewById(rootView, id);
      if (codiceFiscaleText == null) {
        break missingId;
      }

      id = R.id.logo_home;
      ImageView logoHome = ViewBindings.findChildViewById(rootView, id);
      if (logoHome == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a LinearLayout; any other root throws
      // ClassCastException.
      return new TesseraBodyBinding((LinearLayout) rootView, cardCode, cardImage,
          codiceFiscaleImage, codiceFiscaleText, logoHome);
    }
    // For example, if the logo view is absent, the message ends with the full resource name of
    // logo_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
