/*
 * Reports whether the device has a connected network and, if it does not, can warn the user with a
 * dialog. dialogShown is static and shared by all callers. The non-forced warning therefore
 * appears once per outage, and the next check that finds a connection rearms it.
 */
package it.zalrotia.mylib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import it.zalrotia.mylib.R;
import it.zalrotia.mylib.control.Profile;

/**
 * The state of the device's connection.
 */
public class Network {

    private static boolean dialogShown = false;

    public static boolean checkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean checkStatusWithDialog(Activity activity) {
        return checkStatusWithDialog(activity, true);
    }

    /**
     * Stato della connessione; se assente avvisa l'utente (senza force, una sola volta finché
     * la connessione non torna)
     */
    public static boolean checkStatusWithDialog(Activity activity, boolean force) {
        // Without an activity, the check uses the application from Profile, and no dialog can be
        // shown.
        boolean connected = checkStatus(activity != null ? activity : Profile.getApp());
        if (connected) {
            dialogShown = false;
            return true;
        }
        // A finishing activity gets no dialog and leaves dialogShown unset, so the next non-forced
        // call can still warn.
        if (activity != null && !activity.isFinishing() && (force || !dialogShown)) {
            dialogShown = true;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.attenzione)
                    .setMessage(R.string.noConnection)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
        return false;
    }
}
