/*
 * Prints rather than asserts. It starts the app, reports the tab count and the class of the banner
 * view, then opens each tab in turn and prints every adapter row. Rows of the app tabs are AppInfo
 * and print name, size and the system flag. The Processes tab's rows are strings and print as they
 * are. listOf idles until the background load has set the adapter, so the app lists are complete.
 */
package com.quataza.ttm;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;

import appInfo.AppInfo;

import org.junit.Test;

/**
 * The start: TabActivity under Robolectric, as the launcher starts it, on the phone that Phone sets
 * up. Prints what each tab shows. Not part of the test suite: run it with -Dtest=AppStart.
 */
public class AppStart extends Phone {

	@Test
	public void start() throws InterruptedException {
		TabActivity app = startApp();
		TabWidget tabs = app.getTabHost().getTabWidget();
		ViewGroup ad = (ViewGroup) app.findViewById(R.id.adv_linearLayout);
		System.out.println("App Manager started with " + tabs.getTabCount() + " tabs; banner: "
				+ ad.getChildAt(0).getClass().getName());
		for (String tag : new String[] {"Downloaded", "All", "Processes"}) {
			Activity tab = openTab(app, tag);
			System.out.println("== " + tag + " (" + tab.getClass().getSimpleName() + ")");
			// The Processes tab has no R.id.app_list, so its list is taken as the first child of
			// the content view.
			ListView list = tag.equals("Processes") ? processesOf(tab) : listOf(tab);
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object row = adapter.getItem(i);
				if (row instanceof AppInfo) {
					AppInfo app1 = (AppInfo) row;
					System.out.println("  " + app1.name + "  " + app1.size
							+ (app1.isSystem ? "  (system, in red)" : ""));
				} else {
					System.out.println("  " + row);
				}
			}
		}
	}
}
