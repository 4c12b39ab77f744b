package it.zalrotia.mylib.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.base.MSActivity;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe per interagire con l'utente
 */
public class Talk {
	/**
	 * Matches labels written as ##NAME##, where NAME has at least five word characters. Group 1 is
	 * the key passed to Profile.getLocDs. Shorter tokens such as ##ab## are left as literal text.
	 */
	final static Pattern libPattern = Pattern.compile("##(\\w{5,})##");

	/**
	 * Alias
	 */
	public static void lToast(Activity activity, int stringRes) {
		lToast(activity, activity.getString(stringRes));
	}

	/**
	 * Alias
	 */
	public static void lToast(Activity activity, int stringRes, Object... args) {
		lToast(activity, activity.getString(stringRes), args);
	}

	/**
	 * Alias
	 */
	public static void lToast(Activity activity, String msg) {
		// The explicit empty array selects the varargs overload; a plain lToast(activity, msg)
		// would resolve to this same method and recurse. An empty array also makes parseMsg skip
		// MessageFormat.
		lToast(activity, msg, new Object[]{});
	}

	/**
	 * Crea un toast lungo dato il messaggio specificato, sostituendo eventuali parametri {0}
	 */
	public static void lToast(Activity activity, String msg, Object... args) {
		Toast.makeText(activity,
				Talk.parseMsg(msg, args),
				Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Alias
	 */
	public static void sToast(Activity activity, int stringRes) {
		sToast(activity, activity.getString(stringRes));
	}

	/**
	 * Alias
	 */
	public static void sToast(Activity activity, int stringRes, Object... args) {
		sToast(activity, activity.getString(stringRes), args);
	}

	/**
	 * Alias
	 */
	public static void sToast(Activity activity, String msg) {
		// The empty array selects the varargs overload instead of calling this method again.
		sToast(activity, msg, new Object[]{});
	}

	/**
	 * Crea un toast di default dato il messaggio specificato, sostituendo eventuali parametri {0}
	 */
	public static void sToast(Activity activity, String msg, Object... args) {
		Toast.makeText(activity,
				Talk.parseMsg(msg, args),
				Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Mostra un toast custom (layout R.layout.custom_toast)
	 */
	public static void lCustomToast(String text) {
		// The activity must be available here: if get() yields null, the next line throws
		// NullPointerException.
		Activity activity = MSActivity.getWActivity().get();

		// Inflate the Layout
		LayoutInflater inflater = activity.getLayoutInflater();
		// If toast_layout is not in the current activity's view tree, the root is null and the
		// inflated view is returned unattached.
		View layout = inflater.inflate(R.layout.custom_toast,
				activity.findViewById(R.id.toast_layout));

		TextView text_toast = layout.findViewById(R.id.toast_text);

		text_toast.setText(text);

		// Calling the Toast used for Message
		Toast toast = new Toast(activity.getApplicationContext());
		// Stretches the toast across the bottom edge with no offset.
		toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout); // Calling to set the custom layout on Toast.
		toast.show();
	}

	/**
	 * Mostra una snack bar per 5 secondi, sostituendo eventuali parametri {0}
	 */
	public static void sSnack(View anchor, String text, Object... objects) {
		Snackbar.make(anchor, parseMsg(text, objects), 5000).show();
	}

	/**
	 * Mostra un messaggio
	 */
	public static void alert(Activity activity, int resIdMsg) {
		try {
			// A dialog is shown only while the activity is not finishing and build gives a builder,
			// so a zero or blank message shows none. An IllegalArgumentException is printed and
			// swallowed, so the caller sees neither a dialog nor an error.
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, null, resIdMsg, null, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio
	 */
	public static void alert(Activity activity, Integer resIdTitle, int resIdMsg) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, resIdTitle, resIdMsg, null, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio con un action sul positive
	 */
	public static void alert(Activity activity, Integer resIdTitle, int resIdMsg, Runnable positive) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, resIdTitle, resIdMsg, positive, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio con un action sul positive e una sul negative
	 */
	public static void alert(Activity activity, Integer resIdTitle, int resIdMsg, Runnable positive,
	                         Runnable negative) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, resIdTitle, resIdMsg, positive, negative);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Costruisci l'Alert
	 */
	public static AlertDialog.Builder build(Activity activity, Integer resIdTitle, int resIdMsg, Runnable positive,
	                                        Runnable negative) {
		// A zero resource id counts as "no message": no builder is created.
		if (activity == null || resIdMsg == 0)
			return null;

		// With no title id the title stays null, so the String overload sets no title.
		return build(activity,
				(resIdTitle != null) ? activity.getString(resIdTitle) : null,
				activity.getString(resIdMsg),
				positive,
				negative);
	}

	/**
	 * Mostra un messaggio
	 */
	public static void alert(Activity activity, String msg) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, null, msg, null, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio
	 */
	public static void alert(Activity activity, String title, String msg) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, title, msg, null, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio con un action sul positive
	 */
	public static void alert(Activity activity, String title, String msg, Runnable positive) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, title, msg, positive, null);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostra un messaggio con un action sul positive e una sul negative
	 */
	public static void alert(Activity activity, String title, String msg, Runnable positive, Runnable negative) {
		try {
			AlertDialog.Builder builder = activity.isFinishing() ? null : build(activity, title, msg, positive, negative);
			if (builder != null)
				builder.show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Costruisci l'Alert
	 */
	public static AlertDialog.Builder build(Activity activity, String title, String msg, final Runnable positive,
	                                        final Runnable negative) {
		// A blank message yields no builder at all.
		if (activity == null || Strings.isBlank(msg))
			return null;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (Strings.isNotBlank(title))
			builder.setTitle(title);

		// Null params skip MessageFormat, so braces and apostrophes in msg stay literal. HTML tags
		// and ##labels## are still processed.
		builder.setMessage(parseMsg(msg, null));

		builder.setCancelable(true);
		// Cancelling with back or an outside tap also runs the negative action. The negative
		// action therefore means "not confirmed", however the dialog was closed.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (negative != null)
					negative.run();
			}
		});

		// The Cancel button appears only when there is a negative action. The OK button is always
		// added, even with a null positive action.
		if (negative != null)
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (negative != null)
						negative.run();
				}
			});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (positive != null)
					positive.run();
			}
		});

		return builder;
	}

	/**
	 * Snackbar con lunghezza lunga
	 */
	public static void lSnackbar(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Snackbar con lunghezza breve
	 */
	public static void sSnackbar(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Formatta il messaggio della risorsa indicata
	 */
	public static String format(int strId, Object... params) {
		Context context = Profile.getApp();
		String msg = context.getString(strId);
		return parseMsg(msg, params);
	}

	/**
	 * Formatta il messaggio
	 */
	public static String format(String msg, Object... params) {
		return parseMsg(msg, params);
	}

	/**
	 * Elabora il messaggio sostituendo parametri, tag HTML ed etichette ##...##
	 */
	private static String parseMsg(String msg, Object[] params) {
		// MessageFormat runs only with non-empty params, e.g. "Hi {0}" with {"5"} gives "Hi 5". In
		// that case single quotes are MessageFormat quoting characters, so "l'{0}" loses the
		// apostrophe and keeps "{0}".
		if (params != null && params.length > 0)
			msg = MessageFormat.format(msg, params);

		// This must run before the generic tag strip, or the line breaks would be deleted too. For
		// example, "a<br/>b<i>c</i>" becomes "a\nbc".
		msg = msg.replaceAll("<[Bb][Rr]/?>", "\n");
		// The match is reluctant, so each tag is removed on its own and the text between tags is
		// kept. (.|\n) lets a tag span several lines.
		msg = msg.replaceAll("<(.|\n)*?>", "");

		Matcher matcher = libPattern.matcher(msg);
		StringBuffer formattedMsg = new StringBuffer(msg.length());
		while (matcher.find()) {
			String label = matcher.group(1);
			String replacement = Profile.getLocDs(label);

			// An unknown label is replaced with an empty string, so "##ABCDE##" simply disappears.
			if (replacement != null) {
				// Quoting makes any $ or \ in the localized text literal instead of group
				// references.
				replacement = Matcher.quoteReplacement(replacement);
			} else {
				replacement = Matcher.quoteReplacement("");
			}

			matcher.appendReplacement(formattedMsg, replacement);
		}

		// Copies the text after the last label. With no labels it copies the whole message, so the
		// result is never truncated.
		matcher.appendTail(formattedMsg);

		return formattedMsg.toString();
	}
}
