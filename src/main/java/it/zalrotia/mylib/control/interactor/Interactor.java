/*
 * Static helpers that send form-encoded requests to the server and hand back either a parsed
 * Response or the raw body stream. getStream can send its parameters in the URL or as a POST body,
 * and routes HTTPS through setSslSocketFactory. getNewSSL always POSTs, adding sysb and tkPDA to
 * the parameters. Both paths add the device language as lc. getNewSSL turns failures into null or
 * KOResponse, and outside the login screen it reports them through a "warning-event" local
 * broadcast and an analytics event. The class itself is an abstract AsyncTask whose type parameter
 * is the background result.
 */
package it.zalrotia.mylib.control.interactor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.andlib.util.Timer;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.activities.AHome;
import it.zalrotia.mylib.activities.ALoginSOL;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Profile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public abstract class Interactor<T> extends AsyncTask<Void, Integer, T> {
	/**
	 * Replaces the socket factory of an HTTPS connection with one whose trust anchors come from
	 * the BKS keystore asset named ksStr. A blank name or a plain HTTP connection leaves the
	 * default factory in place, as does any failure, which is only logged.
	 */
	public static void setSslSocketFactory(HttpURLConnection connection, String ksStr) {
		if (Strings.isBlank(ksStr))
			return;

		if (!(connection instanceof HttpsURLConnection))
			return;

		try {
			KeyStore ks = KeyStore.getInstance("BKS");
			InputStream in = Profile.getApp().getAssets().open(ksStr, AssetManager.ACCESS_STREAMING);
			if (in == null)
				return;

			ks.load(in, "<keystore-password>".toCharArray());
			in.close();

			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustFactory.init(ks);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null key managers means no client certificate is offered; only the trust
			// side is customised.
			sslContext.init(null, trustFactory.getTrustManagers(), null);
			SSLSocketFactory socketFactory = sslContext.getSocketFactory();

			((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
		} catch (FileNotFoundException e) {
			SLog.d("Certificato " + ksStr + " non presente: " + e);
		} catch (Exception e) {
			SLog.d("Errore gestione certificato: " + e, e);
		}
	}

	/**
	 * Esegui l'operazione in rete
	 *
	 * @param formData Parametri da passare al web service
	 * @return Risposta del servizio
	 */
	public static Response getNewSSL(Uri.Builder formData, Activity activity) {
		return getNewSSL(Profile.serverSSLURL(), formData, activity);
	}

	public static InputStream getStream(String path, Uri.Builder builder) {
		return getStream(path, builder, false);
	}


	/**
	 * Recupera i dati come inputstream
	 *
	 * @param path     Percorso del servizio
	 * @param builder  Parametri da passare al web service
	 * @param paramsInUrl true per passare i parametri nell'url, false per inviarli in POST
	 * @return InputStream con i dati richiesti o null nel caso di errori
	 */
	public static InputStream getStream(String path, Uri.Builder builder, boolean paramsInUrl) {
		Timer timer = new Timer(true);

		// A null builder still yields a request carrying lc.
		if (builder == null)
			builder = new Uri.Builder();
		addLocale(builder);

		InputStream result = null;

		try {
			String encodedQuery = builder.build().getEncodedQuery();
			// With paramsInUrl, the query goes in the URL and no method is set, so
			// HttpURLConnection's default GET is used. Otherwise the same query is sent as the
			// POST body.
			if (paramsInUrl)
				path += "?" + encodedQuery;

			URL url = new URL(path);

			String keystore = Profile.getSSLKeyStore();
			SLog.d(keystore);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The keystore name comes from Profile; when it is blank, HTTPS uses the platform's
			// default trust.
			setSslSocketFactory(conn, keystore);

			OutputStream os;
			BufferedWriter writer;

			SLog.d(path);
			SLog.d("Connection open, time:" + timer.getTimeISO());

			if (!paramsInUrl) {
				conn.setRequestMethod("POST");

				conn.setDoOutput(true);
				os = conn.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
				writer.write(encodedQuery);
				writer.flush();

				os.close();
			}

			SLog.i("Recupero: " + url + "?" + encodedQuery);

			SLog.d("Letta risposta - time:" + timer.getTimeISO());
			// Only a 200 status returns a stream, which the caller must read and close. Any other
			// status, or any exception, yields null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = conn.getInputStream();
			} else {
				System.out.println(conn.getResponseMessage());
			}

		} catch (Exception e) {
			result = null;
			SLog.e(e.getMessage(), e);

		} finally {
			SLog.i("Recupero dati: " + timer.getTimeISO());
		}

		return result;
	}

	/**
	 * Aggiungi il parametro locale al builder
	 *
	 * @param builder Builder del messaggio
	 */
	private static void addLocale(Uri.Builder builder) {
		Locale currentLocale = Locale.getDefault();

		if (currentLocale == null)
			return;

		String lang = currentLocale.getLanguage();
		builder.appendQueryParameter("lc", lang);
	}

	/**
	 * Interroga WS
	 *
	 * @return Risposta del servizio, null o KOResponse in caso di errore
	 */
	public static Response getNewSSL(String path, Uri.Builder builder, Activity activity) {
		Timer timer = new Timer(true);

		// A builder with no query parameters is replaced by a new one, so only the parameters
		// added below are sent.
		if (builder == null || builder.build().getEncodedQuery() == null || builder.build().getEncodedQuery().isEmpty())
			builder = new Uri.Builder();

		if (Profile.dsSysb() != null)
			builder.appendQueryParameter("sysb", Profile.dsSysb());

		addLocale(builder);

		InputStream stream;
		Response result = null;
		String urlParameters;
		StringBuilder stringBuilder;

		BufferedReader reader;

		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			// tkPDA is added after sysb and lc, just before the query is encoded.
			builder.appendQueryParameter("tkPDA", ALoginSOL.getRegId());

			urlParameters = builder.build().getEncodedQuery();
			SLog.d(url.toString() + builder);

			// Content-Length is the UTF-8 byte count. The encoded query is ASCII, so for
			// "lc=it&tkPDA=abc" it is 15.
			byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);


			SLog.d(timer.getTimeISO());

			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 30000 ms, that is 30 seconds, to establish the connection.
			conn.setConnectTimeout(30000);
			// Send post request
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("charset", "utf-8");
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));

			OutputStream out = conn.getOutputStream();

			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.write(postData);
			dataOut.flush();

			SLog.d(MessageFormat.format("Interactor: {0}", MessageFormat.format("{0}?{1}", url, urlParameters)));

			dataOut.close();
			out.close();

			stringBuilder = new StringBuilder();

			try {
				// A non-200 status leaves the body empty, so the blank check below returns null
				// without any warning broadcast.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Restituisce un inputstream verso il server
					stream = conn.getInputStream();
					// Leggo in UTF-8
					reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));

					String line = null;
					try {
						while ((line = reader.readLine()) != null)
							stringBuilder.append(line + "\n"); // Lo trasformo in stringa
					} finally {
						// Chiudo inputstream, anche dopo un errore di lettura
						reader.close();
					}

				} else {
					SLog.i("HTTP ERROR -> " + conn.getResponseCode() + ": " + conn.getResponseMessage() + " ");
				}

				String respStr = stringBuilder.toString();
				if (Strings.isBlank(respStr))
					return null;

				result = Response.get(new JSONObject(respStr));
				// Warnings are sent only when there is an activity that is not the login screen.
				// With no activity, or on ALoginSOL, a null parse result is returned as null.
				if ((result == null || result instanceof KOResponse) && (activity != null && !(activity instanceof ALoginSOL))) {
					Intent msgIntent = new Intent("warning-event");
					String msg = (result == null) ? activity.getString(R.string.connectionError) : result.getMessage();

					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AHome.activity);

					Bundle params = new Bundle();
					params.putString("ko_msg", msg);
					params.putString("activity_name", activity.getLocalClassName());
					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
					mFirebaseAnalytics.logEvent("connectionError", params);

					if (result != null && result.getContent() != null) {
						// If a KO content lacks ERROR or CD, the JSONException skips the broadcast
						// and reaches the outer catch. The call then returns KOResponse(null)
						// after the analytics event has been logged.
						String cd = result.getContent().getJSONObject("ERROR").getString("CD");
						msgIntent.putExtra("cd", cd);
					}

					msgIntent.putExtra("msg", msg);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(msgIntent);

					// After the warning, a null parse result is turned into KOResponse(null) so
					// the caller sees a KO.
					if (result == null)
						return new KOResponse(null);
				}

				return result;
			} catch (InterruptedIOException e) {
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			SLog.e(e.getMessage(), e);
			// Any other failure, including a malformed URL or a body that is not JSON, comes back
			// as KOResponse(null).
			return new KOResponse(null);
		} finally {
			SLog.i("Recupero dati: " + timer.getTimeISO());
		}
	}

}
