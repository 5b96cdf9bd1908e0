/*
 * A Button whose background follows setProgress: -1 error, 0 normal and 100 complete. Any other
 * value, negative or above 100 included, gets the in-progress background. Both constructors start
 * at 0.
 */
package gujarati.picture.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import gujarati.picture.editor.R;

/**
 * A button that shows the state of a running task: 0 normal, 1 to 99 in progress, 100 complete
 * and -1 error, each with its own background.
 */
public class ProcessButton extends Button {

	private int mProgress;

	public ProcessButton(Context context) {
		super(context);
		setProgress(0);
	}

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProgress(0);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		if (mProgress == -1) {
			setBackgroundResource(R.drawable.rect_error);
		} else if (mProgress == 0) {
			setBackgroundResource(R.drawable.rect_normal);
		} else if (mProgress == 100) {
			setBackgroundResource(R.drawable.rect_complete);
		} else {
			setBackgroundResource(R.drawable.rect_progress);
		}
	}
}
