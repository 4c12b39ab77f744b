/*
 * Base class for the app's screens. It stores the current activity in a static weak reference on
 * every create and resume, and getWActivity hands that reference out; being weak, it does not keep
 * a destroyed activity alive. scanAction turns a barcode scanner result into an ASearchResult
 * search and expects the arguments an onActivityResult call receives.
 */
package it.zalrotia.mylib.base;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import it.zalrotia.mylib.activities.ASearchResult;

import java.lang.ref.WeakReference;

/**
 * Base of every screen: tracks the activity in front and turns a scanned code into a search.
 */
public class MSActivity extends AppCompatActivity {

    /**
     * Starts out pointing at nothing, so get() returns null until the first activity is created.
     */
    private static WeakReference<Activity> wActivity = new WeakReference<>(null);

    /**
     * The activity last created or resumed.
     */
    public static WeakReference<Activity> getWActivity() {
        return wActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wActivity = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also set on resume, so going back to an earlier screen makes it current again.
        wActivity = new WeakReference<>(this);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Cerca nel catalogo il codice EAN letto dallo scanner
     */
    public void scanAction(int requestCode, int resultCode, Intent intent, Activity activity) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Nothing happens when the result does not belong to the scanner or the scan was cancelled
        // and brought no contents.
        if (scanResult == null || scanResult.getContents() == null)
            return;

        // The search is launched from the activity passed in, which need not be this one.
        Intent searchIntent = new Intent(activity, ASearchResult.class);
        searchIntent.setAction(Intent.ACTION_SEARCH);
        // The "ean:" prefix makes ASearchResult treat the query as a code, keeping it out of
        // recent suggestions and of the stored filter.
        searchIntent.putExtra(SearchManager.QUERY, "ean:" + scanResult.getContents());
        activity.startActivity(searchIntent);
    }
}
