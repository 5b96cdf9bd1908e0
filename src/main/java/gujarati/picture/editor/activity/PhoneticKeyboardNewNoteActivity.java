/*
 * Editor whose fields are MyEditText and share one key panel, llTranslateKeyboard; only the notes
 * field is made multi-line. While the panel is open, Back closes the panel instead of the screen.
 */
package gujarati.picture.editor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import gujarati.picture.editor.R;
import gujarati.picture.editor.widget.MyEditText;

/**
 * Note editor typed with the in-app Gujarati key panel of MyEditText.
 */
public class PhoneticKeyboardNewNoteActivity extends NewNoteActivity {

	private LinearLayout llTranslateKeyboard;

	@Override
	protected int getLayoutId() {
		return R.layout.phonetic_keyboard_new_note_activity;
	}

	@Override
	protected void setKeyboard() {
		// Found in setKeyboard, which the base onCreate calls before any back press can arrive.
		llTranslateKeyboard = (LinearLayout) findViewById(R.id.llTranslateKeyboard);
		((MyEditText) etTitle).setKeyboardLayout(llTranslateKeyboard);
		((MyEditText) etNotes).setKeyboardLayout(llTranslateKeyboard);
		((MyEditText) etNotes).setMultiLine();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the key panel; the fields that opened it listen for this broadcast.
		if (llTranslateKeyboard.getVisibility() == View.VISIBLE) {
			sendBroadcast(new Intent("hide keyboard"));
		} else {
			super.onBackPressed();
		}
	}
}
