/*
 * Animates a ProcessButton's progress with a Runnable that reposts itself on a Handler while the
 * caller keeps isDownloading set. Once that flag is cleared, the error flag decides the outcome:
 * either the button shows an error and resets, or the listener is notified and progress is set to
 * 100.
 */
package gujarati.picture.editor.utility;

import android.os.AsyncTask;
import android.os.Handler;

import gujarati.picture.editor.widget.ProcessButton;

public class ProgressGenerator {

	public interface OnCompleteListener {
		public void onComplete();
	}

	private OnCompleteListener mListener;
	private int mProgress;

	 public boolean isDownloading = false;
	 public boolean isDownloadingError = false;

	public ProgressGenerator(OnCompleteListener listener) {
		mListener = listener;
	}

	public  void start(final ProcessButton button) {
		
		// The Handler binds to the calling thread's looper, so start must run on a looper thread,
		// and every tick runs there.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Progress advances in steps of 3 and wraps, for example 99 to 102 to 0.
				mProgress += 3;
				if (mProgress > 100) {
					mProgress = 0;
				}

				button.setProgress(mProgress);

				// Both flags are read again on every tick, so the caller ends the loop by changing
				// them.
				if(isDownloading){
					handler.postDelayed(this, generateDelay());
				}
				 else if(isDownloadingError) {
					setButtonNormal(button);
				}
				else {
					mListener.onComplete();
					button.setProgress(100);
				}


			}
		}, generateDelay());


	}

	private int generateDelay() {
		return 0;
	}

	public void setButtonNormal(ProcessButton button) {
		// Shows the error state (-1), sleeps 500 ms off the UI thread, then sets progress back to
		// 0.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				if (isDownloadingError) {
					button.setProgress(-1);
				}

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				button.setProgress(0);
			}
		}.execute();
	}

}
