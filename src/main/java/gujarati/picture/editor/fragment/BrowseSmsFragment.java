/*
 * Lists message categories fetched from a web service and opens a sub-category screen for the one
 * tapped. On creation it binds an empty list to the adapter and, only when the device is online,
 * starts a worker thread that downloads and parses the JSON. The worker hands the result to a
 * Handler as a message code, and the Handler fills the shared list and refreshes the adapter or
 * shows a toast. Touching the list hides the host activity's sliding panels.
 */
package gujarati.picture.editor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import gujarati.picture.editor.R;
import gujarati.picture.editor.activity.BrosweSmsSubCategory;
import gujarati.picture.editor.adapter.BrowseSmsAdapter;
import gujarati.picture.editor.utility.JSONParser;
import gujarati.picture.editor.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseSmsFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnTouchListener {

	// url to get all Category list
	public static final String url = "http://notes.example//hindi_notes/category.php";
	// JSON Node names
	public static final String TAG_DATA = "Data";
	public static final String TAG_STATUS = "Status";
	public static final String TAG_ID = "id";
	public static final String TAG_CATEGORY_NAME = "category_name";
	public static final String TAG_IMAGE_PATH = "image_path";

	private ListView lvBroseSmsList;
	/**
	 * This is the adapter's backing list. It is filled only in the handler and read by position in
	 * onItemClick.
	 */
	private ArrayList<HashMap<String, String>> CategoryList;
	private BrowseSmsAdapter browseSmsAdapter;
	private ProgressBar progress;
	private LinearLayout llSelectKeyboard, llMainSlider;

	/**
	 * The worker thread writes these fields and the handler reads them. str_Message is set before
	 * code 2 is sent.
	 */
	private String str_Status = "",str_Message="";
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.browse_sms_fragment, container,false);
		getWidgetReference();
		bindEventHandler();
		CategoryList = new ArrayList<HashMap<String, String>>();
		browseSmsAdapter = new BrowseSmsAdapter(getActivity(), CategoryList);
		lvBroseSmsList.setAdapter(browseSmsAdapter);

		// When the device is offline, no request is made and the list stays empty.
		if (Utils.isOnline(getActivity())) {
			getData();
		}
		return v;
	}

	private void getWidgetReference() {

		llSelectKeyboard = (LinearLayout) getActivity().findViewById(R.id.llSelectKeyboard);
		llMainSlider = (LinearLayout) getActivity().findViewById(R.id.llMainSlider);

		lvBroseSmsList = (ListView) v.findViewById(R.id.lvBroseSmsList);
		progress = (ProgressBar) v.findViewById(R.id.progress);
	}

	private void bindEventHandler() {
		lvBroseSmsList.setOnItemClickListener(this);
		lvBroseSmsList.setOnTouchListener(this);
	}

	private void getData() {
		progress.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONParser jsonParser = new JSONParser();
				// The fetch runs on this worker thread so the network wait does not block the UI.
				// A null result is reported as code 1.
				JSONObject json = jsonParser.getJSONFromUrlByGet(url);
				// The rows are collected apart from the adapter's list, which only the UI thread
				// changes.
				ArrayList<HashMap<String, String>> categories = new ArrayList<HashMap<String, String>>();
				try {
					if (json != null) {
						str_Status = json.getString(TAG_STATUS);
						// A Status other than Success, in any letter case, sends code 2, and the
						// Status text itself becomes the toast message.
						if (str_Status.equalsIgnoreCase("Success")) {
							JSONArray Data = json.getJSONArray(TAG_DATA);
							// Each entry needs id, category_name and image_path. A missing key
							// throws JSONException, and the whole response is then reported as
							// code 1, with no partial list posted.
							for (int Data_i = 0; Data_i < Data.length(); Data_i++) {
								JSONObject Data_obj = Data.getJSONObject(Data_i);

								String str_id = Data_obj.getString(TAG_ID);
								String str_category_name = Data_obj.getString(TAG_CATEGORY_NAME);
								String str_image_path = Data_obj.getString(TAG_IMAGE_PATH);

								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put(TAG_ID, str_id);
								hashMap.put(TAG_CATEGORY_NAME, str_category_name);
								hashMap.put(TAG_IMAGE_PATH, str_image_path);
								categories.add(hashMap);
							}
							handler.sendMessage(handler.obtainMessage(0, categories));
						} else {
							str_Message = json.getString(TAG_STATUS);
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Created in a field initialiser, so it is bound to the looper of the thread that builds the
	 * fragment. Code 0 fills the list, code 1 reports invalid data, and code 2 shows the server's
	 * status.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Clearing and then calling addAll keeps the same list object the adapter holds,
				// so notifyDataSetChanged picks up the new rows.
				CategoryList.clear();
				CategoryList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				browseSmsAdapter.notifyDataSetChanged();
				System.out.println("== Category circularProgressDialog ==");
				progress.setVisibility(View.GONE);
			}else if (msg.what == 1) {
				progress.setVisibility(View.GONE);
				Utils.showToast(getActivity(), "Invalid data");
			}else if (msg.what == 2) {
				progress.setVisibility(View.GONE);
				Utils.showToast(getActivity(),str_Message);
				browseSmsAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		Intent intent = new Intent(getActivity(), BrosweSmsSubCategory.class);
		// Passes the tapped category's id and name under the same keys used when parsing.
		intent.putExtra(TAG_ID, CategoryList.get(position).get(TAG_ID));
		intent.putExtra(TAG_CATEGORY_NAME, CategoryList.get(position).get(TAG_CATEGORY_NAME));
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN on the list hides the panels. Returning false leaves scrolling and item
		// clicks to the ListView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == lvBroseSmsList) {
				hideMenuSlider();
				hideSelectKeyboardSlider();
			}
		}
		return false;
	}
	
	public void hideSelectKeyboardSlider() {
		if (llSelectKeyboard.getVisibility() == LinearLayout.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.share_slide_out);
			llSelectKeyboard.startAnimation(slideUp);
			llSelectKeyboard.setVisibility(View.GONE);
		}

	}

	public void hideMenuSlider() {
		if (llMainSlider.getVisibility() == LinearLayout.VISIBLE) {
			Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
			llMainSlider.startAnimation(slideUp);
			llMainSlider.setVisibility(View.GONE);
		}
	}
	
	

}
