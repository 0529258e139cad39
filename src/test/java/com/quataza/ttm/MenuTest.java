package com.quataza.ttm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, from the tab host and from the Downloaded and All tabs. */
public class MenuTest extends Phone {

	@Test
	public void backupAllWritesEveryAppAndClosesItsProgressDialog() throws Exception {
		TabActivity app = startApp();
		Activity downloaded = openTab(app, "Downloaded");
		Activity all = openTab(app, "All");
		listOf(downloaded);
		listOf(all);
		Activity[] menus = {app, downloaded, all};
		String[][] expected = {{"calculator", "Notes", "Phone"}, {"calculator", "Notes"},
				{"calculator", "Notes", "Phone"}};
		for (int i = 0; i < 3; i++) {
			deleteAppFolder();
			shadowOf(menus[i]).clickMenuItem(R.id.action_backup_all);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			idleUntil(() -> !progress.isShowing());
			assertFalse(progress.isShowing());
			for (String label : expected[i])
				assertTrue(i + label, new File("/sdcard/App Manager/Backup/" + label + ".apk").exists());
			if (i == 1)
				assertFalse(new File("/sdcard/App Manager/Backup/Phone.apk").exists());
		}
	}

	@Test
	public void settingsOpensTheSystemSettings() {
		shadowOf((Activity) startApp()).clickMenuItem(R.id.action_Settings);
		assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void memoryStatusToastsTheAvailableMemoryThenOpensTheStatus() {
		TabActivity app = startApp();
		for (Activity menu : new Activity[] {app, openTab(app, "Downloaded"), openTab(app, "All")}) {
			shadowOf(menu).clickMenuItem(R.id.action_mem_st);
			assertEquals("Available memory:\t 1536.75 Mb", ShadowToast.getTextOfLatestToast());
			assertEquals(MemoryStatusActivity.class.getName(),
					nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void feedbackOpensTheFeedbackScreen() {
		shadowOf((Activity) startApp()).clickMenuItem(R.id.action_Feedback);
		assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
