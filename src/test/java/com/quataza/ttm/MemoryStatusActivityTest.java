/*
 * Opens MemoryStatusActivity against the StatFs numbers that Phone registers and reads the texts
 * and bars by id. Each bar shows the used share. Internal storage of 4000 MB with 1200 MB free is
 * 2800 / 4000 = 70. External storage of 2000 MB with 1500 MB free is 500 / 2000 = 25.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class MemoryStatusActivityTest extends Phone {

	private static String text(MemoryStatusActivity status, int id) {
		return ((TextView) status.findViewById(id)).getText().toString();
	}

	private static int progress(MemoryStatusActivity status, int id) {
		return ((ProgressBar) status.findViewById(id)).getProgress();
	}

	@Test
	public void showsFreeAndTotalAndHowFullEachStoreIs() {
		MemoryStatusActivity status = Robolectric.setupActivity(MemoryStatusActivity.class);
		assertEquals("Avail. 1200 MB", text(status, R.id.tvInteravail));
		assertEquals("Total. 4000 MB", text(status, R.id.tvInterTotal));
		assertEquals(70, progress(status, R.id.progressBarInternal));
		assertEquals("Avail. 1500 MB", text(status, R.id.tvExteravail));
		assertEquals("Total. 2000 MB", text(status, R.id.tvExterTotal));
		assertEquals(25, progress(status, R.id.progressBarExternal));
	}

	@Test
	public void showsNotAvailableWithoutExternalStorage() {
		// The state is set before setup, so the activity reads the removed state when it builds
		// its views; Phone's setup had marked it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MemoryStatusActivity status = Robolectric.setupActivity(MemoryStatusActivity.class);
		assertEquals("Not Available", text(status, R.id.tvExteravail));
		assertEquals(View.INVISIBLE, status.findViewById(R.id.tvExterTotal).getVisibility());
		assertEquals(0, progress(status, R.id.progressBarExternal));
	}
}
