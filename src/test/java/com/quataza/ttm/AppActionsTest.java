/*
 * Drives the dialog shown for one app on the Phone fixture. tap finds the row by its label, clicks
 * it, then clicks the named dialog item. Each test checks the intent that was started or the file
 * that was written. Share and Backup copy in the background, so the tests first check that no
 * toast has appeared yet, then wait in copyToast for the second toast. Copies land under
 * /sdcard/App Manager, and deleteAppFolder clears that folder before each tab so a leftover file
 * cannot satisfy a check.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import appInfo.AppInfoAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The actions offered when an app is tapped in the Downloaded and All tabs. */
public class AppActionsTest extends Phone {

	/** Taps the app with this label in a tab, then the action in the dialog. */
	private static void tap(Activity tab, String label, String action) throws InterruptedException {
		// listOf waits until the tab's background load has set the adapter, so the item lookup
		// below sees every row.
		ListView list = listOf(tab);
		// The reset makes copyToast's count of two cover only the toasts that follow this tap.
		ShadowToast.reset();
		AppInfoAdapter adapter = (AppInfoAdapter) list.getAdapter();
		// Every row whose label matches is clicked; the fixture's labels are unique, so exactly
		// one click happens.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).name.equals(label))
				list.performItemClick(null, i, i);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item is found by its text, so a change in the dialog's order does not break the
		// tests.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(action));
	}

	/** Share and backup copy off the UI thread; the toast after "Please Wait..." ends the copy. */
	private static String copyToast() throws InterruptedException {
		// idleUntil stops after ten seconds without failing, so a copy that never finishes shows
		// up as a wrong text in the caller's assertion.
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * These are the bytes that install wrote for the package, used as the expected content of a
	 * copy.
	 */
	private static byte[] apkOf(String packageName) throws IOException {
		return Files.readAllBytes(new File(apkDir, packageName + ".apk").toPath());
	}

	@Test
	public void launchStartsTheLaunchIntentAndNothingWithoutOne() throws InterruptedException {
		Activity tab = openTab(startApp(), "Downloaded");
		tap(tab, "calculator", "Launch");
		assertEquals("com.example.calc", nextStarted().getComponent().getPackageName());
		// Notes was installed without a launcher activity, so Launch starts nothing and
		// nextStarted returns null.
		tap(tab, "Notes", "Launch");
		assertNull(nextStarted());
	}

	@Test
	public void settingsOpensTheAppDetails() throws InterruptedException {
		tap(openTab(startApp(), "Downloaded"), "calculator", "Settings");
		Intent intent = nextStarted();
		// Settings and Uninstall both name the app by its package: URI.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals(Uri.parse("package:com.example.calc"), intent.getData());
	}

	@Test
	public void uninstallSendsTheDeleteIntent() throws InterruptedException {
		tap(openTab(startApp(), "Downloaded"), "calculator", "Uninstall");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals(Uri.parse("package:com.example.calc"), intent.getData());
	}

	@Test
	public void shareCopiesTheApkAndOffersItInTheChooser() throws Exception {
		TabActivity app = startApp();
		// Both tabs run on one started app; clearing the folder before each tab keeps the first
		// tab's copy from satisfying the second tab's check.
		for (String tag : new String[] {"Downloaded", "All"}) {
			deleteAppFolder();
			tap(openTab(app, tag), "calculator", "Share");
			// The tap returns before the copy has toasted: it runs off the UI thread.
			assertEquals(0, ShadowToast.shownToastCount());
			assertEquals("Success", copyToast());
			File shared = new File("/sdcard/App Manager/Shared/calculator.apk");
			// The tag names the failing tab in the assertion message.
			assertArrayEquals(tag, apkOf("com.example.calc"), Files.readAllBytes(shared.toPath()));
			Intent chooser = nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser carries the send intent as EXTRA_INTENT, and that intent streams a file
			// URI of the copy under Shared.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void backupCopiesTheApkAndSaysSuccess() throws Exception {
		TabActivity app = startApp();
		for (String tag : new String[] {"Downloaded", "All"}) {
			deleteAppFolder();
			tap(openTab(app, tag), "calculator", "Backup");
			// The tap returns before the copy has toasted: it runs off the UI thread.
			assertEquals(0, ShadowToast.shownToastCount());
			assertEquals("Success", copyToast());
			assertArrayEquals(tag, apkOf("com.example.calc"),
					Files.readAllBytes(new File("/sdcard/App Manager/Backup/calculator.apk").toPath()));
		}
	}

	@Test
	public void backupRefusesAnUnreadableApkAndALabelWithAPathSeparator() throws Exception {
		deleteAppFolder();
		// With a slash in the label, the backup would be written under a folder a; the test
		// expects the error toast and no such path.
		install("com.example.sub", "a/b", 0, false);
		TabActivity app = startApp();
		// The package stays installed and only its file is removed, so the row is still listed but
		// the copy has nothing to read.
		new File(apkDir, "com.example.calc.apk").delete();
		tap(openTab(app, "Downloaded"), "calculator", "Backup");
		assertEquals("File Not Found.Try again later.", copyToast());
		assertFalse(new File("/sdcard/App Manager/Backup/calculator.apk").exists());

		// tap resets the toast count again, so copyToast waits for this second copy's own two
		// toasts.
		tap(openTab(app, "All"), "a/b", "Backup");
		assertEquals("File Not Found.Try again later.", copyToast());
		assertFalse(new File("/sdcard/App Manager/Backup/a").exists());
	}
}
