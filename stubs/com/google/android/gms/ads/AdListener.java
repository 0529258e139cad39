// Stand-in for the Play-services ad service: the app's ad callback. No ad is ever served here,
// so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
