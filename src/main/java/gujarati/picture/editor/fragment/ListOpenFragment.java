/*
 * Lists the notes stored in the AddNotes table, newest first, in a staggered grid. Tapping a note
 * opens one of three editor activities, chosen by the label of the radio button checked in the
 * host activity's keyboard selector, and passes it that note's row as a map. Pressing anywhere on
 * the grid hides two sliding panels owned by the activity. The list is reloaded on every resume
 * and after a matching activity result. The database helper is opened when the view is created and
 * closed when the view is destroyed.
 */
package gujarati.picture.editor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gujarati.picture.editor.R;
import gujarati.picture.editor.activity.OfflineKeyboardNewNoteActivity;
import gujarati.picture.editor.activity.OnlineKeyboardNewNoteActivity;
import gujarati.picture.editor.activity.PhoneticKeyboardNewNoteActivity;
import gujarati.picture.editor.adapter.ItemsAdapter;
import gujarati.picture.editor.database.DbHelper;
import gujarati.picture.editor.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListOpenFragment extends BaseFragment implements View.OnClickListener, StaggeredGridView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Request code that onActivityResult compares against to decide whether to reload the list.
	 */
	private final int ADD_NOTES = 3;
	private DbHelper db;
	private StaggeredGridView listViewLeft;
	private ItemsAdapter leftAdapter;
	/**
	 * One map per database row; grid positions index straight into this list, so it is replaced
	 * together with the adapter in getNoteList.
	 */
	private ArrayList<HashMap<String, String>> arrayListLeft;
	private LinearLayout llMainSlider, llSelectKeyboard;
	private ImageView ivDelete;
	private RadioGroup rbgSelectKeyboard;
	private RadioButton rbSelectedKeyboard;
	private RadioButton rbDefaultKeyboard, rbOffLineKeyboard, rbOnLineKeyboard;
	private int selectedId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the inherited v field, which getWidgetReferences reads, so inflation has to
		// happen first.
		v = inflater.inflate(R.layout.listed_note_fragment, container, false);
		// Order matters: handlers need the grid reference, and getNoteList sets the adapter on it.
		getWidgetReferences();
		bindEventHandlers();
		initilizeData();
		return v;
	}

	private void initilizeData() {
		db = new DbHelper(getActivity());
		db.open();
		getNoteList();
	}

	private void getWidgetReferences() {

		// These three views are looked up in the activity's layout, not the fragment's, so the
		// fragment must already be attached.
		llSelectKeyboard = (LinearLayout) getActivity().findViewById(R.id.llSelectKeyboard);
		llMainSlider = (LinearLayout) getActivity().findViewById(R.id.llMainSlider);
		listViewLeft = (StaggeredGridView) v.findViewById(R.id.list_view_left);
		rbgSelectKeyboard = (RadioGroup) getActivity().findViewById(R.id.rbgSelectKeyboard);
	}

	private void bindEventHandlers() {
		listViewLeft.setOnItemClickListener(this);
		listViewLeft.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	private void getNoteList() {

		// Descending id puts the most recently added note at position 0.
		arrayListLeft = db.getAllRecord("Select * from AddNotes ORDER BY AddNotesId  DESC");
		leftAdapter = new ItemsAdapter(getActivity(), arrayListLeft);
		listViewLeft.setAdapter(leftAdapter);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on the initial press; returning false leaves scrolling and item clicks to the
		// grid.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == listViewLeft) {

				hideMenuSlider();
				hideSelectKeyboardSlider();
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 with the ADD_NOTES request is treated as the signal to reload.
		if (resultCode == 1 && requestCode == ADD_NOTES) {
			getNoteList();
		}
	}

	@Override
	public void onItemClick(StaggeredGridView parent, View view, int position,
			long id) {
		hideSelectKeyboardSlider();
		hideMenuSlider();
		// The checked button is read on every tap, so changing the keyboard choice takes effect
		// without a reload.
		selectedId = rbgSelectKeyboard.getCheckedRadioButtonId();
		rbSelectedKeyboard = (RadioButton) getActivity().findViewById(selectedId);

        // Labels are matched case-insensitively; "Default" leads to the offline editor, and a
        // label matching none of the three opens nothing.
        if (rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Phonetic")) {
            phoneticActivity(position);
        }
        else if (rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Default")) {
            offlineActivity(position);
        }
        else if (rbSelectedKeyboard.getText().toString().equalsIgnoreCase("Online")) {
            onlineActivity(position);
        }
	}

	private void phoneticActivity(int position) {
        Intent intent = new Intent(getActivity(), PhoneticKeyboardNewNoteActivity.class);
        // The whole row map goes as one Serializable extra under the key "hashmap".
        intent.putExtra("hashmap", arrayListLeft.get(position));
        startActivity(intent);
    }

    private void offlineActivity(int position) {
        Intent intent = new Intent(getActivity(), OfflineKeyboardNewNoteActivity.class);
        intent.putExtra("hashmap", arrayListLeft.get(position));
        startActivity(intent);
    }

    private void onlineActivity(int position) {
        Intent intent = new Intent(getActivity(), OnlineKeyboardNewNoteActivity.class);
        intent.putExtra("hashmap", arrayListLeft.get(position));
        startActivity(intent);
    }

	@Override
	public void onResume() {
		// Reloading on resume makes edits from the editors, which are started without a result,
		// appear on return.
		getNoteList();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The helper opened in initilizeData goes with the view it was opened for.
		db.close();
		super.onDestroyView();
	}

	public void hideSelectKeyboardSlider() {
		// Only a visible panel is animated, so calling this repeatedly has no further effect.
		if (llSelectKeyboard.getVisibility() == View.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
					R.anim.share_slide_out);
			llSelectKeyboard.startAnimation(slideUp);
			llSelectKeyboard.setVisibility(View.GONE);
		}

	}

	public void hideMenuSlider() {
		if (llMainSlider.getVisibility() == View.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_out);
			llMainSlider.startAnimation(slideUp);
			llMainSlider.setVisibility(View.GONE);
		}
	}

}
