/*
 * Base of the note editors. onCreate inflates the subclass's layout, finds etTitle, etNotes and
 * the image view, and calls setKeyboard so the subclass can wire its keyboard; when a note was
 * passed it then fills the fields. Subclasses supply getLayoutId and may override setKeyboard,
 * showNote and getEnglishText; each layout must hold the ids found here. The camera icon picks a
 * gallery picture whose path is kept in imagePath, and the save icon writes every field through
 * DbHelper and closes the screen.
 */
package gujarati.picture.editor.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gujarati.picture.editor.R;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.utility.LibConstants;

import java.util.Date;
import java.util.HashMap;

/**
 * What the three note editors share: a title and notes typed with one keyboard, a picture, and
 * saving to the AddNotes table. Started with the extra "hashmap" (one row of
 * DbHelper.getAllRecord) it edits that note; without it, it writes a new one.
 */
public abstract class NewNoteActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult, so only the gallery pick's result is handled.
	 */
	private static final int PICK_IMAGE = 1;
	protected EditText etTitle, etNotes;
	private ImageView ivSetImage;
	/**
	 * Stays empty until a picture is shown, so a note saved without one stores an empty path; a
	 * loaded note keeps its old path unless a new picture is picked.
	 */
	private String imagePath = "";
	/**
	 * Null for a new note; saveNote inserts or updates depending on whether it is set.
	 */
	private HashMap<String, String> note;

	protected abstract int getLayoutId();

	/** Joins the title and notes fields to this editor's keyboard. */
	protected void setKeyboard() {
	}

	/** Puts a saved note's title and notes in the fields. */
	protected void showNote(HashMap<String, String> note) {
		etTitle.setText(note.get(DBConstants.TITLE));
		etNotes.setText(note.get(DBConstants.NOTES));
	}

	/** The English text typed in a field; only the online keyboard keeps it. */
	protected String getEnglishText(EditText editText) {
		// The offline and phonetic editors keep this, so their English columns are saved empty.
		return "";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		etTitle = (EditText) findViewById(R.id.etTitle);
		etNotes = (EditText) findViewById(R.id.etNotes);
		ivSetImage = (ImageView) findViewById(R.id.ivSetImage);
		findViewById(R.id.icCameraAddNote).setOnClickListener(this);
		findViewById(R.id.ivSave).setOnClickListener(this);
		// Runs before showNote, so a subclass's keyboard objects already exist when the saved text
		// is put into the fields.
		setKeyboard();
		note = (HashMap<String, String>) getIntent().getSerializableExtra("hashmap");
		if (note != null) {
			showNote(note);
			// showImage skips null or empty paths, so imagePath stays empty for a saved note
			// without a picture.
			showImage(note.get(DBConstants.IMAGE_PATH));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icCameraAddNote) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
		} else if (v.getId() == R.id.ivSave) {
			saveNote();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A picked image comes as a media store row that holds its file, or as the file itself.
			Uri uri = data.getData();
			// The URI's own path is the fallback, used when the query gives no cursor or no row.
			String path = uri.getPath();
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			showImage(path);
		}
	}

	private void showImage(String path) {
		// A null or empty path is ignored, keeping the previous picture and imagePath.
		if (path != null && !path.equals("")) {
			imagePath = path;
			// The image loader takes a URI, so the plain file path is given the file scheme.
			ImageLoader.getInstance().displayImage("file://" + path, ivSetImage);
		}
	}

	private void saveNote() {
		ContentValues values = new ContentValues();
		values.put(DBConstants.TITLE, etTitle.getText().toString());
		values.put(DBConstants.NOTES, etNotes.getText().toString());
		values.put(DBConstants.TITLE_ENGLISH, getEnglishText(etTitle));
		values.put(DBConstants.NOTES_ENGLISH, getEnglishText(etNotes));
		// Every save, including an edit, restamps the date with the current time.
		values.put(DBConstants.ON_DATE, LibConstants.DATE_TIME_FORMAT.format(new Date()));
		values.put(DBConstants.IMAGE_PATH, imagePath);
		DbHelper db = new DbHelper(this);
		if (note == null) {
			db.insert(DBConstants.TABLE_ADD_NOTS, values);
		} else {
			// Updates the row whose id the passed note map holds under ADD_NOTS_ID.
			db.update(DBConstants.TABLE_ADD_NOTS, values, note.get(DBConstants.ADD_NOTS_ID));
		}
		finish();
	}
}
