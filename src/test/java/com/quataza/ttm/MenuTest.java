/*
 * Checks each menu item from the host's menu and, for the shared items, from the Downloaded and
 * All tabs. Backup All runs in the background: the tests take the progress dialog just shown, idle
 * until it closes, then look for one file per label in the Backup folder. Tabs are loaded with
 * listOf first, because the menu only answers "Please Wait..." while a list is still loading.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		// The host backs up the system app Phone just as All does, while Downloaded leaves it out.
		String[][] expected = {{"calculator", "Notes", "Phone"}, {"calculator", "Notes"},
				{"calculator", "Notes", "Phone"}};
		for (int i = 0; i < 3; i++) {
			deleteAppFolder();
			shadowOf(menus[i]).clickMenuItem(R.id.action_backup_all);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// idleUntil gives up after ten seconds without failing, so the next assertion catches
			// a dialog that never closes.
			idleUntil(() -> !progress.isShowing());
			assertFalse(progress.isShowing());
			for (String label : expected[i])
				assertTrue(i + label, new File("/sdcard/App Manager/Backup/" + label + ".apk").exists());
			if (i == 1)
				assertFalse(new File("/sdcard/App Manager/Backup/Phone.apk").exists());
		}
	}

	@Test
	public void backupAllGoesOnPastAnAppThatFails() throws Exception {
		TabActivity app = startApp();
		for (Activity tab : new Activity[] {openTab(app, "Downloaded"), openTab(app, "All")}) {
			listOf(tab);
			deleteAppFolder();
			// calculator sorts before Notes, so an existing Notes.apk shows that the loop went on
			// past the failed copy.
			new File(apkDir, "com.example.calc.apk").delete();
			shadowOf(tab).clickMenuItem(R.id.action_backup_all);
			Dialog progress = ShadowDialog.getLatestDialog();
			idleUntil(() -> !progress.isShowing());
			assertEquals("File Not Found.Try again later.", ShadowToast.getTextOfLatestToast());
			assertTrue(new File("/sdcard/App Manager/Backup/Notes.apk").exists());
		}
	}

	@Test
	public void backupAllWaitsWhileTheListIsLoading() {
		for (Class<? extends Activity> tab : Arrays.asList(InstalledActivity.class,
				AllAppActivity.class)) {
			// Created only: the list's adapter is handed over when the main looper next idles.
			Activity loading = Robolectric.buildActivity(tab).create().get();
			// Nothing was idled between create and the click, so the adapter is still unset here.
			shadowOf(loading).clickMenuItem(R.id.action_backup_all);
			assertEquals("Please Wait...", ShadowToast.getTextOfLatestToast());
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
			// Phone's AVAIL_MEM of 1611399168 bytes divided by 1048576 gives 1536.75, shown after
			// a tab character with the unit Mb.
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
