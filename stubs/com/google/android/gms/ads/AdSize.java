// Stand-in for the Play-services ad service: the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * BANNER carries no width or height in this stub, unlike the library, where it is a 320 by 50
	 * dp banner.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
