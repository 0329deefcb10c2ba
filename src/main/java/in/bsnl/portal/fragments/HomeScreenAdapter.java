/*
 * Binds a list of home-screen menu items to tile views for a list or grid widget. The adapter
 * keeps the context and the item list it was built with, and reads that list on each call. getView
 * either inflates a tile and caches its child views in a ViewHolder stored as the view's tag, or
 * reuses a recycled tile through that tag. It then sets the label and picks an icon and
 * description by matching the item's name exactly. Each matched name then either shows or hides
 * the tile's parent layout and divider.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.HomeScreenItem;

import java.util.List;

public class HomeScreenAdapter extends BaseAdapter {
    private static final String TAG = HomeScreenAdapter.class.getSimpleName();
    /**
     * Used to get the layout inflater and to load the font for the label text views.
     */
    private Context context;
    /**
     * Held by reference, so getCount and getView see the list as it is when they are called.
     */
    private List<HomeScreenItem> options;

    public HomeScreenAdapter(Context context, List<HomeScreenItem> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        // Items named "AddFone" still count here and keep their position, even though getView
        // hides their content.
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A non-null convertView is a tile this adapter built earlier, so it can be reused.
        View row = convertView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A position at or past the list's size throws IndexOutOfBoundsException.
        HomeScreenItem option = options.get(position);


        if (row == null) {
            // Passing false gives the new tile layout params from the parent without attaching it,
            // so the adapter view can attach it itself.
            row = inflater.inflate(R.layout.homescreentile, parent, false);
            holder = new ViewHolder();
            holder.listIcon_IV = (ImageView) row.findViewById(R.id.imageView1);
            holder.textLabel = (TextView) row.findViewById(R.id.txtView_menuIcon);
            holder.textLabel.setTypeface(CommonUtility.setNewFont(this.context,"fonts/Roboto-Light.ttf"));
            holder.textLabelDiscription = (TextView) row.findViewById(R.id.txtView_menuLabel);
            holder.textLabelDiscription.setTypeface(CommonUtility.setNewFont(this.context,"fonts/Roboto-Light.ttf"));
            holder.textLabelClick_TV = (TextView) row.findViewById(R.id.textView3);
            holder.textListColor_TV = (LinearLayout) row.findViewById(R.id.rightmargin_ll);
            holder.textLabel.setTypeface(NavigationDrawerMainActivity.font);
            holder.imageview_ll = (LinearLayout) row.findViewById(R.id.imageview_ll);
            // Storing the holder as the tag lets recycled tiles skip these findViewById lookups on
            // later calls.
            row.setTag(holder);
        } else {
            // The cast relies on every recycled tile having been built in the branch above, which
            // always sets a ViewHolder tag.
            holder = (ViewHolder) row.getTag();
        }
        Log.i(TAG, "position :: " + position);
        // Text and fonts are set on every call because a recycled tile still shows the previous
        // item's values.
        holder.textLabel.setText(option.getName());
        holder.textLabel.setTypeface(CommonUtility.setNewFont(this.context,"fonts/Roboto-Light.ttf"));
        holder.textLabelDiscription.setTypeface(CommonUtility.setNewFont(this.context,"fonts/Roboto-Light.ttf"));

        // The comparisons below are exact and case-sensitive. A null name throws
        // NullPointerException. A name that matches no branch keeps whatever icon, description and
        // visibility the recycled tile already had.
        String name = option.getName();
        // This branch makes the row visible again, as the other shown items do.
        if (name.equals("Bill Pay")) {
            holder.listIcon_IV.setImageResource(R.drawable.bill_pay_home);
            holder.textLabelDiscription.setText(R.string.text_billpay_label_description);
            showRow(row);
        } else if (name.equals("Recharge")) {
            holder.listIcon_IV.setImageResource(R.drawable.recharge_home);
            holder.textLabelDiscription.setText(R.string.text_recharge_label_description);
            showRow(row);

        } else if (name.equals("Book New Connection")) {
            holder.listIcon_IV.setImageResource(R.drawable.ic_action_new);
            holder.textLabelDiscription.setText(R.string.text_intlwifi_label_description);
            showRow(row);
        } else if (name.equals("Customer Certificate")) {
            holder.listIcon_IV.setImageResource(R.drawable.history_home);
            holder.textLabelDiscription.setText(R.string.uc_certi);
            showRow(row);
        }else if (name.equals("History")) {
            holder.listIcon_IV.setImageResource(R.drawable.history_home);
            holder.textLabelDiscription.setText(R.string.text_history_label_description);
            showRow(row);
        } else if (name.equals("Usage")) {
            holder.listIcon_IV.setImageResource(R.drawable.usage_home);
            holder.textLabelDiscription.setText(R.string.text_usage_label_description);
            showRow(row);
        } else if (name.equals("Accounts")) {
            holder.listIcon_IV.setImageResource(R.drawable.accounts_home);
            holder.textLabelDiscription.setText(R.string.text_accounts_label_description);
            showRow(row);
        } else if (name.equals("Fancy Numbers")) {
            holder.listIcon_IV.setImageResource(R.drawable.fancy_nos_home);
            holder.textLabelDiscription.setText(R.string.text_fancynos_label_description);
            showRow(row);
        } else if (name.equals("4G Hotspots")) {
            holder.listIcon_IV.setImageResource(R.drawable.hotspot_home);
            holder.textLabelDiscription.setText(R.string.text_hotspots_label_description);
            showRow(row);
        } else if (name.equals("Update Reg Mobile No")) {
            holder.listIcon_IV.setImageResource(R.drawable.vas_hover);
            holder.textLabelDiscription.setText(R.string.faq2);
            showRow(row);
        }
        else if (name.equals("Complaints")) {
            holder.listIcon_IV.setImageResource(R.drawable.complaint_hover);
            holder.textLabelDiscription.setText(R.string.text_rewards_label_description1);
            showRow(row);
        }
        else if (name.equals("Special Offers")) {
            holder.listIcon_IV.setImageResource(R.drawable.offers_home);
            holder.textLabelDiscription.setText(R.string.text_offers_label_description);
            showRow(row);
        } else if (name.equals("AddFone")) {
            // Hidden tiles get no icon or description, because their content is collapsed. They
            // still occupy a position in the adapter.
            hideRow(row);
        } else if (name.equals("FAQ")) {
            holder.listIcon_IV.setImageResource(R.drawable.bsnl_help);
            holder.textLabelDiscription.setText(R.string.faq);
            showRow(row);
        } else if (name.equals("Cinema Plus")) {
            holder.listIcon_IV.setImageResource(R.drawable.vas_hover);
            holder.textLabelDiscription.setText(R.string.faq1);
            showRow(row);
        } else if (name.equals("Track Fiber")) {
            holder.listIcon_IV.setImageResource(R.drawable.history_hover);
            // Unlike the other branches, this one sets a literal string rather than a string
            // resource.
            holder.textLabelDiscription.setText("Track your Fiber Details");
            showRow(row);
        } else if (name.equals("Pre-paid Info")) {
            holder.listIcon_IV.setImageResource(R.drawable.prepaid_in);
            holder.textLabelDiscription.setText(R.string.prepaid_in);
            showRow(row);
        }

        return row;
    }

    /**
     * GONE makes both views take no layout space, so the hidden entry leaves no gap or extra
     * divider. Both ids must exist in the tile layout, or a NullPointerException follows.
     */
    private void hideRow(View row) {
        LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.parentlayout);
        View lineView = (View) row.findViewById(R.id.divider_menu);
        linearLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    /**
     * Every visible branch calls this because a tile recycled from a hidden "AddFone" entry would
     * otherwise stay collapsed.
     */
    private void showRow(View row) {
        LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.parentlayout);
        View lineView = (View) row.findViewById(R.id.divider_menu);
        linearLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the colour of the given drawable in place, keeping its shape. The drawable's type
     * decides which colour setter is used, and a null drawable or any other type is left
     * untouched.
     */
    private void setBackgroundColorAndRetainShape(int color, Drawable backgroundDrawable) {
        Drawable sourceDrawable = backgroundDrawable;

        // Ensure we have something to work with
        if (sourceDrawable != null) {
            if (sourceDrawable instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
                ShapeDrawable shapeDrawable = (ShapeDrawable) sourceDrawable;
                // For a ShapeDrawable, the fill colour comes from its Paint, so the colour is set
                // on the Paint.
                shapeDrawable.getPaint().setColor(color);
            } else if (sourceDrawable instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
                GradientDrawable gradientDrawable = (GradientDrawable) sourceDrawable;
                gradientDrawable.setColor(color);
                // The 5-pixel stroke uses the same colour as the fill, so the outline blends into
                // the shape.
                gradientDrawable.setStroke(5, color);
            } else if (sourceDrawable instanceof ColorDrawable) {
                // alpha value may need to be set again after this call
                ColorDrawable colorDrawable = (ColorDrawable) sourceDrawable;
                colorDrawable.setColor(color);
            }
        }
    }

    public void convertPxtoDp() {
    }

    /**
     * One holder is created per inflated tile and stays with it through the tile's tag for as long
     * as the tile is recycled.
     */
    static class ViewHolder {
        ImageView listIcon_IV;
        TextView textLabel;
        TextView textLabelDiscription;
        TextView textLabelClick_TV;
        LinearLayout textListColor_TV;
        LinearLayout imageview_ll;
    }
}
