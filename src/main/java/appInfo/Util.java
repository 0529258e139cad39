package appInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.format.Formatter;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * This provides several utility methods for making simple tasks related to
 * AppInfo easier.
 * 
 */
public final class Util {

	/**
	 * Can not instantiate this class
	 */
	private Util() {
	}

	/**
	 * This provides the comparator used in AppManager for comparing two
	 * AppInfo. Currently the objects are compared based on name (ignoring
	 * case). Therefore a comparison to sort a list of AppInfo ascending based
	 * on the apps name.
	 */
	private static Comparator<AppInfo> comparator = new Comparator<AppInfo>() {
		@Override
		public int compare(AppInfo o1, AppInfo o2) {
			// Names must be non-null or this throws. Ignoring case puts "apple" before "Banana",
			// whereas a plain compareTo would put "Banana" first, since upper case sorts before
			// lower.
			return o1.name.compareToIgnoreCase(o2.name);
		}
	};

	/**
	 * Determines if an application is a system app installed with the Android
	 * system. Therefore if it is not an application that was installed from
	 * market its considered to be a system app.
	 * 
	 * @param info
	 *            the information of the package
	 * @return true if the application is installed as a system app, or false if
	 *         was installed by the user.
	 */
	public static boolean isSystemApp(ApplicationInfo info) {
		// Tests only the FLAG_SYSTEM bit; any other flags set alongside it do not change the
		// result.
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * This provides the size of the application
	 * 
	 * @param context
	 *            the application specific context
	 * @param sourceDir
	 *            the sourceDir of the application
	 * @return the size as a human readable string e.g. the java.io.File.length()
	 */
	public static String getFileSize(Context context, String sourceDir) {
		final File file = new File(sourceDir);
		// File.length() returns 0 for a missing or unreadable path, so such an app shows a zero
		// size instead of failing.
		return Formatter.formatFileSize(context, file.length());
	}

	/*
	 * This provides access to the comparator for AppInfo. This provides fast
	 * access and should be used for simple list sorting.
	 */
	public static Comparator<AppInfo> getAppInfoComparator() {
		// One shared instance is enough because the comparator holds no state.
		return comparator;
	}
}
