/*
 * Loads a preference screen from an XML resource and gives each of six entries a click action.
 * Five entries fire an intent at a fixed address: one opens a mail compose screen with a preset
 * subject, and four open web pages. The sixth builds a text message that ends with the rating link
 * and offers it through a share chooser. Each key below must match a key in that XML, because
 * findPreference returns null for an absent key and setting its listener would then throw.
 */
package com.quataza.ttm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * 
 * This provides an activity that uses the deprecated API PreferenceActivity to
 * link to a specific URL or implicitly start an E-Mail.
 * 
 */
public class FeedbackActivity extends PreferenceActivity {

	/*
	 * These are the keys designed in the XML used to reference the information
	 * given to a link(s).
	 */
	private static String EMAIL_PREFERENCE = "email_developer";
	private static String DONATE_PREFERENCE = "donate";
	private static String RATE_PREFERENCE = "rate";
	private static String MORE_PREFERENCE = "more_app";
    private static String WEBSITE_PREFERENCE="website";
    private static String SHARE_PREFERENCE="share";

	/*
	 * These are the links or e-mails contained in the preference menu.
	 */
	private static String MAILTO_DEVELOPER = "mailto:feedback@mail.example";
	/**
	 * Passed as the mail subject through EXTRA_SUBJECT when the email entry is clicked.
	 */
	private static String SUBJECT_MAILDEV = "[App Manager Feedback / Suggestions]";

	private static String DONATIONS_URL = "http://blog.example/donation.html";
    private static String WEBSITE_URL = "http://blog.example";
	/**
	 * Used twice: the rate entry opens it, and the share entry appends it to its message text.
	 */
	private static String RATE_URL = "https://play.google.com/store/apps/details?id=com.quataza.ttm";
	private static String MORE_APP_URL = "https://play.google.com/store/apps/developer?id=Sample+Developer";

	/*
	 * The preferences that contain the information provided to the user in the
	 * settings menu.
	 */
	private Preference mRatePreference, mMorePreference, mEmailDevPreference,
			mDonationsPreference, mWebsitePreference,mSharePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference lookup, because the preferences exist on the screen
		// only once this XML is inflated.
		addPreferencesFromResource(R.xml.feedback);
		mEmailDevPreference = getPreferenceScreen().findPreference(
				EMAIL_PREFERENCE);
		mDonationsPreference = getPreferenceScreen().findPreference(
				DONATE_PREFERENCE);
        mWebsitePreference = getPreferenceScreen().findPreference(
                WEBSITE_PREFERENCE);
		mRatePreference = getPreferenceScreen()
				.findPreference(RATE_PREFERENCE);
		mMorePreference = getPreferenceScreen()
				.findPreference(MORE_PREFERENCE);
        mSharePreference= getPreferenceScreen()
                .findPreference(SHARE_PREFERENCE);
		mEmailDevPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// ACTION_SENDTO with a mailto URI is answered only by apps that handle
						// mailto links, so the address comes prefilled from the URI.
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse(MAILTO_DEVELOPER));
						intent.putExtra(Intent.EXTRA_SUBJECT,
								SUBJECT_MAILDEV);
						startActivity(intent);
						// Returning true marks the click as handled, so no default preference
						// handling follows.
						return true;
					}
				});
		mDonationsPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// ACTION_VIEW with an http URI lets the system pick a browser or other
						// handler for the page.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(DONATIONS_URL)));
						return true;
					}
				});
        mWebsitePreference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(WEBSITE_URL)));
                        return true;
                    }
                });
		mRatePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The same view intent, aimed at the store page of this app's own package.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(RATE_URL)));
						return true;
					}
				});
		mMorePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(MORE_APP_URL)));
						return true;
					}
				});
        mSharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                // The message ends with RATE_URL so the receiver can open the store page straight
                // from the shared text.
                final String  shareLink= "Hey,\n" +
                        "I just downloaded App Manager  on my android device!!!\n"+
                        " Features:\n"+
                        " * Installed app + All System Apps + processes\n"+
                        " * Backup and share all system + installed app\n"+
                        " * Launch,Go to Settings and also uninstall application directly\n"+
                        " * Check memory status and many more ....\n \nLink: \n"+
                        RATE_URL;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // A plain-text type limits the chooser to apps that accept text.
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tool: App Manager");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareLink);
                // Wrapping the intent in a chooser shows the app picker every time, titled with a
                // literal string rather than a string resource.
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));
                return true;
            }
        });
	}
}
