/*
 * Builds the Processes tab once, in onCreate. It asks the ActivityManager for the running app
 * processes and collects their names in the order returned. It then shows them in a ListView
 * through a one-line ArrayAdapter, and that list is the whole content view.
 */
package com.quataza.ttm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Processes tab: one row per running process, by process name.
 */
public class ProcessManager extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager activity_man = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getRunningAppProcesses returns null when nothing is running.
		List<RunningAppProcessInfo> processes = activity_man.getRunningAppProcesses();
		ArrayList<String> names = new ArrayList<String>();
		// A null result leaves the list empty rather than throwing.
		if (processes != null) {
			for (RunningAppProcessInfo process : processes)
				names.add(process.processName);
		}
		// The list is made in code rather than from a layout, so it is the content view's only
		// child. The names are read once at creation and are not refreshed afterwards.
		ListView processListView = new ListView(this);
		processListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		setContentView(processListView);
	}
}
