/*
 * Opens the Processes tab and checks that each process name set in Phone's setup is among the
 * adapter's rows. contains is used, so extra rows or another order still pass.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProcessManagerTest extends Phone {

	@Test
	public void processesTabListsEachRunningProcess() {
		ListAdapter adapter = processesOf(openTab(startApp(), "Processes")).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i));
		for (String name : new String[] {"system_server", "com.android.phone", "com.example.calc"})
			assertTrue(name, rows.contains(name));
	}
}
