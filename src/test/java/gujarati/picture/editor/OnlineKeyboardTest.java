package gujarati.picture.editor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import gujarati.picture.editor.activity.OnlineKeyboardNewNoteActivity;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.widget.OnlineEditText;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnlineKeyboardTest extends AppHarness {

	private Activity editor;
	private OnlineEditText notes;

	private void openEditor(Intent intent) {
		editor = Robolectric.buildActivity(OnlineKeyboardNewNoteActivity.class, intent).setup().get();
		notes = (OnlineEditText) editor.findViewById(R.id.etNotes);
		notes.requestFocus();
	}

	private void newNote() {
		startHome();
		home.get().findViewById(R.id.rbOnLineKeyboard).performClick();
		home.get().findViewById(R.id.tvNewNote).performClick();
		openEditor(nextStartedActivity());
	}

	/** Types word by word, each finished word waiting for the service's answer. */
	private void type(String words, final String shown) throws Exception {
		for (char key : words.toCharArray()) {
			notes.append(String.valueOf(key));
		}
		waitFor(() -> notes.getText().toString().equals(shown));
	}

	@Test
	public void eachWordTurnsGujaratiWhenItsSpaceIsTyped() throws Exception {
		newNote();
		type("kem ", "કેમ ");
		type("chho ", "કેમ છો ");
	}

	@Test
	public void backspaceIntoAWordListsItsCandidates() throws Exception {
		newNote();
		type("kem ", "કેમ ");
		type("chho ", "કેમ છો ");
		notes.getText().delete(notes.length() - 1, notes.length());
		final ListView lv = (ListView) editor.findViewById(R.id.lv);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("કેમ chho", notes.getText().toString());
		assertEquals("chho", lv.getAdapter().getItem(0));
		assertEquals("છો", lv.getAdapter().getItem(1));
		lv.performItemClick(null, 1, 1);
		assertEquals("કેમ છો", notes.getText().toString());
		assertEquals("kem chho", notes.getEnglishText());
		type(" saru ", "કેમ છો સરુ ");
	}

	@Test
	public void aSavedNoteKeepsItsEnglishAndGoesOnConverting() throws Exception {
		newNote();
		type("kem ", "કેમ ");
		type("chho ", "કેમ છો ");
		editor.findViewById(R.id.ivSave).performClick();
		HashMap<String, String> note = new DbHelper(editor).getAllRecord("Select * from AddNotes").get(0);
		assertEquals("કેમ છો ", note.get(DBConstants.NOTES));
		assertEquals("kem chho ", note.get(DBConstants.NOTES_ENGLISH));
		openEditor(new Intent().putExtra("hashmap", note));
		type("saru ", "કેમ છો સરુ ");
		assertEquals("kem chho saru ", notes.getEnglishText());
	}

	/** Types with the service out of reach, so the word stays as typed. */
	private void typeUnanswered(String words, String shown) throws Exception {
		serverDown();
		for (char key : words.toCharArray()) {
			notes.append(String.valueOf(key));
		}
		Thread.sleep(500);
		idle();
		assertEquals(shown, notes.getText().toString());
		startServer();
	}

	@Test
	public void withTheServiceOutOfReachTheWordStaysAsTyped() throws Exception {
		newNote();
		typeUnanswered("kem ", "kem ");
		// The same word again turns Gujarati in its own place only.
		type("kem ", "kem કેમ ");
		// A backspace after an unanswered word still reopens it with its candidates, and a space
		// closes it again.
		typeUnanswered("chho ", "kem કેમ chho ");
		notes.getText().delete(notes.length() - 1, notes.length());
		final ListView lv = (ListView) editor.findViewById(R.id.lv);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		type(" ", "kem કેમ છો ");
		assertEquals("kem kem chho ", notes.getEnglishText());
	}
}
