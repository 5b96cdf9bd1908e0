/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: the ad service is not rebuilt here.
 * Only the members HomeActivity calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
