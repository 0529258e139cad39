/*
 * The base class of every test here. setUpPhone runs before each test and fills the Robolectric
 * environment; the static helpers then start the app, open tabs, wait for background work and read
 * the results. apkDir is static and replaced for each test, so install and the tests read the
 * current one. The app's background threads hand results back through the main looper, which
 * Robolectric runs only when idled, so every wait is a loop of sleeping and idling that looper.
 */
package com.quataza.ttm;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric as the phone, for the start and the tests alike. The phone's part: a few installed
 * apps with real APK files, running processes, memory info, storage stats and /sdcard. The host's
 * part: the empty shadows below replace Robolectric's own tab shadows, which fake the tab
 * machinery, so the real LocalActivityManager starts each tab's activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.RealTabActivity.class, Phone.RealActivityGroup.class,
		Phone.RealTabHost.class, Phone.RealTabSpec.class, Phone.NoSdkSandbox.class,
		Phone.LooperToast.class})
public abstract class Phone {

	// These classes have no @Implementation methods, so every call on the four tab classes reaches
	// the framework code itself.
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** At API 35 LocalActivityManager asks this with a null system context; no intent is one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false sends every intent down the ordinary activity start path.
			return false;
		}
	}

	/** As on a phone, a toast can only be made on a thread with a looper. */
	@Implements(Toast.class)
	public static class LooperToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// The check runs before Robolectric's makeText, so a toast made from a background
			// thread fails in the test as it would on a device.
			if (Looper.myLooper() == null)
				throw new RuntimeException("Can't toast on a thread that has not called Looper.prepare()");
			return ShadowToast.makeText(context, text, duration);
		}
	}

	/** Available memory: 1536.75 MB. */
	static final long AVAIL_MEM = 1611399168L;

	// Made afresh in each setUpPhone. Each installed app's sourceDir points into it, and the tests
	// delete files here to make a copy fail.
	static File apkDir;

	@Before
	public void setUpPhone() throws IOException {
		// The app's Backup and Shared folders are made under this absolute path on the machine
		// running the tests.
		new File("/sdcard").mkdirs();
		apkDir = Files.createTempDirectory("apks").toFile();
		// calculator and Phone get launcher activities and Notes does not; Phone is the only
		// system app.
		install("com.example.calc", "calculator", 0, true);
		install("com.example.notes", "Notes", 0, false);
		install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, true);

		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String name : new String[] {"system_server", "com.android.phone", "com.example.calc"})
			processes.add(new RunningAppProcessInfo(name, processes.size() + 100, null));
		shadowOf(activityManager).setProcesses(processes);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = AVAIL_MEM;
		shadowOf(activityManager).setMemoryInfo(memoryInfo);

		// 4096-byte blocks: internal 4000 MB with 1200 MB free, external 2000 MB with 1500 free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024000, 307200, 307200);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 512000, 384000, 384000);
		// Mounted is the default here; a test that needs another state sets it again before
		// starting the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Installs an app whose APK is a real file of 1000 bytes that name the package. */
	static void install(String packageName, String label, int flags, boolean launchable)
			throws IOException {
		// The file is named after the package, so apkOf and the tests' delete calls find it by
		// package name.
		File apk = new File(apkDir, packageName + ".apk");
		StringBuilder bytes = new StringBuilder();
		// Repeats the name and a space until there are at least 1000 characters, then cuts to
		// exactly 1000, which in ASCII is 1000 bytes. For com.example.calc each repeat adds 17
		// characters: 59 repeats give 1003, cut to 1000. Each package's bytes differ, so a copy of
		// the wrong APK fails the byte comparison.
		while (bytes.length() < 1000)
			bytes.append(packageName).append(' ');
		Files.write(apk.toPath(), bytes.substring(0, 1000).getBytes("UTF-8"));
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = packageName;
		// With no string resource behind it, the label comes from nonLocalizedLabel.
		packageInfo.applicationInfo.nonLocalizedLabel = label;
		packageInfo.applicationInfo.flags = flags;
		// sourceDir is the file that the app's Share and Backup copy from.
		packageInfo.applicationInfo.sourceDir = apk.getPath();
		ShadowPackageManager packageManager =
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.installPackage(packageInfo);
		// Only with this MAIN/LAUNCHER filter does the package resolve a launch intent, which the
		// Launch action needs.
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packageManager.addActivityIfNotPresent(main);
			packageManager.addIntentFilterForActivity(main, filter);
		}
	}

	/** Starts the app as the launcher does. */
	static TabActivity startApp() {
		// setup runs create, start, postCreate, resume and visible, so the tabs are built and the
		// activity is shown.
		return Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	/** Opens a tab and returns the activity that it hosts. */
	@SuppressWarnings({"deprecation", "unchecked"})
	static <T extends android.app.Activity> T openTab(TabActivity host, String tag) {
		// Switching tabs has LocalActivityManager start the tab's activity under the tag as its
		// id. Idling runs the work that was posted, and the lookup then uses that same tag. A
		// wrong T gives a ClassCastException at the caller.
		host.getTabHost().setCurrentTabByTag(tag);
		ShadowLooper.idleMainLooper();
		return (T) host.getLocalActivityManager().getActivity(tag);
	}

	/** Idles the main looper until done, or ten seconds have passed. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up silently at the deadline, leaving the failure to the caller's next assertion.
		// Each pass sleeps first so a background thread can run, then idles to deliver what that
		// thread posted.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The list of a tab, once its background thread has handed the adapter back. */
	static ListView listOf(android.app.Activity tab) throws InterruptedException {
		// The view is found as soon as the activity is created; the adapter arrives later from the
		// tab's background thread.
		ListView list = (ListView) tab.findViewById(R.id.app_list);
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** The next intent that the app started an activity with, or null. */
	static Intent nextStarted() {
		// Starts from the host and from the tabs all queue here, and each call removes the oldest
		// start not yet taken.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The Processes tab's list, its content view. */
	static ListView processesOf(android.app.Activity tab) {
		// ProcessManager makes its ListView the whole content view, so it is the first child.
		return (ListView) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Removes /sdcard/App Manager and all that the app wrote there. */
	static void deleteAppFolder() {
		for (String dir : new String[] {"Backup", "Shared"}) {
			// listFiles gives null when the folder is absent, as on a fresh run. File.delete
			// removes only empty folders, so the files go first, then the two folders, then their
			// parent.
			File[] files = new File("/sdcard/App Manager", dir).listFiles();
			if (files != null) {
				for (File file : files)
					file.delete();
			}
			new File("/sdcard/App Manager", dir).delete();
		}
		new File("/sdcard/App Manager").delete();
	}
}
