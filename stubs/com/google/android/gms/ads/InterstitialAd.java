// Stand-in for the Play-services ad service: an interstitial that is requested but never loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing in this stub; the library's show displays a loaded ad full screen.
	 */
	public void show() {
	}
}
