/*
 * Fills home-screen tiles from a list of HomeScreenItem, mapping each item's name to an icon, a
 * description string and an activity that opens when the label is tapped. onCreateViewHolder
 * inflates homescreentile1 and replaces the adapter's context with the parent's; the inner holder
 * then uses that context to load fonts. onBindViewHolder takes the item at the position, resets
 * both label fonts, then runs a chain of exact name comparisons. The eight recognised names are
 * Bill Pay, Recharge, History, Usage, Accounts, Fancy Numbers, 4G Hotspots and Special Offers.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.AccountsActivity;
import in.bsnl.portal.bsnlportal.BillPayActivity;
import in.bsnl.portal.bsnlportal.FourGActivity;
import in.bsnl.portal.bsnlportal.HistoryActivity;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.OffersActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.ServiceRequestActivity;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.model.HomeScreenItem;

import java.util.List;
import java.util.zip.Inflater;

public class MoviesAdapter2 extends RecyclerView.Adapter<MoviesAdapter2.MyViewHolder> {

    /**
     * Held by reference; each position given to onBindViewHolder indexes straight into it, and its
     * size is the tile count.
     */
    private List<HomeScreenItem> options;
    private Context context;
    private View mContentView,mLoadingView;
    public static AlertDialog.Builder alert;

    private Inflater inflater;
    private ViewGroup parent;
    /**
     * This context is used until the first row is created, when onCreateViewHolder replaces it.
     * Click handlers start activities through whichever context the field holds at the moment of
     * the tap.
     */
    public MoviesAdapter2(Context context, List<HomeScreenItem> options) {
        this.context = context;
        this.options = options;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textLabel,textLabelDiscription,textLabelClick_TV;
        public ImageView listIcon_IV;
        public LinearLayout textListColor_TV;
        public LinearLayout imageview_ll;


        /**
         * Reads the adapter's context field, which works because the holder is an inner class and
         * onCreateViewHolder assigns that field just before constructing it.
         */
        public MyViewHolder(View view) {
            super(view);

            listIcon_IV = (ImageView) view.findViewById(R.id.imageView1);
            textLabel = (TextView) view.findViewById(R.id.txtView_menuIcon);
            textLabel.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            textLabelDiscription = (TextView) view.findViewById(R.id.txtView_menuLabel);
            textLabelDiscription.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
            textLabelClick_TV = (TextView) view.findViewById(R.id.textView3);
            textListColor_TV = (LinearLayout) view.findViewById(R.id.rightmargin_ll);
            imageview_ll = (LinearLayout)view.findViewById(R.id.imageview_ll);
            // This overrides the Roboto-Light font set above. onBindViewHolder then sets
            // Roboto-Light again, so a bound row ends up with Roboto-Light on both labels.
            textLabel.setTypeface(NavigationDrawerMainActivity.font);
        }


    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        HomeScreenItem homeScreenItem = options.get(position);

        // Reapplied on every bind, so a recycled holder shows the same fonts whatever it had
        // before; setNewFont runs twice per bind.
        holder.textLabel.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        holder.textLabelDiscription.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

        // Must not be null, since equals is called on it. Matching is exact and case-sensitive, so
        // "bill pay" or "Bill Pay " falls through every branch. In that case no text, icon,
        // description or listener is set, and a recycled row keeps the previous item's values.
        String str = homeScreenItem.getName();


        if (str.equals("Bill Pay")) {
            holder.textLabel.setText(homeScreenItem.getName());
            // Only the label gets a click listener, not the icon or description. The intent is
            // built from the clicked view's context but started through the adapter's context
            // field.
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), BillPayActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.bill_pay_home);
            holder.textLabelDiscription.setText(R.string.text_billpay_label_description);

        } else if (str.equals("Recharge")) {
            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), RechargeActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.recharge_home);
            holder.textLabelDiscription.setText(R.string.text_recharge_label_description);

        }
        else if(str.equals("History")){

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), HistoryActivity.class);

                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.history_home);
            holder.textLabelDiscription.setText(R.string.text_history_label_description);

        }
        else if(str.equals("Usage")){

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UsageActivity.class);

                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.usage_home);
            holder.textLabelDiscription.setText(R.string.text_usage_label_description);

        }
        else if(str.equals("Accounts")){

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), AccountsActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.accounts_home);
            holder.textLabelDiscription.setText(R.string.text_accounts_label_description);

        }
        else if(str.equals("Fancy Numbers")) {

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Fancy Numbers tile opens ServiceRequestActivity.
                    Intent intent = new Intent(v.getContext(), ServiceRequestActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.fancy_nos_home);
            holder.textLabelDiscription.setText(R.string.text_fancynos_label_description);


        }
        else if(str.equals("4G Hotspots")) {

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), FourGActivity.class);

                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.hotspot_home);
            holder.textLabelDiscription.setText(R.string.text_hotspots_label_description);

        }
        else if(str.equals("Special Offers")) {

            holder.textLabel.setText(homeScreenItem.getName());
            holder.textLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Special Offers tile opens OffersActivity; it is the last branch, so any
                    // other name sets nothing.
                    Intent intent = new Intent(v.getContext(), OffersActivity.class);

                    context.startActivity(intent);
                }
            });
            holder.listIcon_IV.setImageResource(R.drawable.offers_home);
            holder.textLabelDiscription.setText(R.string.text_offers_label_description);

        }
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.homescreentile1, parent, false);
        // Overwrites the constructor's context on every row creation. The holder constructor reads
        // this field, so this assignment must come before new MyViewHolder.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }
    /**
     * Each view is changed only if it is non-null. With contentLoaded true, mContentView becomes
     * VISIBLE and mLoadingView GONE; false swaps them.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;

        if (showView != null) showView.setVisibility(View.VISIBLE);
        if (hideView != null) hideView.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        // Items whose names match no branch still take a slot, appearing as tiles with no bound
        // content.
        return options.size();
    }
}
