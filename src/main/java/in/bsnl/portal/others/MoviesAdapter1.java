/*
 * Binds a list of OffersItemMaster entries into RecyclerView rows inflated from
 * customlistview_offers_imi. Each row shows the entry's type and two circle text fields, and the
 * first five rows each get their own border drawable. RecyclerView drives the calls:
 * onCreateViewHolder inflates a row and keeps the parent's context, onBindViewHolder fills the row
 * from the list entry at that position, and getItemCount reports the list size.
 * alertDialogCircleList turns one chosen entry into recharge details for the constructor's
 * listener, adding the mobile number and circle code read from RechargeActivity's static fields.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter1  extends RecyclerView.Adapter<MoviesAdapter1.MyViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly; later changes appear only after the adapter is notified.
     */
    private List<OffersItemMaster> moviesList;
    private ArrayList<OffersItemMaster> offersList;
    private Context context;
    private View mContentView,mLoadingView;
    private OnVoucherSelectedListener listener;
    private TextView tvCircleOne, tvDemo;
    public static AlertDialog.Builder alert;
    /**
     * Written by alertDialogCircleList on each call and kept afterwards, so they always describe
     * the last entry handled.
     */
    String topupOrRecharge, circleCode, Selected_denom, Selected_denom1, denomValue, voucherName, additionalInfo,circle;
    JSONArray circlesJsonArray;
    ListView mCircleList;
    /**
     * One field shared by all rows, overwritten both in the holder constructor and in
     * onBindViewHolder, so it only ever points at the row most recently created or bound.
     */
    LinearLayout colurchange;
    private int customlistlayout;
    ArrayList<String> circlesArray = null;
    private Inflater inflater;
    private ViewGroup parent;
    public static AlertDialog circleAlertDialog;

    /**
     * alertDialogCircleList calls the listener without a null check, so callers that use that
     * method must pass a non-null listener.
     */
    public MoviesAdapter1(List<OffersItemMaster> moviesList, OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvRupee, tvOfferText, tvCircleTwo, tvDemo;


        /**
         * Looks the row's children up once per inflated view, so later binds reuse them without
         * searching again.
         */
        public MyViewHolder(View view) {
            super(view);
            tvRupee = (TextView) view.findViewById(R.id.tvRupee);
            tvCircleOne = (TextView) view.findViewById(R.id.tvCircleOne);
            tvDemo= (TextView) view.findViewById(R.id.tvDemo);
            tvCircleTwo = (TextView) view.findViewById(R.id.tvCircleTwo);
            colurchange=(LinearLayout)view.findViewById(R.id.colurchange);

        }


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_imi, parent, false);
        // Replaced with the parent's context every time a row is created.
        context = parent.getContext();


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount()-1, so this get stays in range as
        // long as the list is not changed without notifying the adapter.
        OffersItemMaster movie = moviesList.get(position);

        holder.tvRupee.setText(movie.getType());
        colurchange = (LinearLayout) holder.itemView.findViewById(R.id.colurchange);
        // Positions 0 to 4 each get a distinct border drawable. From position 5 on nothing is set
        // here, so such a row keeps whatever background its view already has, including one from
        // an earlier bind of a recycled view.
        if (position==0){
            colurchange.setBackgroundResource(R.drawable.background_border_pos1);
        }
        if (position==1){
            colurchange.setBackgroundResource(R.drawable.background_border_pos2);
        }
        if (position==2){
            colurchange.setBackgroundResource(R.drawable.background_border_pos3);
        }
        if (position==3){
            colurchange.setBackgroundResource(R.drawable.background_border_pos4);
        }
        if (position==4){
            colurchange.setBackgroundResource(R.drawable.background_border_pos5);
        }


        // Only a type of exactly "N" hides the label, using GONE so it takes no space. Any other
        // value, including null, shows it. The text has already been set either way.
        if("N".equals(movie.getType())){
            holder.tvRupee.setVisibility(View.GONE);
        } else {
            holder.tvRupee.setVisibility(View.VISIBLE);
        }
        holder.tvCircleOne.setText(movie.getCircleOne());
       holder.tvCircleTwo.setText(movie.getCircleTwo());



    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobileno, String catType, String topOrRecharge, String voucherName, String voucherAmount, String additionalInfo);
    }
    /**
     * Copies the denomination as the amount, getCircleTwo as the voucher name and getCell as the
     * additional info, along with RechargeActivity's circle code and mobile number. It then hands
     * them to the listener, passing "POPULAR" as both the category and the top-up or recharge
     * argument.
     */
    public void alertDialogCircleList(OffersItemMaster movie) {

        circleCode = RechargeActivity.circleCode;
        if ("Combo".equals(Selected_denom1)) {
        } else if ("Plan".equals(Selected_denom1)) {
        } else if ("STV".equals(Selected_denom1)) {
        }


        denomValue = movie.getDenom();
        voucherName = movie.getCircleTwo();
        additionalInfo = movie.getCell();
        System.out.println("denomvlaues"+denomValue);
        System.out.println("namett"+additionalInfo);

        topupOrRecharge = "R";

        Bundle rechargeBundle = new Bundle();
        rechargeBundle.putString("mobno", RechargeActivity.mobileNo);
        System.out.println("mobilnumber"+RechargeActivity.mobileNo);

        rechargeBundle.putString("vtype", "POPULAR");
        rechargeBundle.putString("vcat", "POPULAR");
        rechargeBundle.putString("vname", voucherName);
        rechargeBundle.putString("vamount", denomValue);
        rechargeBundle.putString("additionalInfo", additionalInfo);
        listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);

    }
    /**
     * When both views are set, afterwards exactly one of them is visible. GONE is used rather than INVISIBLE so
     * the hidden view takes no layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;

        if (showView != null) showView.setVisibility(View.VISIBLE);
        if (hideView != null) hideView.setVisibility(View.GONE);
    }

}
