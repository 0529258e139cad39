package appInfo;

import android.graphics.drawable.Drawable;

/**
 * 
 * This represents an Installed Application on Android.
 * 
 */
public final class AppInfo {
	/**
	 * Name of the application
	 */
	public String name;
	/**
	 * Source directory of the application
	 */
	public String source;
	/**
	 * Size of the application
	 */
	public String size;
	/**
	 * Package of the application
	 */
	public String packageName;
	/**
	 * Icon of the application
	 */
	public Drawable icon;
	/**
	 * Whether or not this is a system application. Therefore an application not
	 * installed by the user from the Google market.
	 */
	public boolean isSystem;
}
