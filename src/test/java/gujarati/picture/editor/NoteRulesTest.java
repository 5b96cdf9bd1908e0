package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import gujarati.picture.editor.activity.PhoneticKeyboardNewNoteActivity;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.widget.OfflineEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules that the note editors and the note list rest on. */
public class NoteRulesTest extends AppHarness {

	private static String typeOffline(Activity activity, String keys) {
		OfflineEditText field = new OfflineEditText(activity);
		for (char key : keys.toCharArray()) {
			field.append(String.valueOf(key));
		}
		return field.getText().toString();
	}

	@Test
	public void offlineKeysBecomeGujarati() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] cases = { { "kaa", "કા" }, { "kai", "કૈ" }, { "kee", "કી" }, { "koo", "કૂ" }, { "kau", "કૌ" },
				{ "ki", "કિ" }, { "aa", "આ" }, { "kh", "ખ" }, { "chh", "છ" }, { "ksh", "ક્ષ" },
				{ "ek hajar", "એક હાજાર" }, { "a^b", "અ\u0acdબ" }, { "||", "\u0965" }, { "12", "૧૨" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], typeOffline(activity, c[0]));
		}
	}

	@Test
	public void offlineKeysFollowDeletionsAndTheCursor() {
		OfflineEditText field = new OfflineEditText(Robolectric.buildActivity(Activity.class).setup().get());
		// A deleted key is forgotten, so an "h" after it is a letter of its own.
		field.append("k");
		field.getText().clear();
		field.append("h");
		assertEquals("હ", field.getText().toString());
		// A key typed inside the text leaves the cursor just after it.
		field.setText("");
		field.append("a");
		field.append("b");
		field.setSelection(1);
		field.getText().insert(field.getSelectionStart(), "k");
		assertEquals("અકબ", field.getText().toString());
		assertEquals(2, field.getSelectionStart());
	}

	@Test
	public void phoneticKeysSwitchSetsAndBackDeletes() {
		ActivityController<PhoneticKeyboardNewNoteActivity> screen = Robolectric.buildActivity(PhoneticKeyboardNewNoteActivity.class).setup();
		Activity editor = screen.get();
		EditText title = (EditText) editor.findViewById(R.id.etTitle);
		View panel = editor.findViewById(R.id.llTranslateKeyboard), shift = editor.findViewById(R.id.xChange);
		tap(title);
		editor.findViewById(R.id.xQ).performClick();
		shift.performClick();
		editor.findViewById(R.id.xQ).performClick();
		shift.performClick();
		editor.findViewById(R.id.xW).performClick();
		editor.findViewById(R.id.xSpace).performClick();
		editor.findViewById(R.id.xNum).performClick();
		assertEquals(View.INVISIBLE, shift.getVisibility());
		editor.findViewById(R.id.xQ).performClick();
		editor.findViewById(R.id.xG).performClick();
		editor.findViewById(R.id.xNum).performClick();
		assertEquals(View.VISIBLE, shift.getVisibility());
		editor.findViewById(R.id.xE).performClick();
		assertEquals("કરખ ૧ંગ", title.getText().toString());
		editor.findViewById(R.id.xBack).performClick();
		assertEquals("કરખ ૧ં", title.getText().toString());
		editor.findViewById(R.id.xBack).performLongClick();
		assertEquals("", title.getText().toString());

		// Done hides the panel of a one-line field; touched again, it opens.
		editor.findViewById(R.id.xDone).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		tap(title);
		tap(title);
		editor.onBackPressed();
		idle();
		assertEquals(View.GONE, panel.getVisibility());
		editor.onBackPressed();
		assertEquals(true, editor.isFinishing());
		// Left with the panel open, the screen lets go of the field's receiver.
		tap(title);
		screen.destroy();
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void dbHelperUpdatesAndDeletesByIdOnly() {
		DbHelper db = new DbHelper(Robolectric.buildActivity(Activity.class).get());
		for (String title : new String[] { "a", "b" }) {
			ContentValues values = new ContentValues();
			values.put(DBConstants.TITLE, title);
			db.insert(DBConstants.TABLE_ADD_NOTS, values);
		}
		ContentValues values = new ContentValues();
		values.put(DBConstants.TITLE, "c");
		assertEquals(1, db.update(DBConstants.TABLE_ADD_NOTS, values, "2"));
		assertEquals(0, db.update(DBConstants.TABLE_ADD_NOTS, values, "9"));
		assertEquals(1, db.delete(DBConstants.TABLE_ADD_NOTS, "1"));
		assertEquals(0, db.delete(DBConstants.TABLE_ADD_NOTS, "1"));
		assertEquals("[{Title=c}]", db.getAllRecord("Select Title from AddNotes").toString());
	}
}
