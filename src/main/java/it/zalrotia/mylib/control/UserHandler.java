/*
 * Fetches the signed-in user's profile from the server in the background, saves it into the
 * session preferences and, on success, announces it with a local "login-event" broadcast.
 * onPreExecute cancels the task when Network.checkStatusWithDialog reports no connection.
 * doInBackground builds an infoUser query, lets Credentials.get add to it and sends it through
 * Interactor.getNewSSL. Its return value, the display name or null, decides in onPostExecute
 * whether the library data is merged and the broadcast is sent.
 */
package it.zalrotia.mylib.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.interactor.Interactor;
import it.zalrotia.mylib.util.Network;

import org.json.JSONObject;

public class UserHandler extends AsyncTask<Void, Void, String> {
	private Activity activity;
	private Dialog dialog;
	
	public UserHandler(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so no
		// login-event is sent.
		if(!Network.checkStatusWithDialog(activity))
			this.cancel(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		
		SharedPreferences prefs = getPreferences();
		
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("ac", "infoUser");
		
		// When Credentials.get returns false, no request is made and the task ends with null.
		if(!Credentials.get(builder))
			return null;
		
		Response result = Interactor.getNewSSL(builder, this.activity);
		if(result != null)
		{
			try {
				if(result instanceof KOResponse)
				{
					SLog.e("JSON Error " + result.getReturnCode());
					// A KO response whose content has no ERROR object or CD string throws here and
					// is caught below, which also gives null. Only the code
					// error.authentication.ko clears the stored credentials.
					String cod = result.getContent().getJSONObject("ERROR").getString("CD");
					
					if(cod.equals("error.authentication.ko"))
						Credentials.reset(AHome.activity);
					
					return null;
				}
			} catch (Exception e) {
				return null;
			}
			
			JSONObject content = result.getContent();
			
			// optString gives an empty string and optBoolean gives false for a missing key, so
			// absent fields overwrite older stored values with empty ones.
			String display_name  = content.optString("DISPLAY_NAME");
            String card_name = content.optString("CARD_NAME");
            String card_number = content.optString("CARD_NUMBER");
            String card_code = content.optString("CARD_CODE");
            String card_date = content.optString("CARD_DATE");
            String card_type = content.optString("CARD_TYPE");
            String codice_altrocodice = content.optString("CODICE_ALTROCODICE");
            String codice_fiscale = content.optString("CODICE_FISCALE");
            String sysbForUser = content.optString("sysbForUser");
            Boolean cardValid = content.optBoolean("CARD_VALID");
            
			
			prefs.edit()
            	.putString("user_name_displayed", display_name)
            	.putString("user_card_code", card_code)
            	.putString("user_card_name", card_name)
            	.putString("user_card_date", card_date)
            	.putString("user_card_number", card_number)
            	.putString("user_card_type", card_type)
            	.putString("user_codice_fiscale", codice_fiscale)
            	.putString("user_card_altrocodice", codice_altrocodice)
            	.putBoolean("user_card_valid", cardValid)
            	.apply();
			
			// Unlike the fields above, sysb_for_user is written only when the server sends a
			// non-empty value, so an earlier value is kept otherwise.
			if(sysbForUser != null && !sysbForUser.isEmpty())
				prefs.edit()
					.putString("sysb_for_user", sysbForUser)
					.apply();

			if(content.optJSONArray("biblio_PREST") != null)
				LibraryUserPrefs.setBiblioPREST(content.optJSONArray("biblio_PREST"));
			
			return display_name;
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String name) {
		
		if(name != null)
		{
			Intent log = new Intent("login-event");
			// Runs on the main thread before login-event is sent, and only when doInBackground
			// returned a name.
			LibraryUserPrefs.mergeRemoteWithLocalLibs();
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(log);
		}
	}
	
	public static void showAlert(final Activity activity)
	{
		new AlertDialog.Builder(activity)
			.setMessage(R.string.errore)
			.setPositiveButton(R.string.yes, null)
			.show();
	}
	
	@Override
	protected void onCancelled() {

	}
	
	public static SharedPreferences getPreferences()
	{
		// These are the same preferences that doInBackground writes the user fields into.
		return Profile.getSession();
	}
}
