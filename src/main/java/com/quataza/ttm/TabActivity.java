/*
 * Builds a three-tab screen whose tabs host separate activities for downloaded apps, all apps and
 * running processes. It shows a banner ad below the tabs when Google Play services is available.
 * On creation it first makes sure the backup and share folders exist on external storage. The
 * options menu can copy every installed app's package file into the backup folder on a worker
 * thread while a progress dialog counts the apps. It can also toast available memory, or open
 * system settings, memory status or feedback. The banner is paused, resumed and destroyed along
 * with the activity.
 */
package com.quataza.ttm;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

//setting up tab view for the app
@SuppressWarnings("deprecation")
public class TabActivity extends android.app.TabActivity
{
	
	/**
	 * Ad unit passed to the banner in showBannerAds; it goes unused when Play services is
	 * unavailable.
	 */
	private static final String AD_BANNER_ID = 
	        "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
	/**
	 * Stays null unless showBannerAds gets far enough to create the banner, so each lifecycle
	 * method checks it first.
	 */
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    // The layout must be set before getTabHost and before showBannerAds looks up
	    // adv_linearLayout.
	    setContentView(R.layout.activity_tab);
	    
	    
	    // setup the directory structure for backups
	    Makedir();  
	    
	    // an instance of TabHost
	    TabHost tabHost = getTabHost();      
	    
	    // Tab for downloaded apps
	    TabSpec downloadedSpec = tabHost.newTabSpec("Downloaded");
	    
	    // setting Title and Icon for the Tab
	    downloadedSpec.setIndicator("Downloaded", getResources().getDrawable(R.drawable.icon_photos_tab));
	    // Each tab hosts a whole activity started from its intent rather than a plain view.
	    Intent downloadedIntent = new Intent(this, InstalledActivity.class);
	    downloadedSpec.setContent(downloadedIntent);
	 
	    // Tab for all apps
	    TabSpec allSpec = tabHost.newTabSpec("All");
	    
	    // setting Title and Icon for the Tab
	    allSpec.setIndicator("All", getResources().getDrawable(R.drawable.icon_songs_tab));
	    Intent allIntent = new Intent(this, AllAppActivity.class);
	    allSpec.setContent(allIntent);
	     
	    // Tab for running processes
	    TabSpec processesSpec = tabHost.newTabSpec("Processes");
	    
	    // setting Title and Icon for the Tab
	    processesSpec.setIndicator("Processes", getResources().getDrawable(R.drawable.icon_videos_tab));
	    Intent processesIntent = new Intent(this, ProcessManager.class);
	    processesSpec.setContent(processesIntent);
	 
