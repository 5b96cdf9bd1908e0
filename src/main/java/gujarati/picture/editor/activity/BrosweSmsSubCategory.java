/*
 * Shows one category's messages. onCreate sets the header from the category_name extra and binds
 * messageList to the list through adapter. When the device is online, getData fetches the messages
 * on a worker thread. The worker parses the reply and reports to handler on the main thread: code
 * 0 with the new list, 1 when the reply is missing or unreadable, or 2 with the status text left
 * in str_Message. Only handler touches messageList and the views.
 */
package gujarati.picture.editor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import gujarati.picture.editor.R;
import gujarati.picture.editor.fragment.BrowseSmsFragment;
import gujarati.picture.editor.utility.JSONParser;
import gujarati.picture.editor.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the messages of the category named by the extras id and category_name, fetched from the
 * notes service the way BrowseSmsFragment fetches the categories.
 */
public class BrosweSmsSubCategory extends Activity implements View.OnClickListener {

	// url to get the messages of one category
	public static final String url = "http://notes.example//hindi_notes/sub_category.php?category_id=";
	/**
	 * Key of the message text inside each entry of the reply's data array.
	 */
	public static final String TAG_MESSAGE = "message";

	private ListView lvBroseSmsList;
	private ProgressBar progress;
	private ArrayList<String> messageList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Written by the worker just before it sends code 2, and read by handler when it shows that
	 * status.
	 */
	private String str_Message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_sms_subcatagory);
		((TextView) findViewById(R.id.tvHeaderText)).setText(getIntent().getStringExtra(BrowseSmsFragment.TAG_CATEGORY_NAME));
		findViewById(R.id.ivBack).setOnClickListener(this);
		lvBroseSmsList = (ListView) findViewById(R.id.lvBroseSmsList);
		progress = (ProgressBar) findViewById(R.id.progress);
		// The adapter wraps messageList itself, so handler only has to add to that list and notify
		// for new rows to appear.
		adapter = new ArrayAdapter<String>(this, R.layout.sub_category_inflater, R.id.tvMessage, messageList);
		lvBroseSmsList.setAdapter(adapter);

		// Offline, nothing is fetched and the list stays empty.
		if (Utils.isOnline(this)) {
			getData(getIntent().getStringExtra(BrowseSmsFragment.TAG_ID));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private void getData(final String categoryId) {
		// Hidden again in handler, whichever code arrives.
		progress.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because the call blocks on the network; a null result
				// means there was no answer or it was not JSON, which becomes code 1.
				JSONObject json = new JSONParser().getJSONFromUrlByGet(url + categoryId);
				try {
					if (json == null) {
						handler.sendEmptyMessage(1);
					} else if (json.getString(BrowseSmsFragment.TAG_STATUS).equalsIgnoreCase("Success")) {
						// Built locally and handed over whole inside the message, so this thread
						// never touches messageList.
						ArrayList<String> messages = new ArrayList<String>();
						JSONArray Data = json.getJSONArray(BrowseSmsFragment.TAG_DATA);
						for (int Data_i = 0; Data_i < Data.length(); Data_i++) {
							messages.add(Data.getJSONObject(Data_i).getString(TAG_MESSAGE));
						}
						handler.sendMessage(handler.obtainMessage(0, messages));
					} else {
						str_Message = json.getString(BrowseSmsFragment.TAG_STATUS);
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that lacks the data array or a message field also lands here, so the
					// user sees Invalid data.
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Message codes as in BrowseSmsFragment: 0 loaded, 1 no answer that could be read, 2 another
	 * status from the service.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.setVisibility(View.GONE);
			if (msg.what == 0) {
				// Appends rather than replaces; each onCreate fetches once, so the list starts
				// empty.
				messageList.addAll((ArrayList<String>) msg.obj);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 1) {
				Utils.showToast(BrosweSmsSubCategory.this, "Invalid data");
			} else if (msg.what == 2) {
				Utils.showToast(BrosweSmsSubCategory.this, str_Message);
			}
		}
	};
}
