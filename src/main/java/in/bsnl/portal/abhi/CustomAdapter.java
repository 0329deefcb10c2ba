/*
 * Backs a country list with two row kinds: name-and-code entries, and header rows whose positions
 * in the visible list are recorded separately and drawn with their own layout. addItem appends
 * entries to the visible list and also sets the unfiltered copy that filter searches. filter
 * rebuilds the visible list from that copy by a case-insensitive substring match on the country
 * name, and it drops all header positions. getView inflates a row only when no recycled view is
 * given, and caches its text views in a ViewHolder tag.
 */
package in.bsnl.portal.abhi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

class CustomAdapter extends BaseAdapter {
    /**
     * mData is what the list shows. mFinalDataList is the source for filter and stays null until
     * addItem runs, so filter needs addItem first.
     */
    private ArrayList<CountryCodeItem> mData = new ArrayList();
    private ArrayList<CountryCodeItem> mFinalDataList;
    /**
     * Holds indexes into mData. For example, a header added after three entries is stored as 3.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet();
    private LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public CustomAdapter(Context context) {
        this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public void addItem(final ArrayList<CountryCodeItem> item) {
        this.mData.addAll(item);
        // Each call replaces the filter source with only this batch, while mData keeps earlier
        // rows, so earlier batches and headers drop out once filter runs.
        this.mFinalDataList = new ArrayList();
        this.mFinalDataList.addAll(item);
        this.notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final CountryCodeItem item) {
        this.mData.add(item);
        this.sectionHeader.add(this.mData.size() - 1);
        this.notifyDataSetChanged();
    }

    public int getItemViewType(int position) {
        return this.sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    public int getCount() {
        return this.mData.size();
    }

    @Override
    public CountryCodeItem getItem(int position) {
        return this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CustomAdapter.ViewHolder holder = null;
        int type = this.getItemViewType(position);
        if (convertView == null) {
            holder = new CustomAdapter.ViewHolder();
            // getItemViewType returns only 0 or 1, so one of these cases always sets convertView.
            switch (type) {
                case TYPE_ITEM:
                    convertView = this.mInflater.inflate(R.layout.list_item_layout, (ViewGroup) null);
                    holder.countryName = (TextView) convertView.findViewById(R.id.country_name_txt);
                    holder.countryCode = (TextView) convertView.findViewById(R.id.country_code_txt);
                    break;
                case TYPE_SEPARATOR:
                    convertView = this.mInflater.inflate(R.layout.list_item_seperator, (ViewGroup) null);
                    holder.countryName = (TextView) convertView.findViewById(R.id.textSeparator);
            }

            // The tag lets recycled rows skip findViewById. Because getViewTypeCount returns 2,
            // the list hands back only a view of the same type.
            convertView.setTag(holder);
        } else {
            holder = (CustomAdapter.ViewHolder) convertView.getTag();
        }

        holder.countryName.setText(this.mData.get(position).getCountryName());
        // The separator holder has no countryCode view, so only item rows set it.
        if (type == TYPE_ITEM) {
            holder.countryCode.setText(this.mData.get(position).getCountryCode());
        }

        return convertView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.mData.clear();
        // Header positions are cleared, so after filtering every row draws as a regular item.
        this.sectionHeader.clear();
        // Empty text restores the whole source list. Otherwise "IN" becomes "in" and matches names
        // such as "India" and "Finland".
        if (charText.length() == 0) {
            this.mData.addAll(this.mFinalDataList);
        } else {
            Iterator iterator = this.mFinalDataList.iterator();

            while (iterator.hasNext()) {
                CountryCodeItem item = (CountryCodeItem) iterator.next();
                if (item.getCountryName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.mData.add(item);
                }
            }
        }

        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView countryName;
        public TextView countryCode;
        public ImageView countryImage;

        public ViewHolder() {
        }
    }
}
