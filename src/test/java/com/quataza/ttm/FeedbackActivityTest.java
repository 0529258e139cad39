/*
 * Clicks every entry of FeedbackActivity's list in order and checks each started intent against
 * the table of action and data URI. The first entry must also carry the mail subject. The last
 * entry is a chooser with no data, and the text of its wrapped send intent must end with the link
 * of entry 3.
 */
package com.quataza.ttm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackActivityTest extends Phone {

	@Test
	public void eachEntrySendsItsIntent() {
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		ListView list = feedback.getListView();
		String[][] expected = {
				{Intent.ACTION_SENDTO, "mailto:feedback@mail.example"},
				{Intent.ACTION_VIEW, "http://blog.example/donation.html"},
				{Intent.ACTION_VIEW, "http://blog.example"},
				{Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.quataza.ttm"},
				{Intent.ACTION_VIEW, "https://play.google.com/store/apps/developer?id=Sample+Developer"},
				{Intent.ACTION_CHOOSER, null}};
		Intent intent = null;
		for (int i = 0; i < expected.length; i++) {
			list.performItemClick(null, i, i);
			// Each click's intent is read at once; if an entry started nothing, intent is null and
			// getAction throws, failing the test.
			intent = shadowOf(feedback).getNextStartedActivity();
			assertEquals(expected[i][0], intent.getAction());
			assertEquals(expected[i][1] == null ? null : Uri.parse(expected[i][1]), intent.getData());
			if (i == 0)
				assertEquals("[App Manager Feedback / Suggestions]",
						intent.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		// intent now holds the last entry's chooser.
		Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(expected[3][1]));
	}
}
