/*
 * Holds app-wide values: an external-storage folder path, a service base URL and a message string.
 * It also reads the saved user id from the default shared preferences.
 */
package gujarati.picture.editor.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class Constant {

    public static String FOLDER_PATH = Environment.getExternalStorageDirectory() + File.separator + "GujaratiNotes";
    public static final String BASE_URL = "http://notes-service.example/Android/Service/";

    public static final String INTERNET_CONNECTION_MESSAGE = "Invalid data";

    public static String getUserId(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns an empty string when no UserId has been saved.
        return sharedPref.getString("UserId", "");
    }
}
