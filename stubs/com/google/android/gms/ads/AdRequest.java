/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest. It serves no ad: a load posts "no fill" to
 * the main thread, where the listener set by then hears that the load failed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	interface Ad {
		AdListener getAdListener();
	}

	void load(final Ad ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ad.getAdListener() != null) {
					ad.getAdListener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
