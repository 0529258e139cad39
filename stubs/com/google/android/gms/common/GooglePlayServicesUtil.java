// Stand-in for Play services: reports them available, so the app's own ad code runs against the
// ad stand-ins, which serve no ad.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored here; the library checks the device's installed Play services and
		// can return other codes.
		return ConnectionResult.SUCCESS;
	}
}
