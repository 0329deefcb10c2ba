/*
 * Shows a list of ListItems as rows from customlistview_offers4, each with voucher name,
 * denomination value, due date and amount in four text views. RecyclerView calls
 * onCreateViewHolder to inflate a row and record the parent's context, then onBindViewHolder to
 * copy one item's four getters into the cached views; getItemCount bounds the positions.
 * alertDialogCircleList separately turns an OffersItemMaster into recharge details and passes them
 * to the listener field if one is set.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter4 extends RecyclerView.Adapter<MoviesAdapter4.MyViewHolder> {

    /**
     * The constructor stores the caller's list directly. The adapter reads later changes, but
     * RecyclerView redraws only after being notified.
     */
    private List<ListItems> moviesList;
    private ArrayList<ListItems> offersList;
    private Context context;
    private View mContentView,mLoadingView;
    private OnVoucherSelectedListener listener;
    public static AlertDialog.Builder alert;
    private TextView tvCircleOne, tvDemo;
    String topupOrRecharge, circleCode, Selected_denom, Selected_denom1, denomValue, voucherName, additionalInfo,circle;
    JSONArray circlesJsonArray;
    ListView mCircleList;
    private int customlistlayout;
    ArrayList<String> circlesArray = null;
    private Inflater inflater;
    private ViewGroup parent;
    public static AlertDialog circleAlertDialog;

    public MoviesAdapter4(ArrayList<ListItems> moviesList) {
        this.moviesList = moviesList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvCircleTwo, tvDemo, tvRupee, textViewPhNo, Name,totalamount,duedate;


        /**
         * Only the four views filled in onBindViewHolder are looked up, once per inflated row.
         */
        public MyViewHolder(View view) {
            super(view);
            textViewPhNo = (TextView) view.findViewById(R.id.textViewPhNo);
            Name = (TextView) view.findViewById(R.id.Name);
            duedate = (TextView) view.findViewById(R.id.duedate);
            totalamount = (TextView) view.findViewById(R.id.totalamount);

        }


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers4, parent, false);
        // Replaced with the parent's context on each row creation.
        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ListItems movie = moviesList.get(position);

        // The view names do not match the data: textViewPhNo shows getVoucherName and Name shows
        // getDenomValue. totalamount shows getAmount here.
        holder.textViewPhNo.setText(movie.getVoucherName());
        holder.Name.setText(movie.getDenomValue());
        holder.duedate.setText(movie.getDuedate());
        holder.totalamount.setText(movie.getAmount());

    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    public interface OnVoucherSelectedListener {
        public void rechargeDetailsDisplay(String mobileno, String catType, String topOrRecharge, String voucherName, String voucherAmount, String additionalInfo);
    }
    /**
     * Stores the denomination, getCircleTwo as voucher name and getCell as additional info in
     * fields. It then reports them with RechargeActivity.mobileNo, using "POPULAR" as both
     * category and recharge type.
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
        // With no listener held, the method only updates fields and prints, and no details are
        // delivered.
        if (listener != null) {
            listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);
        }

    }
    /**
     * When both views are set, afterwards exactly one of them is visible. GONE keeps the hidden one out of the
     * layout.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        final View showView = contentLoaded ? mContentView : mLoadingView;
        final View hideView = contentLoaded ? mLoadingView : mContentView;

        if (showView != null) showView.setVisibility(View.VISIBLE);
        if (hideView != null) hideView.setVisibility(View.GONE);
    }

}
