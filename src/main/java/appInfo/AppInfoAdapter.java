package appInfo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quataza.ttm.R;

import java.util.ArrayList;

/**
 * Keeps the list passed to the constructor itself rather than a copy, so adapter positions are
 * that list's indices, in its sorted and filtered order.
 */
public final class AppInfoAdapter extends BaseAdapter {

	/**
	 * Layouts inflater. Used to inflate convert views
	 */
	private LayoutInflater inflater;

	/**
	 * Reference to the ArrayList that has all the installed applications
	 */
	private ArrayList<AppInfo> appInfos;

	/**
	 * Color used for a system app entry name
	 */
	private static final int SYSTEM_APP_COLOR = Color.RED;

	/**
	 * Color used for a user app entry name
	 */
	private static final int USER_APP_COLOR =  0xFFBEBEBE;
	/**
	 * 
	 * Populate the AppInfo to the TextView in the layout.
	 */
	private class ViewHolder {
		private TextView appName;
		private TextView appSize;
		private ImageView appIcon;
		private ViewHolder(View view) {
			appName = (TextView) view.findViewById(R.id.appName);
			appSize = (TextView) view.findViewById(R.id.appSize);
			appIcon = (ImageView) view.findViewById(R.id.appIcon);
		}
		/**
		 * Both colour branches are needed because rows are recycled: a reused row would otherwise
		 * keep the colour of the app it showed before.
		 */
		private void populateFrom(AppInfo appInfo) {
			appName.setText(appInfo.name);
			appSize.setText(appInfo.size);
			appIcon.setImageDrawable(appInfo.icon);
			if (appInfo.isSystem) 
				appName.setTextColor(SYSTEM_APP_COLOR);
			else
				appName.setTextColor(USER_APP_COLOR);
		}
	}

	/**
	 * Construct an adapter to set as the names for all apps installed on the
	 * phone.
	 * 
	 * @param context
	 *            the context from where the adapter is making use of
	 * @param appInfo
	 *            list of all installed apps
	 */
	public AppInfoAdapter(Context context, ArrayList<AppInfo> appInfo) {
		inflater = LayoutInflater.from(context);
		appInfos = appInfo;
	}

	@Override
	public AppInfo getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row builds a holder. A recycled row carries its holder in the tag,
		// so the findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.populateFrom(getItem(position));
		
		return convertView;
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does.
		return position;
	}

}
