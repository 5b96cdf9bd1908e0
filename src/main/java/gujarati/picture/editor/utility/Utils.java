/*
 * Static helpers shared by the screens: a network check, field and email checks that toast a
 * message and return false on failure, toast and alert shortcuts, and a screen-view hit sent to
 * Google Analytics.
 */
package gujarati.picture.editor.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// False when there is no active network, and also when the active one is not yet
		// connected.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Shows the message as a toast and returns false when the field is blank.
	 */
	public static boolean validateBlankField(EditText editText, Context context, String message) {
		// The text is trimmed, so a field of spaces counts as blank.
		if (editText.getText().toString().trim().length() == 0) {
			showToast(context, message);
			return false;
		}
		return true;
	}

	public static boolean emailValidator(String email, Context context) {
		// Trims before matching, so surrounding spaces are allowed.
		if (!EMAIL.matcher(email.trim()).matches()) {
			showToast(context, "Please Enter Valid Email!");
			return false;
		}
		return true;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void sendGoogleAnalitics(Context context, String appName, String screenName) {
		Map<String, String> hit = new HashMap<String, String>();
		// One screenview hit carrying the app and screen names; each call makes a new tracker for
		// the configured property.
		hit.put("&t", "screenview");
		hit.put("&an", appName);
		hit.put("&cd", screenName);
		GoogleAnalytics.getInstance(context).newTracker(LibConstants.GA_PROPERTY_ID).send(hit);
	}
}
