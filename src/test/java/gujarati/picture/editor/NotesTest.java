package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gujarati.picture.editor.activity.OfflineKeyboardNewNoteActivity;
import gujarati.picture.editor.activity.OnlineKeyboardNewNoteActivity;
import gujarati.picture.editor.activity.PhoneticKeyboardNewNoteActivity;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.staggeredgridview.StaggeredGridView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotesTest extends AppHarness {

	private DbHelper db;

	@Before
	public void twoNotes() {
		db = new DbHelper(RuntimeEnvironment.getApplication());
		for (String title : new String[] { "પહેલી", "બીજી" }) {
			ContentValues values = new ContentValues();
			values.put(DBConstants.TITLE, title);
			values.put(DBConstants.NOTES, title + " નોંધ");
			values.put(DBConstants.TITLE_ENGLISH, "");
			values.put(DBConstants.NOTES_ENGLISH, "");
			values.put(DBConstants.ON_DATE, "December 01, 2026 10:00 AM");
			values.put(DBConstants.IMAGE_PATH, "");
			db.insert(DBConstants.TABLE_ADD_NOTS, values);
		}
	}

	private ArrayList<HashMap<String, String>> notes() {
		return db.getAllRecord("Select * from AddNotes ORDER BY AddNotesId  DESC");
	}

	private StaggeredGridView grid() {
		return (StaggeredGridView) home.get().findViewById(R.id.list_view_left);
	}

	/** Picks the keyboard, taps New Note and opens the editor that HomeActivity starts. */
	private <T extends Activity> T newNote(int keyboard, Class<T> editor) {
		startHome();
		home.get().findViewById(keyboard).performClick();
		home.get().findViewById(R.id.tvNewNote).performClick();
		Intent intent = nextStartedActivity();
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(editor, intent).setup().get();
	}

	/** Saves, and returns to the home screen as its note list reloads. */
	private void save(Activity editor) {
		editor.findViewById(R.id.ivSave).performClick();
		assertTrue(editor.isFinishing());
		home.pause().resume();
		idle();
	}

	private String gridText(int position, int textId) {
		return ((TextView) grid().getChildAt(position).findViewById(textId)).getText().toString();
	}

	@Test
	public void defaultKeyboardTypesGujaratiAndTheGridShowsItFirst() {
		Activity editor = newNote(R.id.rbDefaultKeyboard, OfflineKeyboardNewNoteActivity.class);
		assertEquals("Default Keyboard", ShadowToast.getTextOfLatestToast());
		EditText title = (EditText) editor.findViewById(R.id.etTitle);
		for (char key : "khaa".toCharArray()) {
			title.append(String.valueOf(key));
		}
		assertEquals("ખા", title.getText().toString());
		save(editor);
		assertEquals(3, grid().getChildCount());
		assertEquals("ખા", gridText(0, R.id.tvTitle));
		assertTrue(gridText(0, R.id.tvOnDate).startsWith("On "));
		assertEquals("", notes().get(0).get(DBConstants.TITLE_ENGLISH));
	}

	@Test
	public void phoneticKeyboardTypesWithItsKeyPanel() {
		Activity editor = newNote(R.id.rbOffLineKeyboard, PhoneticKeyboardNewNoteActivity.class);
		EditText notes = (EditText) editor.findViewById(R.id.etNotes);
		tap(notes);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.llTranslateKeyboard).getVisibility());
		editor.findViewById(R.id.xQ).performClick();
		editor.findViewById(R.id.xDone).performClick();
		editor.findViewById(R.id.xE).performClick();
		assertEquals("ક\nગ", notes.getText().toString());
		save(editor);
		assertEquals("ક\nગ", gridText(0, R.id.tvNotes));
	}

	@Test
	public void aPictureShowsInTheEditorAndTheGrid() throws Exception {
		Activity editor = newNote(R.id.rbDefaultKeyboard, OfflineKeyboardNewNoteActivity.class);
		editor.findViewById(R.id.icCameraAddNote).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("picture", ".png");
		Files.copy(new File("stubs/category.png").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		final ImageView shown = (ImageView) editor.findViewById(R.id.ivSetImage);
		waitFor(() -> shown.getDrawable() != null);
		save(editor);
		assertEquals(picture.getPath(), notes().get(0).get(DBConstants.IMAGE_PATH));
		waitFor(() -> ((ImageView) grid().getChildAt(0).findViewById(R.id.item_image)).getDrawable() != null);
		// Deleted, its row goes on to a note without a picture, and shows none.
		grid().getChildAt(0).findViewById(R.id.ivDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btDelete).performClick();
		idle();
		assertEquals("બીજી", gridText(0, R.id.tvTitle));
		assertEquals(null, ((ImageView) grid().getChildAt(0).findViewById(R.id.item_image)).getDrawable());
	}

	@Test
	public void aNoteOpensInTheCheckedKeyboardsEditorAndSavingUpdatesIt() {
		startHome();
		home.get().findViewById(R.id.rbOnLineKeyboard).performClick();
		View item = grid().getChildAt(1);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, item.getLeft() + 5, item.getTop() + 5, 0));
		}
		Intent intent = nextStartedActivity();
		assertEquals(OnlineKeyboardNewNoteActivity.class.getName(), intent.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(OnlineKeyboardNewNoteActivity.class, intent).setup().get();
		EditText title = (EditText) editor.findViewById(R.id.etTitle);
		assertEquals("પહેલી", title.getText().toString());
		title.setText("નવી");
		save(editor);
		assertEquals(2, notes().size());
		assertEquals("નવી", gridText(1, R.id.tvTitle));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheNote() {
		startHome();
		grid().getChildAt(0).findViewById(R.id.ivDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btCancel).performClick();
		assertEquals(2, notes().size());
		grid().getChildAt(0).findViewById(R.id.ivDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btDelete).performClick();
		idle();
		assertEquals(1, notes().size());
		assertEquals(1, grid().getChildCount());
		assertEquals("પહેલી", gridText(0, R.id.tvTitle));
	}
}
