/*
 * Button that sizes itself from a given width and height and draws its label in a bundled Gujarati
 * font.
 */
package gujarati.picture.editor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class KeyboardButton extends Button {

	private Context context;

	public KeyboardButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public KeyboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public KeyboardButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setLayoutParams(int w_width, int w_height) {

		LinearLayout.LayoutParams params ;
		// Above 50 px the height is kept and the width shrinks by 1/16. Otherwise the width
		// shrinks by 1/24 and the height grows by a quarter: for width 96 and height 48 this gives
		// 92 by 60.
		if(w_height>50)
		
		{
			 params = new LinearLayout.LayoutParams(w_width - w_width / 16, w_height );
		} else
			
		{
			 params = new LinearLayout.LayoutParams(w_width - w_width / 24, w_height / 4 + w_height);
		}

		params.leftMargin = 3;
		params.rightMargin = 3;
		setLayoutParams(params);
		setPadding(1, 1, 1, 1);

		try {
			// The font asset is loaded on every call; if loading fails, a toast is shown and the
			// default typeface stays.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/gujarati.ttf");
			setTypeface(font, Typeface.BOLD);
		} catch (Exception ex) {
			Toast.makeText(context, "Something goes wrong, please start again", Toast.LENGTH_SHORT).show();
		}

	}
}
