/*
 * Holds shared settings: a date-time format, a storage folder path, a keyboard flag, a
 * notification key and an analytics property id. It also reads the saved user id from the default
 * shared preferences.
 */
package gujarati.picture.editor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

public class LibConstants {


    /**
     * Uses the default locale, with the full month name and a 12-hour clock followed by an AM/PM
     * marker.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMMM dd, yyyy hh:mm aa");

	public static final String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/HindiPictureEditor";
	public static boolean KEYBOARD_ENABLED = false;
	public static final String KEEP_NOTE_NOTIFICATION = "kee_note_notifiacation";

	/** Google Analytics */
	public static final String GA_PROPERTY_ID = "UA-00000000-0";

	public static final String INTERNET_CONNECTION_MESSAGE = "Invalid data";

	public static String getUserId(Context c) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads the same preference key as Constant.getUserId, so both return the same value.
		return sharedPref.getString("UserId", "");
	}
}
