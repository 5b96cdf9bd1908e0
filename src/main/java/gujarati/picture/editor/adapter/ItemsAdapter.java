/*
 * Binds a list of note rows, each a map from column name to string value, to list items that show
 * a title, note text, date and a background picture. getView reuses each row's views through a
 * Holder kept in the view's tag. It loads the picture from a local file path with the shared image
 * loader, and it wires a delete icon that opens a confirmation dialog. Confirming deletes the note
 * from the database by its id, removes it from the list the adapter was given, and redraws the
 * list.
 */
package gujarati.picture.editor.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gujarati.picture.editor.R;
import gujarati.picture.editor.database.DBConstants;
import gujarati.picture.editor.database.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemsAdapter  extends BaseAdapter{
	
    private Context context;    
    /**
     * The caller's list object is kept as is, not copied, so removals made by the delete handler
     * also show in the caller's list.
     */
    private ArrayList<HashMap<String, String>> arraylist;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	protected DbHelper db;
	
	private LayoutInflater inflater=null;
	@SuppressLint("NewApi")
	@TargetApi(12)
	public ItemsAdapter(Context context,
			ArrayList<HashMap<String, String>> noteList) {
		this.context = context;
		this.arraylist=noteList;
		imageLoader = ImageLoader.getInstance();
		// Images fade in over 500 ms, are cached in memory and on disk, follow EXIF orientation,
		// and are decoded as RGB_565, which uses two bytes per pixel instead of four.
		options=new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(500))
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build();

		db=new DbHelper(context);
	}

	public int getCount() {
		return arraylist.size();
	}

	public Object getItem(int position) {
		return arraylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row view is inflated only when no recycled view is passed in. Either way, every row
	 * gets its texts, picture and delete listener set again, so nothing from an earlier row is
	 * left behind.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Holder holder=null;
		if(view==null)
		{
			holder = new Holder();
			view = inflater.inflate(R.layout.note_item, parent, false);

        	// The typeface is read from assets only for newly inflated rows, because recycled rows
        	// keep it on their TextViews.
        	Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/gujarati.ttf");

        	holder.tvTitle=(TextView)view.findViewById(R.id.tvTitle);
        	holder.tvTitle.setTypeface(typeface);
        	holder.tvNotes=(TextView)view.findViewById(R.id.tvNotes);
    		holder.tvNotes.setTypeface(typeface);
    		
    		holder.ivDelete=(ImageView)view.findViewById(R.id.ivDelete);
			holder.tvOnDate=(TextView)view.findViewById(R.id.tvOnDate);
			holder.ivBackground=(ImageView) view.findViewById(R.id.item_image);
			holder.rlTitle=(RelativeLayout)view.findViewById(R.id.rlTitle);
			
			view.setTag(holder);
		}
		else{
			holder=(Holder)view.getTag();
		}
		
		// The keys match the note table's column names, because the rows come straight from
		// database queries.
		holder.tvTitle.setText(arraylist.get(position).get("Title"));
		holder.tvNotes.setText(arraylist.get(position).get("Notes"));
		holder.tvOnDate.setText("On "+arraylist.get(position).get("On_date"));
		
		if(!arraylist.get(position).get("ImagePath").equalsIgnoreCase(""))
			imageLoader.displayImage("file://"+arraylist.get(position).get("ImagePath"), holder.ivBackground, options);
		else
			// An empty uri clears a recycled row's picture and cancels its pending load.
			imageLoader.displayImage(null, holder.ivBackground, options);
		
        // The listener is set again on each bind so that it captures this row's current position.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final Dialog deleteDialog = new Dialog(context);
		        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        deleteDialog.setContentView(R.layout.delete_note_dilaog);

		        Button btCancel=(Button)deleteDialog.findViewById(R.id.btCancel);
		        Button btDelete=(Button)deleteDialog.findViewById(R.id.btDelete);
		        btCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.cancel();
					}
				});
		        btDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The database row is deleted by its AddNotesId value before the list
						// entry is removed. After that, notifyDataSetChanged shifts the later rows
						// up.
						db.delete(DBConstants.TABLE_ADD_NOTS,arraylist.get(position).get(DBConstants.ADD_NOTS_ID));
						arraylist.remove(position);
						notifyDataSetChanged();
						deleteDialog.cancel();
					}
				});
			
		        deleteDialog.show();
			}
		});
		return view;
	}
	/**
	 * Caches a row's child views so that findViewById runs only once per inflated view.
	 */
	private static class Holder
	{
		TextView tvTitle,tvNotes,tvOnDate;
		ImageView ivBackground,ivDelete;
		RelativeLayout rlTitle;
	}
	
	
}
