/*
 * Supplies the rows of a navigation drawer list. The row count and each item come from the shared
 * hover-icon array, and titles come from the title array shifted down by one. Row 0 is a close row
 * that shows only an icon. Every later row shows a title and an icon, and it is highlighted when
 * it matches the slider's last selected position. Views are recycled through convertView, so each
 * branch sets the visibility of both layouts again.
 */
package in.bsnl.portal.menulistadapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.bsnl.portal.adapter.DrawableIcons;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.utilitypojo.UserPreference;

import java.util.Arrays;

public class MenuListAdapter extends BaseAdapter {
    private Context context;
    private String[] mTitle;
    private String[] mSubTitle;
    private int[] mIcon;
    String TAG=("MenuListAdapter");
    boolean showSeparator=false;
    /**
     * These colours are resolved once in the constructor and reused on every bind: grey is the
     * background of the selected row and white is the background of all other rows.
     */
    private int grey_background_color,white_background_color ;
    Resources r;
    /**
     * Icon resource ids, indexed directly by list position. The length of this array sets the
     * number of rows.
     */
    private int[] mImageHoverIcons;

    public MenuListAdapter(Context context, String[] title, String[] subtitle, int[] icon) {
        this.context = context;
        mTitle = title;
        mSubTitle = subtitle;
        mIcon = icon;
        r= context.getResources();
        grey_background_color=  r.getColor(R.color.menubar_bgcolor);
        white_background_color=r.getColor(R.color.white);
        // Assigning the array stores a reference to the static drawerHoverImages array, not a
        // copy, so the adapter sees whatever that array holds.
        mImageHoverIcons= DrawableIcons.drawerHoverImages;
        Log.i(TAG,"imgRes::"+(Arrays.toString(mImageHoverIcons)));
    }

    @Override
    public int getCount() {
        // Row p (p ≥ 1) reads mTitle[p-1], so the title array must hold at least one entry fewer
        // than the icon array, or binding the last rows goes out of bounds.
        return mImageHoverIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id for the position, boxed as an Integer.
        return mImageHoverIcons[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are stable only while the icon array keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is offered. The parent is passed with attachToRoot
        // false so the row gets the parent's layout params without being added to the parent here.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.activity_drawer_list, parent,false);
        }

        LinearLayout drawerItem_ll_close=(LinearLayout)convertView.findViewById(R.id.drawerItem_ll_close);
        LinearLayout drawerItem_ll=(LinearLayout)convertView.findViewById(R.id.drawerItem_ll);
        context.getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE).getString("userid","");
        // Position 0 is the close row: it shows the close layout and the icon at index 0, and it
        // consumes no title.
        if(position==0) {
            drawerItem_ll.setVisibility(View.GONE);
            drawerItem_ll_close.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.imageViewIconClose);

            imageView.setImageResource(mImageHoverIcons[position]);
            return convertView;
        }else {
            // Both visibilities are set again because a recycled view may previously have been row
            // 0, which had the close layout showing.
            drawerItem_ll.setVisibility(View.VISIBLE);
            drawerItem_ll_close.setVisibility(View.GONE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.textViewName);
            View divider = (View) convertView.findViewById(R.id.divider);
            if(position==14){
                drawerItem_ll.setVisibility(View.VISIBLE);
            }else{
                drawerItem_ll.setVisibility(View.VISIBLE);
            }

            // Titles are offset by one because row 0 has none. For example, position 3 shows
            // mTitle[2] next to icon mImageHoverIcons[3].
            final String title = mTitle[position-1];
            Log.d("TEST", "title::" + title);
            titleTextView.setTypeface(CommonUtility.setNewFont(context.getApplicationContext(),
                    "fonts/Roboto-Regular.ttf"));
            titleTextView.setText(title);
            imageView.setImageResource(mImageHoverIcons[position]);
            // lastSelectedPosition counts titles, so adding 1 maps it to a row: a value of 2
            // highlights row 3. Both branches set the text colour and the background, so a
            // recycled view does not keep an earlier highlight.
            if(SliderUtilities.lastSelectedPosition+1==position) {
                titleTextView.setTextColor(context.getResources().getColor(R.color.toolbar_background));
                convertView.setBackgroundColor(grey_background_color);
            }else{
                titleTextView.setTextColor(context.getResources().getColor(R.color.primarygreycolor));
                convertView.setBackgroundColor(white_background_color);
            }
            // Stored credentials are read again on every bind, so the logout label follows the
            // current sign-in state.
            UserPreference userPref = CommonUtility.getUserCredentialFromSharedPreference(context);
            // The last entry becomes "logout" once a customer is signed in
            if(position==(mTitle.length) && userPref.getCustomerName() != null) {
                // With 10 titles the last row is position 10, which showed mTitle[9] above. Its
                // text is replaced by the logout string, while the switch below still sees the
                // original title.
                titleTextView.setTypeface(CommonUtility.setNewFont(context.getApplicationContext(),
                        "fonts/Roboto-Regular.ttf"));
                titleTextView.setText(context.getResources().getString(R.string.logout));
            }

            switch (title) {
                case "HOME":
                case "VAS":
                case "FANCY NUMBERS":
                case "SPECIAL OFFERS":
                    divider.setVisibility(View.GONE);
                    break;
                default:
                    divider.setVisibility(View.GONE);

            }
            return convertView;
        }
    }

}
