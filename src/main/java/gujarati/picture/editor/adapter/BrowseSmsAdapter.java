/*
 * Adapts a list of category maps to browse_sms_inflater rows, reusing recycled rows through a
 * Holder kept in each view's tag. The constructor keeps the caller's list itself, so changes the
 * caller makes to it show after notifyDataSetChanged.
 */
package gujarati.picture.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gujarati.picture.editor.R;
import gujarati.picture.editor.fragment.BrowseSmsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists message categories: each row a map keyed id, category_name and image_path, shown as its
 * name and its image.
 */
public class BrowseSmsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> arraylist;

	public BrowseSmsAdapter(Context context, ArrayList<HashMap<String, String>> categoryList) {
		this.context = context;
		this.arraylist = categoryList;
	}

	public int getCount() {
		return arraylist.size();
	}

	public Object getItem(int position) {
		return arraylist.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			// Inflated with the parent's layout params but not attached, because the list view
			// attaches rows itself.
			view = LayoutInflater.from(context).inflate(R.layout.browse_sms_inflater, parent, false);
			holder = new Holder();
			holder.tvCategory = (TextView) view.findViewById(R.id.tvCategroyInflater);
			holder.ivCategory = (ImageView) view.findViewById(R.id.item_image);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvCategory.setText(arraylist.get(position).get(BrowseSmsFragment.TAG_CATEGORY_NAME));
		// The image_path value goes to ImageLoader as a URI string and loads into the row's
		// ImageView.
		ImageLoader.getInstance().displayImage(arraylist.get(position).get(BrowseSmsFragment.TAG_IMAGE_PATH), holder.ivCategory);
		return view;
	}

	/**
	 * Caches the row's two views so findViewById runs only when a row is first inflated.
	 */
	private static class Holder {
		TextView tvCategory;
		ImageView ivCategory;
	}
}
