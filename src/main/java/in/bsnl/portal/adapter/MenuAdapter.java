/*
 * Feeds a drawer list from two parallel arrays, titles and icon resource ids, where index i of
 * each describes row i. The title array alone sets the row count and the item for each row.
 * getView reuses the recycled row when one is passed in and inflates a new one only otherwise,
 * then fills the icon and title at the same index.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.R;

import java.util.Arrays;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private int[] mIcon;
	private String[] mTitle;
	private LayoutInflater inflater;
	String TAG = "MenuAdapter";

	public MenuAdapter(Context context,
			String[] mTitle, int[] drawerIcons) {
		this.context = context;

		 this.mTitle = mTitle;
		this.mIcon = drawerIcons;
		Log.i(TAG, "drawerIoncs::" + Arrays.toString(mIcon));
	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int userbarId = 0;
	private int separatorId = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
				convertView = inflater.inflate(R.layout.activity_drawer_list,
					parent, false);

		ImageView imgIcon = (ImageView) convertView
				.findViewById(R.id.imageViewIcon);

		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.textViewName);

		// The icon array must be at least as long as the title array, or this throws for the last
		// rows.
		imgIcon.setImageResource(mIcon[position]);
		txtTitle.setText(mTitle[position]);

		return convertView;

	}
}
