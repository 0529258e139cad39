/*
 * Shows free and total space on internal and external storage in megabytes, with bars filled to
 * the used percentage. onCreate calls all_info first, which appends four values to allSize in a
 * fixed order: internal free, internal total, external free, external total; onCreate then reads
 * them by index.
 */
package com.quataza.ttm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class MemoryStatusActivity extends Activity {
	ProgressBar proBarInter, proBarExter;
	TextView tvInterAvail, tvInterTotal, tvExterAvail, tvExterTotal;
	ArrayList<Long> allSize = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memory_status);
		all_info();
		proBarInter = (ProgressBar) findViewById(R.id.progressBarInternal);
		proBarExter = (ProgressBar) findViewById(R.id.progressBarExternal);
		tvExterAvail = (TextView) findViewById(R.id.tvExteravail);
		tvExterTotal = (TextView) findViewById(R.id.tvExterTotal);
		tvInterAvail = (TextView) findViewById(R.id.tvInteravail);
		tvInterTotal = (TextView) findViewById(R.id.tvInterTotal);
		// Indexes 0 to 3 follow the order in which all_info appends.
		int availMem = Integer.parseInt(allSize.get(0).toString());
		int totalInternal = Integer.parseInt(allSize.get(1).toString());
		tvInterAvail.setText("Avail. " + availMem + " MB");
		tvInterTotal.setText("Total. " + totalInternal + " MB");
		// Integer division truncates: 1536 MB free of 6144 MB gives 25, so the bar shows 75.
		int per = (availMem * 100) / totalInternal;
		proBarInter.setProgress(100 - per);
		proBarInter.setMax(100);
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// External values are only collected and shown when storage is mounted.
		if (isSDPresent == true) {
			int availMemExter = Integer.parseInt(allSize.get(2).toString());
			int totalExter = Integer.parseInt(allSize.get(3).toString());
			tvExterAvail.setText("Avail. " + availMemExter + " MB");
			tvExterTotal.setText("Total. " + totalExter + " MB");
			per = (availMemExter * 100) / totalExter;
			proBarExter.setProgress(100 - per);
			proBarExter.setMax(100);
		} else {
			// An empty bar and "Not Available" stand in when no storage is mounted.
			proBarExter.setProgress(0);
			proBarExter.setMax(100);
			tvExterAvail.setText("Not Available");
			tvExterTotal.setVisibility(TextView.INVISIBLE);
		}
	}

	private void all_info() {
		// Free blocks times block size gives bytes, and dividing by 1048576 gives MB. The long
		// casts come before the multiply, so 3,000,000 blocks of 4096 bytes gives 12,288,000,000
		// bytes, which is 11718 MB.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long megAvailable = (long) stat.getFreeBlocks()
				* (long) stat.getBlockSize();
		megAvailable = megAvailable / 1048576;

		StatFs stat1 = new StatFs(Environment.getDataDirectory().getPath());
		long megTotal = (long) stat1.getBlockSize()
				* (long) stat1.getBlockCount();
		megTotal = megTotal / 1048576;

		// StatFs can throw on external storage that is removed or not mounted, so both stay 0 then.
		long megAvailableExter = 0, megTotalExter = 0;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			StatFs stat2 = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			megAvailableExter = (long) stat2.getFreeBlocks()
					* (long) stat2.getBlockSize();
			megAvailableExter = megAvailableExter / 1048576;

			StatFs stat3 = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			megTotalExter = (long) stat3.getBlockSize()
					* (long) stat3.getBlockCount();
			megTotalExter = megTotalExter / 1048576;
		}

		// Four entries are always appended, with zeros for external storage when it is not
		// mounted.
		allSize.add(megAvailable);
		allSize.add(megTotal);
		allSize.add(megAvailableExter);
		allSize.add(megTotalExter);
	}

}
