/*
 * Removes the app folder first, so the Backup and Shared folders checked here must have been made
 * by the start. Checks each tab's title and icon, the activity class each tab hosts, and that the
 * banner layout's first child is an AdView.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;

public class TabActivityTest extends Phone {

	@Test
	public void startOpensThreeTabsEachHostingItsActivityAndMakesTheFolders() {
		deleteAppFolder();
		TabActivity app = startApp();

		TabWidget tabs = app.getTabHost().getTabWidget();
		String[] titles = {"Downloaded", "All", "Processes"};
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			View indicator = tabs.getChildTabViewAt(i);
			assertEquals(titles[i],
					((TextView) indicator.findViewById(android.R.id.title)).getText().toString());
			assertNotNull(((ImageView) indicator.findViewById(android.R.id.icon)).getDrawable());
		}
		// openTab idles the main looper, so each tab's activity has been started by the time it is
		// checked.
		assertTrue(openTab(app, "Downloaded") instanceof InstalledActivity);
		assertTrue(openTab(app, "All") instanceof AllAppActivity);
		assertTrue(openTab(app, "Processes") instanceof ProcessManager);

		assertTrue(new File("/sdcard/App Manager/Backup").isDirectory());
		assertTrue(new File("/sdcard/App Manager/Shared").isDirectory());
		ViewGroup ad = (ViewGroup) app.findViewById(R.id.adv_linearLayout);
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}
}
