/*
 * Lists the device's installed apps and runs per-app actions on them. onCreate calls updateView,
 * which builds the adapter on a background thread through getAppInfoAdapter and then sets it on
 * the list on the UI thread. Tapping a row opens customDialog, which can launch the app, open its
 * system settings, copy its APK into a Backup or Shared folder on a worker thread, or ask the
 * system to uninstall it. The menu's backup-all action calls backUpNextApp once per row of the
 * current adapter and reports progress through progressBarHandler, using the fields nextAppIndex
 * and progressBarStatus that both threads share.
 */
package com.quataza.ttm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import appInfo.AppInfo;
import appInfo.AppInfoAdapter;
import appInfo.Util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstalledActivity extends Activity {

    private ListView appListView;
    ProgressDialog dialog;
    /**
     * Filled only on the first getAppInfoAdapter call and reused after that, so later calls just
     * filter and sort the same entries.
     */
    private ArrayList<AppInfo> apps;
    PackageManager packageManager = null;
    /**
     * Root folder for copied APKs; backUpApp and shareApp create it before their own subfolders.
     */
    File appDir = new File("/sdcard/App Manager/");
    private static final String AD_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
	  private InterstitialAd interstitialAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
	packageManager = getPackageManager();
	appListView = (ListView)findViewById(R.id.app_list);
	appListView.setFastScrollEnabled(true);
        
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The position indexes the filtered, sorted list held by the adapter, not the
				// cached apps list.
				AppInfoAdapter adapter = (AppInfoAdapter) appListView.getAdapter();
		        final AppInfo info = adapter.getItem(position);
		        customDialog(info);
			}});
		
		// Passing true hides system apps; the loading layout stays visible until the background
		// load sets the adapter.
		updateView(true);
    }
    
	/**
	 * Loading the label, icon and size of every package is slow, so it runs on a new thread, and
	 * only setAdapter and the visibility change are posted to the UI thread.
	 */
	private void updateView(final boolean hideSysApps) {
		new Thread(){
			public void run(){
				final AppInfoAdapter adapter = getAppInfoAdapter(hideSysApps);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						appListView.setAdapter(adapter);
						findViewById(R.id.loading_layout).setVisibility(View.GONE);
					}});
			}
		}.start();
	}

	private AppInfoAdapter getAppInfoAdapter(boolean hideSysApps) {
		PackageManager manager = getPackageManager();
		// Flag 0 asks for no optional extra metadata.
		List<ApplicationInfo> infos = manager.getInstalledApplications(0);
		if(apps == null){
			apps = new ArrayList<AppInfo>(infos.size());
			for(ApplicationInfo application : infos){
				AppInfo item = new AppInfo();
				item.name = application.loadLabel(manager).toString();
				item.icon = application.loadIcon(manager);
				item.source = application.sourceDir;
				item.packageName = application.packageName;
				item.size = Util.getFileSize(this, application.sourceDir);
				item.isSystem = Util.isSystemApp(application);
				apps.add(item);
			}
		}
		// With hideSysApps true, entries marked isSystem are skipped; for example, 5 apps with 2
		// system ones give 3 rows. The copy is sorted, and apps keeps its load order.
		ArrayList<AppInfo> filtered = new ArrayList<AppInfo>();
		for(AppInfo info : apps){
			if(hideSysApps){
				if(info.isSystem)
					continue;
			}
			filtered.add(info);
		}
		Collections.sort(filtered, Util.getAppInfoComparator());
		return new AppInfoAdapter(this, filtered);
	}
	
	  public void customDialog(final AppInfo info) {
	    	final CharSequence[] items = {"Launch", "Settings", "Share","Backup","Uninstall"};
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("Action");
	    	builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// setItems reports a 0-based index, so adding 1 maps "Launch" at index 0 to
					// case 1; the items array order must match these cases.
					switch(item+1)
		        	{
		        	case 1:
		        		open(info.packageName);
		        		break;
		        	case 2:
		        		showInstalledAppDetails(InstalledActivity.this, info.packageName);
		        		break;
		        	// Copying a large APK takes a while, so it runs off the UI thread.
		        	case 3:
		        		// The ad request is started on the UI thread before the copy thread
		        		// starts, so the ad and the copy proceed independently.
		        		showInterstitialAds();
		        		new Thread(){
		        			public void run(){
		        				shareApp(info);
		        			}
		        		}.start();
		        		break;
		        	case 4:
		        		showInterstitialAds();
		        		new Thread(){
		        			public void run(){
		        				backUpApp(info,true);
		        			}
		        		}.start();
		        		break;
		        	case 5:
		        		// ACTION_DELETE with a "package:" URI asks the system to uninstall; the
		        		// user confirms it in the system dialog.
		        		Uri packageURI = Uri.parse("package:" + info.packageName);
		        		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		        		startActivity(uninstallIntent);
		        		updateView(true);
		        		break;
		        }
		        	 
		    }
			});
		    	AlertDialog alert = builder.create();
		    	alert.show();
	}
	  
	    /**
	     * getLaunchIntentForPackage gives null for packages with no launcher activity, and then
	     * nothing is started; any thrown exception's message is shown as a long toast.
	     */
	    public void open(String str){
			try {
				final Intent launchIntent = packageManager
						.getLaunchIntentForPackage(str);
				if (launchIntent != null) {
					startActivity(launchIntent);
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			} catch (final Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	    
	    /**
	     * Static so any Context can open a package's details screen; on API 8 the extra key is
	     * "pkg", and below that the longer key is used.
	     */
	    public static void showInstalledAppDetails(Context context, String packageName) {
	        Intent intent = new Intent();
	        final int apiLevel = Build.VERSION.SDK_INT;
	        if (apiLevel >= 9) { // 2.3 and above
	             intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	             Uri uri = Uri.fromParts("package", packageName, null);
	             intent.setData(uri);
	         } else { // below 2.3
	            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
	             intent.setAction(Intent.ACTION_VIEW);        
	             intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	             intent.putExtra(appPkgName, packageName);           
	         }
	        context.startActivity(intent);
	    }
	    
	    /**
	     * Copies the APK at info.source to Backup/<name>.apk, replacing a file of the same name.
	     * Error toasts appear even when showToasts is false, so a failing app is still reported
	     * during backup-all.
	     */
	    public void backUpApp(AppInfo info,boolean showToasts)
	    {
	    	// This runs on a worker thread, so toasts go through toast().
	    	if(showToasts==true) 
	    	{
	    		toast("Please Wait...");
	    	}
		    final String BACKUP_LOC = "/sdcard/App Manager/Backup/";
			File mDir= new File(BACKUP_LOC);
			BufferedInputStream mBuffIn;
	    		BufferedOutputStream mBuffOut;
	    		final int BUFFER = 256;
	    		final byte mData[] = new byte[BUFFER];
	    		int fromStream;
	    		// mkdir creates only one level, so the root must exist before the subfolder is
	    		// made.
	    		if(!appDir.exists())
	    		{
	    			appDir.mkdir();
	    			mDir.mkdir();
	    		}else  if(!mDir.exists())
	    		{
	    			mDir.mkdir();
	    		}
	    		try 
	    		{
	    			mBuffIn = new BufferedInputStream(new FileInputStream(info.source));
	    			mBuffOut = new BufferedOutputStream(new FileOutputStream(BACKUP_LOC+info.name+ ".apk"));
	    		
	    			// read returns the number of bytes filled, or -1 at the end; only that many
	    			// are written, so a 600-byte APK is copied as 256, 256 and 88.
	    			while ((fromStream = mBuffIn.read(mData, 0, BUFFER)) != -1) 
	    			{
	    				mBuffOut.write(mData, 0, fromStream);
	    			}
	    			// Flushing moves buffered bytes to the file before both streams are closed.
	    			mBuffOut.flush();
	    			mBuffIn.close();
	    			mBuffOut.close();
	    			if(showToasts==true)
	    			{
	    				toast("Success");
	    			}
	    				
	    		} 
	    		catch (FileNotFoundException e) 
	    		{
	    			toast("File Not Found.Try again later.");
	    			e.printStackTrace();
	    		} 
	    		catch (IOException e) 
	    		{
	    			toast("Error: "+e.getMessage());
	    			e.printStackTrace();
	    		}
	    }
	    
	    /** Shows a short toast on the UI thread, from whichever thread calls it. */
	    private void toast(final String text)
	    {
	    	runOnUiThread(new Runnable(){
	    		public void run(){
	    			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	    		}});
	    }

	    /**
	     * Copies the APK the same way into Shared/<name>.apk, then offers that file through an
	     * ACTION_SEND chooser. The method runs on a worker thread, so the chooser is posted to the
	     * UI thread.
	     */
	    private void shareApp( AppInfo info) 
	    {	
	    	toast("Please Wait...");
	    	final String BACKUP_LOC = "/sdcard/App Manager/Shared/";
			File mDir= new File(BACKUP_LOC);
			BufferedInputStream mBuffIn;
	    		BufferedOutputStream mBuffOut;
	    		final int BUFFER = 256;
	    		final byte mData[] = new byte[BUFFER];
	    		int fromStream;
	    		if(!appDir.exists())
	    		{
	    			appDir.mkdir();
	    			mDir.mkdir();
	    		}else  if(!mDir.exists())
	    		{
	    			mDir.mkdir();
	    		}
	    		try 
	    		{
	    			mBuffIn = new BufferedInputStream(new FileInputStream(info.source));
	    			mBuffOut = new BufferedOutputStream(new FileOutputStream(BACKUP_LOC+info.name+ ".apk"));
	    		
	    			while ((fromStream = mBuffIn.read(mData, 0, BUFFER)) != -1) 
	    			{
	    				mBuffOut.write(mData, 0, fromStream);
	    			}
	    			mBuffOut.flush();
	    			mBuffIn.close();
	    			mBuffOut.close();
				final Intent intent = new Intent(Intent.ACTION_SEND);
				// A generic application type lets any app that accepts application files appear in
				// the chooser.
				intent.setType("application/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(BACKUP_LOC+info.name+".apk")));
				runOnUiThread(new Runnable(){
					public void run(){
						startActivity(Intent.createChooser(intent, getText(R.string.share_via)));
					}});
				// Shown right after the chooser is posted, so it does not wait for the user to
				// pick a target.
				toast("Success");
				} 
	    		catch (FileNotFoundException e) 
	    		{
	    			toast("File Not Found.Try again later.");
	    			e.printStackTrace();
	    		} 
	    		catch (IOException e) 
	    		{
	    			toast("Error: "+e.getMessage());
	    			e.printStackTrace();
	    		}
		
	    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.installed, menu);
        return true;
    }
    
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch(item.getItemId()){
		case R.id.action_Settings:
		      {
		        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		             startActivity(intent);   
		             break;
		      }		
		case R.id.action_mem_st:
	        {
	        	// Shows available RAM in a toast, then opens the storage screen.
	        	process_info();
	    		Intent i = new Intent(this, MemoryStatusActivity.class);
				startActivity(i);
				break;
	        }
		case R.id.action_backup_all:
            {	
            	final AppInfoAdapter adapter = (AppInfoAdapter) appListView.getAdapter();
            	// The adapter is set once the list has loaded in the background.
            	if(adapter == null)
            	{
            		toast("Please Wait...");
            		break;
            	}
	    		 // Only rows in the current adapter are backed up, so with system apps hidden only
	    		 // user apps are copied.
	    		 final int len = adapter.getCount();
            		progressBar = new ProgressDialog(InstalledActivity.this); 
				// Not cancelable, so the dialog stays until the loop below dismisses it.
				progressBar.setCancelable(false);
				progressBar.setMessage("Backing up ...");
				progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressBar.setProgress(0);
				progressBar.setMax(len);	
				
				progressBar.show();
				progressBarStatus = 0;
				// nextAppIndex must restart at 0 on every run.
				nextAppIndex =0;				
				new Thread(new Runnable() {
				public void run() {
				
				try
				{
				 // Each pass backs up one app and gets the running count; with len 3 the status
				 // goes 1, 2, 3 and the loop exits.
				 while (progressBarStatus <len) 
				 {	
						progressBarStatus = backUpNextApp();
						// progressBarHandler was created with the activity on the main thread, so
						// the dialog is updated on that thread.
						progressBarHandler.post(new Runnable() {
						public void run() {
							// Reads the field when the post runs, so it may show a later count
							// than the one posted.
							progressBar.setProgress(progressBarStatus);
						 }
						});
						
					}
				}			  
				catch (Exception e) 
				{
					progressBar.dismiss(); 
					Toast.makeText(getApplicationContext(), "Error: Check Memory Status and Try again later", Toast.LENGTH_LONG).show();
				}
				if (progressBarStatus >= len)  
				{
					progressBar.dismiss();
				}
				}}).start();
				break;
            }//case end
		case R.id.action_Feedback:
        {
			Intent i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
			break;
        }
		}
		// The superclass result is returned even for items handled above.
		return super.onMenuItemSelected(featureId, item);
	}
    ProgressDialog progressBar; 
    /**
     * Written by the backup thread and read by UI posts; nextAppIndex picks the next adapter row
     * for backUpNextApp.
     */
    int progressBarStatus = 0,nextAppIndex;
	Handler progressBarHandler = new Handler(); 
	
	 /**
	  * Backs up the app at index nextAppIndex and returns how many have been done, so successive
	  * calls on 3 apps return 1, 2, 3. If the lookup or backup throws, it returns the full count,
	  * which ends the caller's loop.
	  */
	 public int backUpNextApp() 
     {
						// Reads the adapter again on each call, so its count must not change
						// during a backup-all run.
						final AppInfoAdapter adapter = (AppInfoAdapter) appListView.getAdapter();
			    	     int len = adapter.getCount();
	    try 
	    {
			            
	    	if(nextAppIndex <len)
	    	{
		        		final AppInfo info = adapter.getItem(nextAppIndex);
		        	backUpApp(info,false);
		        	nextAppIndex++;
		        	len = nextAppIndex;
	    	}
	   } 
	    catch (Exception e) 
	    {
		}//try-catch end
	    return len;
			}	

	/**
	 * Converts availMem from bytes to megabytes and shows it with two decimals.
	 */
	private void process_info() 
	{
        ActivityManager activity_man = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
	    activity_man.getMemoryInfo(mem_info);
	    // The double divisor keeps the fraction: 1,611,399,168 bytes gives 1536.75.
	    double mem_size = mem_info.availMem/ (1024*1024.0);
        Toast.makeText(getApplicationContext(),String.format("Available memory:\t %.2f Mb", mem_size), Toast.LENGTH_LONG).show();
	}
	/**
	 * Loads an ad only when Google Play services report SUCCESS, creating a new InterstitialAd
	 * each call; the listener shows it once loading finishes, and exceptions are ignored.
	 */
	private void showInterstitialAds()
	  {
	    
	    	int status_google_play = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    	if(status_google_play == ConnectionResult.SUCCESS){
	    		try{
					interstitialAd = new InterstitialAd(this);
				    interstitialAd.setAdUnitId(AD_INTERSTITIAL_ID);
				    AdRequest adRequest = new AdRequest.Builder().build();
				    interstitialAd.loadAd(adRequest);
				    interstitialAd.setAdListener(new AdListener() {
					      public void onAdLoaded() {
					        if (interstitialAd.isLoaded()) {
					        	interstitialAd.show();
					        }
					      }
					    });
	    		}catch(Exception e){}
	    	}
	  }
}
