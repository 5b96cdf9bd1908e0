/*
 * Wires the base editor's two fields to one shared suggestion list and keeps the English form of
 * each field beside its Gujarati text. setKeyboard hands lv to both fields and listens for focus,
 * so whichever field gains focus takes the list. showNote restores both forms of a saved note.
 * getEnglishText returns what each field collected, which the base saves to the English columns.
 */
package gujarati.picture.editor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import gujarati.picture.editor.R;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.widget.OnlineEditText;

import java.util.HashMap;

/**
 * Note editor with the online keyboard: OnlineEditText turns each typed word into Gujarati through
 * the transliteration service and lists its suggestions in lv.
 */
public class OnlineKeyboardNewNoteActivity extends NewNoteActivity implements View.OnFocusChangeListener {

	private ListView lv;

	@Override
	protected int getLayoutId() {
		return R.layout.online_keyboard_new_note_activity;
	}

	@Override
	protected void setKeyboard() {
		lv = (ListView) findViewById(R.id.lv);
		((OnlineEditText) etNotes).setListView(lv);
		((OnlineEditText) etTitle).setListView(lv);
		etTitle.setOnFocusChangeListener(this);
		etNotes.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The one suggestion list serves the field being typed in.
		if (hasFocus) {
			((OnlineEditText) v).setListView(lv);
		}
	}

	@Override
	protected void showNote(HashMap<String, String> note) {
		// super sets the visible text; each field is then also given both stored forms, the
		// English it was typed as and the Gujarati shown.
		super.showNote(note);
		((OnlineEditText) etTitle).setEnglishText(note.get(DBConstants.TITLE_ENGLISH));
		((OnlineEditText) etTitle).setGujaratiText(note.get(DBConstants.TITLE));
		((OnlineEditText) etNotes).setEnglishText(note.get(DBConstants.NOTES_ENGLISH));
		((OnlineEditText) etNotes).setGujaratiText(note.get(DBConstants.NOTES));
	}

	@Override
	protected String getEnglishText(EditText editText) {
		return ((OnlineEditText) editText).getEnglishText();
	}
}
