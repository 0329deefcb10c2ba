/*
 * Shows postpaid mobile plans in a RecyclerView, with a "Get Details" button on each row.
 * onBindViewHolder copies one plan's name, fixed charge, data, SMS, voice allowance and remarks
 * into the row's views. Tapping the button opens a dialog built from a custom layout, and that
 * dialog holds fixed SMS instructions for changing plans. The dialog uses the Context saved in
 * onCreateViewHolder, so it can only open after a row has been created, and any row with a button
 * has been. showContentOrLoadingIndicator switches between a content view and a loading view.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter_Gsmplans extends RecyclerView.Adapter<MoviesAdapter_Gsmplans.MyViewHolder> {
    /**
     * This is the caller's own list, not a copy, and rows read from it when they are bound.
     */
    private ArrayList<ListItems> moviesList;
    private Inflater inflater;
    ArrayList<String> circlesArray = null;
    JSONArray circlesJsonArray;
    private ViewGroup parent;
    private int customlistlayout;
    ListView mCircleList;
    public static AlertDialog circleAlertDialog;
    public static AlertDialog.Builder alert;
    private TextView tvCircleOne, tvDemo;
    String Selected_denom1;
    String Selected_denom;
    private View mContentView;
    private View mLoadingView;
    String topupOrRecharge;
    String circle;
    String denomValue,voucherName;
    String additionalInfo;
    /**
     * Set when rows are created, and used by alertGsm to inflate and build the dialog.
     */
    private Context context;
    private ArrayList<OffersItemMaster> offersList;
    String circleCode, version1;
    private String voucherCategory = null;
    private OnVoucherSelectedListener listener;
    Button moredtls;
    LinearLayout colurchange;
    SharedPreferences preferences;
    protected String mErrorMessageTemplate;
    int version;

    String emailid ,contactno , prepaidno,zonecodenew;



    public interface OnVoucherSelectedListener{
        void rechargeDetailsDisplay(String mobileNo, String voucherType, String voucherCat, String voucherName, String voucherAmnt, String additionalInfo);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button moredtls;
        public TextView tvCircleTwo, tvDemo, tvOfferText, tvRupee;
        public TextView tvCircleOne, postfmc, postdatac, postsms, postvoice, postremarhs;

        public Button get_access_btn;


        /**
         * Looks up the row's views once, so later binds can reuse them.
         */
        public MyViewHolder(View view) {
            super(view);
            // tvCircleOne is bound to the view with id lets_go_tv. This is the view that shows the
            // plan name.
            tvCircleOne = (TextView)view.findViewById(R.id.lets_go_tv);
            postfmc = (TextView)view.findViewById(R.id.postfmc);
            postdatac = (TextView)view.findViewById(R.id.postdatac);
            postsms = (TextView)view.findViewById(R.id.postsms);
            postvoice = (TextView)view.findViewById(R.id.postvoice);
            postremarhs = (TextView)view.findViewById(R.id.postremarhs);
            get_access_btn = view.findViewById(R.id.get_access_btn);
        }
    }


    /**
     * Keeps the list and listener as they are passed in. Binding rows does not use the listener.
     */
    public MoviesAdapter_Gsmplans(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }


    @Override
    public MoviesAdapter_Gsmplans.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_gsmpns, parent, false);
        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ListItems list = moviesList.get(position);


            // Prints the plan name to standard output each time a row is bound.
            System.out.println("asafafsaf"+list.getGSMPOSTPLANS());

            holder.tvCircleOne.setText(list.getGSMPOSTPLANS());
            holder.postfmc.setText(list.getGSMPOSTFMC());
            holder.postdatac.setText(list.getGSMPOSTDATA());
            holder.postsms.setText(list.getGSMPOSTSMS());
            // Puts fixed text before the voice value, so a voice value of 300 shows as "Free Voice
            // Amount is Rs:300".
            holder.postvoice.setText("Free Voice Amount is Rs:" +list.getGSMPOSTPVOICE());
            holder.postremarhs.setText(list.getCOMMENTS());


        // The label is set again on every bind, so a reused row always shows "Get Details".
        holder.get_access_btn.setText("Get Details");


        // The click listener is replaced on each bind. The dialog text is the same for every plan,
        // so the row position does not matter here.
        holder.get_access_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertGsm();






                }

    });

}


    // Shows the SMS instructions for changing a postpaid plan
    private void alertGsm() {

        // With a null parent, the layout params of the root view in the layout are dropped, and
        // the dialog sizes the view instead.
        View dailog = LayoutInflater.from(context).inflate(R.layout.gsmpostplns_alertdialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dailog);
        // The dialog is created here so the cancel button below can refer to it and close it.
        final AlertDialog alertDialog = builder.create();
        TextView gsmplng1 = (TextView)dailog.findViewById(R.id.gsmplng1);
        // The text is fixed and does not depend on the plan that was tapped.
        gsmplng1.setText("Type CHG<space>Old plan Name<space>New Plan Name , eg: CHG PLAN325 PLAN525 (To change one plan to other i.e eg: PLAN325 to PLAN525 ) send SMS to 53733");
        Button cancell = dailog.findViewById(R.id.cancelll);
        // show() must come before the background change, because the dialog's window decor is set
        // up when it is shown.
        alertDialog.show();

        // Removing the default window background leaves only the custom layout's own background
        // showing.
        alertDialog.getWindow().getDecorView().setBackground(null);
        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss closes this dialog only. A new dialog is built on each tap, so nothing
                // is kept between taps.
                alertDialog.dismiss();
            }
        });


    }



    @Override
    public int getItemCount() {
        // Returns the current size of the list, and a null list throws NullPointerException here.
        return moviesList.size();
    }


    /**
     * Leaves exactly one of the content and loading views visible, when both are set. GONE also frees the hidden
     * view's layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentHide;
        View contentShow;

        // For example, true shows the content and sets the loading view to GONE.
        if (contentLoaded) {
            contentHide = mLoadingView;
            contentShow = mContentView;
        } else {
            contentHide = mContentView;
            contentShow = mLoadingView;
        }

        // Each view is checked on its own, so a view that is set still changes even when the other
        // is null.
        if (contentShow != null) {
            contentShow.setVisibility(View.VISIBLE);
        }
        if (contentHide != null) {
            contentHide.setVisibility(View.GONE);
        }
    }
}
