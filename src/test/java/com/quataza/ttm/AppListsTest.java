/*
 * Reads the Downloaded and All lists through their AppInfoAdapter. names collects the item names
 * in adapter order, so one comparison checks both the filtering and the sorting. nameOfRow
 * inflates one row afresh to read its name view. The expected values come from the apps that Phone
 * installs.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appInfo.AppInfoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Downloaded hides system apps, All shows them in red; both sort by name ignoring case. */
public class AppListsTest extends Phone {

	private static List<String> names(ListView list) {
		AppInfoAdapter adapter = (AppInfoAdapter) list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(adapter.getItem(i).name);
		return names;
	}

	private static TextView nameOfRow(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.appName);
	}

	@Test
	public void downloadedTabShowsUserAppsOnlyWithNameSizeAndIcon() throws InterruptedException {
		ListView list = listOf(openTab(startApp(), "Downloaded"));
		// App Manager is the app under test itself. calculator before Notes shows that case is
		// ignored: by character code, uppercase N (78) would sort before lowercase c (99).
		assertEquals(Arrays.asList("App Manager", "calculator", "Notes"), names(list));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("calculator", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		// install writes 1000 bytes, and 1000 / 1000 gives 1.00 kB; dividing by 1024 would give
		// 0.98.
		assertEquals("1.00 kB", ((TextView) row.findViewById(R.id.appSize)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.appIcon)).getDrawable());
	}

	@Test
	public void allTabShowsSystemAppsInRed() throws InterruptedException {
		ListView list = listOf(openTab(startApp(), "All"));
		assertEquals(Arrays.asList("App Manager", "calculator", "Notes", "Phone"), names(list));
		// Phone, the only app flagged FLAG_SYSTEM, is fourth by name. calculator's row keeps the
		// normal color 0xFFBEBEBE.
		assertEquals(Color.RED, nameOfRow(list, 3).getCurrentTextColor());
		assertEquals(0xFFBEBEBE, nameOfRow(list, 1).getCurrentTextColor());
	}
}
