/*
 * Shows the user's library card and a logo. Card values are read from the Profile session
 * preferences. When Credentials.hold() is true, Profile.fieldToUse() picks one value: the
 * alternate code, the username code, or otherwise the card number. That value is shown as text and
 * as a Code 39 barcode from encodeAsBitmap, with an optional second barcode for the codice
 * fiscale; otherwise the card views are cleared. The logo is then loaded separately from Firebase
 * Storage through Glide, with the bundled logo used while loading and on failure.
 */
package it.zalrotia.mylib.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.Profile;

public class ATessera extends MSActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tessera);

            // Every read uses "" as the default, so a missing key yields an empty string, never
            // null.
            SharedPreferences session = Profile.getSession();
            String altroCodice = session.getString("user_card_altrocodice", "");
            String codiceFiscale = session.getString("user_codice_fiscale", "");
            session.getString("user_card_name", "");
            String userCode = session.getString("user_card_code", "");
            String userNumberMS = session.getString("user_card_number", "");

            if (Credentials.hold()) {
                session.getString("user_name_displayed", "");

                // Text and barcode use the same three-way choice, so the label always matches the
                // encoded value. For example, "username" shows and encodes user_card_code.
                if (Profile.fieldToUse().equals("altroCodice")) {
                    ((TextView) findViewById(R.id.card_code)).setText(altroCodice);
                } else if (Profile.fieldToUse().equals("username")) {
                    ((TextView) findViewById(R.id.card_code)).setText(userCode);
                } else {
                    ((TextView) findViewById(R.id.card_code)).setText(userNumberMS);
                }

                ImageView im = findViewById(R.id.card_image);
                Bitmap bm;
                if (Profile.fieldToUse().equals("altroCodice")) {
                    bm = encodeAsBitmap(altroCodice);
                } else if (Profile.fieldToUse().equals("username")) {
                    bm = encodeAsBitmap(userCode);
                } else {
                    bm = encodeAsBitmap(userNumberMS);
                }
                // A null bitmap, returned when encoding throws (for example for characters Code 39
                // cannot encode), leaves the ImageView unchanged.
                if (bm != null) {
                    im.setImageBitmap(bm);
                }

                // Gestione codice fiscale
                if (codiceFiscale != null && !codiceFiscale.isEmpty() && Profile.showCodiceFiscale()) {
                    // The second barcode is built with the same encoder and screen-based size as
                    // the card barcode.
                    ImageView imCf = findViewById(R.id.codice_fiscale_image);
                    TextView tvCf = findViewById(R.id.codice_fiscale_text);

                    tvCf.setText(codiceFiscale);

                    Bitmap bmCf = encodeAsBitmap(codiceFiscale);
                    if (bmCf != null) {
                        imCf.setImageBitmap(bmCf);
                    }

                    // Both views are made visible only after the text and image are set; in every
                    // other case both are hidden.
                    findViewById(R.id.codice_fiscale_image).setVisibility(View.VISIBLE);
                    findViewById(R.id.codice_fiscale_text).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.codice_fiscale_image).setVisibility(View.GONE);
                    findViewById(R.id.codice_fiscale_text).setVisibility(View.GONE);
                }
            } else {
                // Resetta la barcode image
                ((TextView) findViewById(R.id.card_code)).setText(null);
                ((ImageView) findViewById(R.id.card_image)).setImageDrawable(null);

                // Resetta anche codice fiscale
                findViewById(R.id.codice_fiscale_image).setVisibility(View.GONE);
                findViewById(R.id.codice_fiscale_text).setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            // Only a NullPointerException is caught here; views updated before it keep their
            // state, and the logo section below still runs.
            e.printStackTrace();
        }

        try {
            // The storage path is prefixed with the app's package name, so each package reads its
            // own logo object.
            ImageView logo_home = (ImageView) findView(R.id.logo_home);
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference(getApplicationContext()
                    .getPackageName() + "/images/logo_home.png");

            logo_home.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logo_home.setAdjustViewBounds(true);
            // Carica l'immagine con Glide
            Glide.with(this)
                    .load(storageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                     .placeholder(R.drawable.loadingsmall)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // Shows the bundled logo as soon as loading starts, in place of the
                            // loadingsmall placeholder that Glide passes in and this method
                            // ignores.
                            logo_home.setImageResource(R.drawable.logo_home);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The scale settings are applied again together with the new drawable.
                            logo_home.setImageDrawable(resource);
                            logo_home.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            logo_home.setAdjustViewBounds(true);
                        }

                        // Left empty, so the view keeps whatever drawable it last showed when the
                        // request is cleared.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }


                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // In caso di errore mostra il logo predefinito
                            logo_home.setImageResource(R.drawable.logo_home);
                        }

                    });

        } catch (Exception e) {
            // Any exception while setting up the request, such as FirebaseStorage.getInstance
            // failing, is logged at debug level. The logo then stays as the layout defines it.
            Log.d("Firebase Storage", "Storage not configured");
        }
    }

    /**
     * Requests a Code 39 matrix 10/9 of the screen width wide and a third of it high; a
     * 1080-pixel-wide screen gives 1200 by 360. The matrix is then read back for its actual size
     * rather than assuming the requested one. Each set module becomes a black pixel and every
     * other pixel white, in a row-major array.
     */
    public Bitmap encodeAsBitmap(String contents) {
        try {
            // Prende la larghezza dello schermo
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            Code39Writer writer = new Code39Writer();
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.CODE_39, point.x * 10 / 9, point.x / 3, null);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Row offset y*width matches the stride later passed to setPixels, so row 2 of a
                // 1200-wide matrix starts at index 2400.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any failure is logged and turned into null, which both callers check before setting
            // the image.
            Log.e("Tessera", "Errore generazione immagine tessera", e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lets a view click trigger the same path as the system back key.
     */
    public void doBack(View view) {
        onBackPressed();
    }
}