	    // Adding all TabSpec to TabHost
	    tabHost.addTab(downloadedSpec); // Adding downloaded apps tab
	    // Tabs appear in the order they are added, so Downloaded is the first tab.
	    tabHost.addTab(allSpec); // Adding all apps tab
	    tabHost.addTab(processesSpec); // Adding processes tab		
		// Runs after setContentView, so the ad container already exists.
		showBannerAds();	// creating objects for ads
	    
	}
	/**
	 * mkdir creates one level only, so the parent folder is made before its Backup and Shared
	 * children; mkdir results are not checked.
	 */
	public void Makedir()
	{
		File d = new File("/sdcard/App Manager/");
		String BACKUP_LOC = "/sdcard/App Manager/Backup/";
		String SHARE_LOC = "/sdcard/App Manager/Shared/";
		File mDir = new File(BACKUP_LOC);
		File mDir2 = new File(SHARE_LOC);
		// A missing parent means neither child can exist, so all three are made in order.
		if(!d.exists())
		{
			d.mkdir();
			mDir.mkdir();
			mDir2.mkdir();
		}
		else
		{
			if(!mDir.exists())
				mDir.mkdir();
			if(!mDir2.exists())
				mDir2.mkdir();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.installed, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch(item.getItemId())
		{
		// action for invoking the backup. 
		case R.id.action_backup_all:
			backup_all();
			break;
		
		// invoke settings activity.	
		case R.id.action_Settings:
			Intent stt = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(stt);
			break;
			
		case R.id.action_mem_st:
		    process_info();
			Intent i = new Intent(this, MemoryStatusActivity.class);
    		startActivity(i);
			break;	
			
		case R.id.action_Feedback:
		    Intent k = new Intent(this, FeedbackActivity.class);
    		startActivity(k);
			break;	
			
		}		
		// Every case also reaches the superclass call, and its result is returned even for items
		// handled above.
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void process_info() {
		
		ActivityManager activity_man = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
		activity_man.getMemoryInfo(mem_info);

		// Converts bytes to mebibytes (1024 × 1024); for example 524288000 bytes shows as 500.00.
		double mem_size = mem_info.availMem / 1048576.0;

		Toast.makeText(getApplicationContext(),
				String.format("Available memory:\t %.2f Mb", mem_size),
				Toast.LENGTH_LONG).show();
	}
	
	// State of the progress dialog for backup
	ProgressDialog progressBar;
	/**
	 * Index of the app most recently handed to backUpApp, written by the worker thread and read on
	 * the UI thread.
	 */
	int progressBarStatus = 0;
	Handler progressBarHandler = new Handler();
	int nextAppIndex;
	
	// Backs up all the apps installed on the device.
	// It shows a progress dialog while the task is running and then it is dismissed
	@SuppressWarnings("deprecation")
	private void backup_all()
	{
		final PackageManager manager = getPackageManager();
		final List<ApplicationInfo> infos = 
				manager.getInstalledApplications(0);
		final int len = infos.size();
		
		progressBar = new ProgressDialog(TabActivity.this);
		// The dialog cannot be cancelled, so it stays up while copying goes on.
		progressBar.setCancelable(false);
		progressBar.setMessage("Backing up ...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		// The maximum is the app count, so progress is measured in apps rather than bytes.
		progressBar.setMax(len);
		progressBar.show();

		progressBarStatus = 0;
		nextAppIndex = 0;
		
		// Copying runs off the UI thread so the dialog can keep redrawing; the thread uses the
		// final locals manager, infos and len.
		new Thread(new Runnable() {
			  public void run() 
			  {
				    int index = 0;
				    try
				    {
				    	while (index <= len-1) 
				    	{
					    	progressBarStatus = index;
					    	// The app label becomes the file name, so apps sharing a label write
					    	// to the same file and the later copy replaces the earlier one.
					    	backUpApp(infos.get(index).loadLabel(manager).toString(),infos.get(index).sourceDir); 
				      		// The dialog is only touched through progressBarHandler, which was
				      		// created on the UI thread, so setProgress runs there rather than on
				      		// this worker thread.
				      		progressBarHandler.post(new Runnable() {
				      			public void run() {
				      				// progressBarStatus is read when this runnable runs, which may
				      				// be after the worker has moved on, so the bar can show a
				      				// later index than the one posted.
				      				progressBar.setProgress(progressBarStatus);			      			
				      		}});
			  	
				      		
				      		index++;
				    	} 
			    	} 
				    catch(Exception e)
			    	{
			    		// Reached only if something outside backUpApp throws, since backUpApp
			    		// catches its own I/O errors; the remaining apps are then skipped.
			    		progressBar.dismiss();
			    		e.printStackTrace();
			    	}
			  
				    // After a full loop the status holds the last index, len-1, so the dialog
				    // closes; with zero apps, 0 >= -1 also closes it.
				    if(progressBarStatus>=len-1)
				    {
					  progressBar.dismiss();
				    } 
				}
		}).start();
	}
  
	// this will save the apps in the Backup folder
	public void backUpApp(String name , String sourcePath)
	{
		File d = new File("/sdcard/App Manager/");
		String BACKUP_LOC = "/sdcard/App Manager/Backup/";
		File mDir = new File(BACKUP_LOC);
		// Copies in 256-byte chunks until read returns -1 at end of stream.
		int BUFFER = 256;
		byte[] mData = new byte[BUFFER];
		if(!d.exists())
		{
			d.mkdir();
			mDir.mkdir();
		}
		else
		{
			if(!mDir.exists())
				mDir.mkdir();
		}
		
		
		try
		{
			BufferedInputStream mBuffIn = new BufferedInputStream(new FileInputStream(sourcePath));
			// The target is the backup folder, then the label, then ".apk"; FileOutputStream
			// truncates any existing file of that name.
			BufferedOutputStream mBuffOut = new BufferedOutputStream(new FileOutputStream(BACKUP_LOC+name+".apk"));
			
			int mRead = 0;
			
			while((mRead=mBuffIn.read(mData,0,BUFFER))!=-1)
			{
				// Only mRead bytes are written, because the last chunk may be shorter than the
				// buffer.
				mBuffOut.write(mData,0,mRead);
					
			}
			
			mBuffOut.flush();
			
			mBuffIn.close();
			mBuffOut.close();
			
		}
		catch (FileNotFoundException e) 
		{
			// Errors are printed and the method returns normally, so backup_all goes on to the
			// next app.
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private void showBannerAds() {		
	    // The banner is built only when Play services reports SUCCESS.
	    int status = GooglePlayServicesUtil.
	            isGooglePlayServicesAvailable(this);
	    
	    // Checking for the status of the service.
	    if (status == ConnectionResult.SUCCESS) {
	        try {
	            adView = new AdView(this);
	            adView.setAdSize(AdSize.BANNER);
	            adView.setAdUnitId(AD_BANNER_ID);
	            LinearLayout layout = (LinearLayout) 
	                    findViewById(R.id.adv_linearLayout);
	            layout.addView(adView);
	            AdRequest adRequest = new AdRequest.Builder().build();
	            adView.loadAd(adRequest);
	        } catch (Exception e) {
	        }
	    }
	}
	
	@Override
	protected void onDestroy() {
	    if (adView != null) {
	        // The banner is destroyed before the superclass tears down the activity.
	        adView.destroy();
	    }
	    super.onDestroy();
	    finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
	}
	
	@Override
	public void onPause() {
	    if (adView != null) {
	        // The banner is paused before super.onPause and resumed after super.onResume,
	        // mirroring the activity's own order.
	        adView.pause();
	    }
	    super.onPause();
	}
}
