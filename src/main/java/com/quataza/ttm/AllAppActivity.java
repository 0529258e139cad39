package com.quataza.ttm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import appInfo.AppInfo;
import appInfo.AppInfoAdapter;
import appInfo.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main Activity.
 * 
 * 
 */
public class AllAppActivity extends Activity {

	/**
	 * Used to retrieve information as a singleton on installed applications on
	 * the Android phone.
	 */
	PackageManager packageManager = null;

	/**
	 * This File represents the App Manager directory where it backs up its
	 * information about installed applications.
	 */
	File appDir = new File("/sdcard/App Manager/");

	/**
	 * The ListView used to show installed applications.
	 */
	private ListView appListView;

	/**
	 * Represents all the applications as a list.
	 */
	private ArrayList<AppInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);

		appListView = (ListView) findViewById(R.id.app_list);
		appListView.setFastScrollEnabled(true);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				AppInfoAdapter adapter = (AppInfoAdapter) appListView
						.getAdapter();
				// Looks the item up in the adapter, not in apps, because the adapter's list is
				// filtered and sorted, so click positions match it.
				final AppInfo appInfo = adapter.getItem(pos);
				customDialog(appInfo);
			}
		});
		updateView(false);
	}

	/**
	 * @param hideSystemApps
	 *            hide system applications thereby only showing users installed
	 *            one.
	 */
	private void updateView(final boolean hideSystemApps) {

		// Scanning packages and loading icons happens on a worker thread. The adapter is attached
		// through runOnUiThread because views may only be touched on the UI thread. The loading
		// layout stays visible until then.
		new Thread() {
			@Override
			public void run() {
				final AppInfoAdapter adapter = getAppInfoAdapter(hideSystemApps);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appListView.setAdapter(adapter);
						findViewById(R.id.loading_layout).setVisibility(
								View.GONE);
					}
				});
			}
		}.start();
	}

	/**
	 * This will create an adapter containing the installed applications sorted
	 * from a to z based on name.
	 * 
	 * @param hideSystemApps
	 *            if system applications that were installed with the phone
	 *            should be hidden
	 * @return the adapter for installed applications set as list items.
	 */
	private AppInfoAdapter getAppInfoAdapter(boolean hideSystemApps) {
		final PackageManager packageManager = getPackageManager();
		final List<ApplicationInfo> infos = packageManager
				.getInstalledApplications(0);
		// The apps cache is built only once per activity instance. Later calls with another filter
		// reuse it, so newly installed or removed apps show only after the activity is recreated.
		if (apps == null) {
			apps = new ArrayList<AppInfo>(infos.size());
			for (ApplicationInfo i : infos) {
				AppInfo a = new AppInfo();
				/*
				 * Name of the app, source directory of the application and the
				 * icon.
				 */
				a.name = i.loadLabel(packageManager).toString();
				a.icon = i.loadIcon(packageManager);
				a.source = i.sourceDir;
				/*
				 * The size of the application and whether it is a system app.
				 */
				a.size = Util.getFileSize(this, i.sourceDir);
				a.isSystem = Util.isSystemApp(i);
				apps.add(a);
			}
		}
		// Filters into a new list so the cache stays complete for a later unfiltered call, and
		// sorting never reorders the cache.
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for (AppInfo i : apps) {
			if (hideSystemApps && i.isSystem)
				continue;
			list.add(i);
		}
		Collections.sort(list, Util.getAppInfoComparator());
		return new AppInfoAdapter(AllAppActivity.this, list);
	}

	/**
	 * Creates a pop-up dialog where the user can decide to share or backup
	 * application
	 * 
	 * @param info application info which contains the name and location of the selected app.
	 */
	public void customDialog(final AppInfo info) {
		CharSequence[] items = { "Share", "Backup" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Action");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Dialog indices start at 0, so adding 1 makes case 1 "Share" and case 2 "Backup".
				// Reordering items means renumbering the cases.
				switch (item + 1) {
				// Copying a large apk takes a while, so it runs off the UI thread.
				case 1:
					new Thread() {
						@Override
						public void run() {
							shareApp(info);
						}
					}.start();
					break;
				case 2:
					new Thread() {
						@Override
						public void run() {
							backUpApp(info, true);
						}
					}.start();
					break;
				}
			}
		});
        AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * saves an application to sdcard as a .apk file.
	 * 
	 * @param info
	 *            application information.
	 * @param showToasts
	 *            whether to show the progress and success toasts.
	 */
	public void backUpApp(AppInfo info, boolean showToasts) {
		// Backup-all calls this with false, so the progress and success toasts are skipped there.
		// Both callers run it on a worker thread, so toasts go through toast().
		if (showToasts)
			toast("Please Wait...");
		final String BACKUP_LOC = "/sdcard/App Manager/Backup/";
		final File mDir = new File(BACKUP_LOC);
		final int BUFFER = 256;
		BufferedInputStream mBuffIn = null;
		BufferedOutputStream mBuffOut = null;
		byte mData[] = new byte[BUFFER];
		int mLen;
		// mkdir creates a single level, so the App Manager directory has to exist before the
		// Backup subdirectory can be made.
		if (!appDir.exists()) {
			appDir.mkdir();
			mDir.mkdir();
		} else if (!mDir.exists()) {
			mDir.mkdir();
		}

		try {
			// The name is checked before any stream opens, so a rejected name leaves nothing open.
			final File outFile = apkFileIn(mDir, info.name);
			mBuffIn = new BufferedInputStream(new FileInputStream(info.source));
			mBuffOut = new BufferedOutputStream(new FileOutputStream(outFile));
			// Writes only mLen bytes because the last read can be short. For example, a 1000-byte
			// apk is copied as three 256-byte chunks plus 232 bytes.
			while ((mLen = mBuffIn.read(mData, 0, BUFFER)) != -1)
				mBuffOut.write(mData, 0, mLen);

			mBuffOut.flush();
			mBuffIn.close();
			mBuffOut.close();
			if (showToasts)
				toast("Success");
		} catch (FileNotFoundException e) {
			toast("File Not Found.Try again later.");
			e.printStackTrace();

		} catch (IOException e) {
			toast("Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Shows a short toast on the UI thread, from whichever thread calls it.
	 */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Resolves the .apk file for the given name directly inside dir.
	 */
	private static File apkFileIn(File dir, String name) throws IOException {
		// The app label can contain path separators. The canonical parent must be dir itself: the
		// label "a/b" resolves to dir/a/b.apk, whose parent is dir/a, so it is rejected.
		final File file = new File(dir, name + ".apk");
		// Canonicalising can throw IOException, which the callers catch as a copy error.
		final File parent = file.getCanonicalFile().getParentFile();
		if (parent == null || !parent.equals(dir.getCanonicalFile()))
			throw new FileNotFoundException(file.getPath());
		return file;
	}

	/**
	 * Copies the app to the shared folder and offers it through a share chooser.
	 * 
	 * @param info
	 *            application information.
	 */
	private void shareApp(AppInfo info) {
		toast("Please Wait...");
		final String BACKUP_LOC = "/sdcard/App Manager/Shared/";
		final File mDir = new File(BACKUP_LOC);
		final int BUFFER = 256;

		BufferedInputStream mBuffIn = null;
		BufferedOutputStream mBuffOut = null;
		byte mData[] = new byte[BUFFER];
		int mLen;
		if (!appDir.exists()) {
			appDir.mkdir();
			mDir.mkdir();
		} else if (!mDir.exists()) {
			mDir.mkdir();
		}

		try {
			final File outFile = apkFileIn(mDir, info.name);
			mBuffIn = new BufferedInputStream(new FileInputStream(info.source));
			mBuffOut = new BufferedOutputStream(new FileOutputStream(outFile));
			while ((mLen = mBuffIn.read(mData, 0, BUFFER)) != -1)
				mBuffOut.write(mData, 0, mLen);

			mBuffOut.flush();
			mBuffIn.close();
			mBuffOut.close();
			// The intent is built only after the copy is complete and closed, so the receiving app
			// gets the whole file.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/*");
			intent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(outFile));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startActivity(Intent.createChooser(intent, getText(R.string.share_via)));
				}
			});
			toast("Success");
		} catch (FileNotFoundException e) {
			toast("File Not Found.Try again later.");
			e.printStackTrace();

		} catch (IOException e) {
			toast("Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.installed, menu);
		return true;
	}

	// memory check
	private void process_info() {
		ActivityManager activity_man = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
		activity_man.getMemoryInfo(mem_info);

		// Converts bytes to MiB (1024 × 1024): 524288000 available bytes shows as 500.00.
		double mem_size = mem_info.availMem / 1048576.0;

		Toast.makeText(getApplicationContext(),
				String.format("Available memory:\t %.2f Mb", mem_size),
				Toast.LENGTH_LONG).show();

	}

	// Backs up the whole shabang.. :D
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	/**
	 * Created during field initialisation on the UI thread, so posted progress updates run there.
	 */
	Handler progressBarHandler = new Handler();

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_backup_all:
			final AppInfoAdapter adapter = (AppInfoAdapter) appListView
					.getAdapter();
			// The adapter is set once the list has loaded in the background.
			if (adapter == null) {
				toast("Please Wait...");
				break;
			}
			// Only the apps in the current adapter are backed up, so a filtered list limits
			// backup-all.
			final int len = adapter.getCount();

			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(false);
			progressBar.setMessage("Backing up ...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setProgress(0);
			progressBar.setMax(len);
			progressBar.show();
			// Both counters are reset so a repeated backup-all starts again from the first app.
			progressBarStatus = 0;
			nextAppIndex = 0;

			// Start Thread
			new Thread(new Runnable() {
				public void run() {
					try {
						// Each pass backs up one app; backUpNextApp returns the count done, or len
						// when finished, which ends the loop.
						while (progressBarStatus < len) {
							progressBarStatus = backUpNextApp();
							progressBarHandler.post(new Runnable() {
								public void run() {
									// Reads the field when the post runs, so it may show a later
									// count than the one just posted.
									progressBar.setProgress(progressBarStatus);
								}
							});
						}
					} catch (Exception e) {
						progressBar.dismiss();
						Toast.makeText(getApplicationContext(),
								"Error: Check Memory Status and Try again later", Toast.LENGTH_LONG)
								.show();
					}
					// all apps are backed up
					if (progressBarStatus >= len) {
						progressBar.dismiss();
					}
				}
			}).start();

			break;

		case R.id.action_Settings:
			final Intent startSettings = new Intent(
					android.provider.Settings.ACTION_SETTINGS);
			startActivity(startSettings);
			break;

		case R.id.action_mem_st:
			process_info();

			// Launching Memory Status Activity
			final Intent intent = new Intent(this, MemoryStatusActivity.class);
			startActivity(intent);
			break;
		case R.id.action_Feedback:
			// Launching Feedback activity
			final Intent in = new Intent(this, FeedbackActivity.class);
			startActivity(in);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	int nextAppIndex;

	/**
	 * Backs up the app at index nextAppIndex and returns how many are done. Any exception returns
	 * len without advancing, which ends the whole run.
	 */
	public int backUpNextApp() {

		final AppInfoAdapter adapter = (AppInfoAdapter) appListView
				.getAdapter();
		final int len = adapter.getCount();
        try {
            if (nextAppIndex < len) {
                final AppInfo info = adapter.getItem(nextAppIndex);
                backUpApp(info, false);
                nextAppIndex++;
                return nextAppIndex;
            }
        } catch (Exception e) {

        }
		return len;
	}
}
