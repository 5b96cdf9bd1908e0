/*
 * Note editor whose fields are OfflineEditText. It changes only how a saved note is shown: each
 * field's converter is detached while the saved text is set and attached again afterwards.
 */
package gujarati.picture.editor.activity;

import java.util.HashMap;

import gujarati.picture.editor.R;
import gujarati.picture.editor.widget.OfflineEditText;

/**
 * Note editor with the default keyboard: OfflineEditText turns typed Latin letters into Gujarati.
 */
public class OfflineKeyboardNewNoteActivity extends NewNoteActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.offline_keyboard_new_note_activity;
	}

	@Override
	protected void showNote(HashMap<String, String> note) {
		// Saved text is already Gujarati, so it is set with the converter off.
		((OfflineEditText) etTitle).removeTextWatcher();
		((OfflineEditText) etNotes).removeTextWatcher();
		super.showNote(note);
		((OfflineEditText) etTitle).setTextWatcher();
		((OfflineEditText) etNotes).setTextWatcher();
	}
}
