/*
 * Shows a list of voucher and bill rows in a RecyclerView, and can pass a chosen offer on to a
 * listener for recharge. RecyclerView calls onCreateViewHolder to inflate a row and then
 * onBindViewHolder to copy one list entry into that row's four text views. alertDialogCircleList
 * reads the offer's amount, name and extra info into fields, and reads the mobile number and
 * circle code from static fields on RechargeActivity. It then calls the listener, if one is set,
 * with the category fixed to "POPULAR".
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

public class MoviesAdapter6 extends RecyclerView.Adapter<MoviesAdapter6.MyViewHolder> {
    /**
     * The adapter keeps the caller's list itself, not a copy, so after any change to that list the
     * caller must notify the adapter.
     */
    private List<ListItems> moviesList;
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
     * Taken from the parent in onCreateViewHolder, so it stays null until RecyclerView has created
     * the first row.
     */
    private Context context;
    private ArrayList<ListItems> offersList;
    String circleCode;
    private MoviesAdapter6.OnVoucherSelectedListener listener;

    /**
     * Callback that receives the number, type, category, name, amount and extra info of a chosen
     * voucher.
     */
    public interface OnVoucherSelectedListener{
        void rechargeDetailsDisplay(String mobileNo, String voucherType, String voucherCat, String voucherName, String voucherAmnt, String additionalInfo);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvCircleTwo, tvDemo, tvRupee;
        public TextView textViewPhNo, Name, duedate, totalamount;



        /**
         * Looks up the row's views once per inflated row, so binding does not search the layout
         * again on every scroll.
         */
        public MyViewHolder(View view) {
            super(view);
            textViewPhNo = (TextView) view.findViewById(R.id.textViewPhNo);
            Name = (TextView) view.findViewById(R.id.Name);
            duedate = (TextView)view.findViewById(R.id.duedate);
            totalamount = (TextView)view.findViewById(R.id.totalamount);


        }
    }


    public MoviesAdapter6(ArrayList<ListItems> moviesList) {
        this.moviesList = moviesList;
    }


    @Override
    public MoviesAdapter6.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, and
        // attaching it here as well would make adding it fail.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers6, parent, false);
        context = parent.getContext();

        return new MoviesAdapter6.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MoviesAdapter6.MyViewHolder holder, int position) {
        // Fields go into views whose ids do not match them: voucher name goes to textViewPhNo,
        // denomination to Name, and invoice date to totalamount.
        ListItems list = moviesList.get(position);
        holder.textViewPhNo.setText(list.getVoucherName());
        holder.Name.setText(list.getDenomValue());
        holder.duedate.setText(list.getDuedate());
        holder.totalamount.setText(list.getInvoicedate());
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Takes its values from the offer object and from RechargeActivity's static fields, so those
     * fields must be filled in before this is called.
     */
    public void alertDialogCircleList(final OffersItemMaster radioofferobject) {


        circleCode = RechargeActivity.circleCode;


        "Combo".equals(Selected_denom1);
        "Plan".equals(Selected_denom1);
        "STV".equals(Selected_denom1);
        // Kept in fields as well as passed on, so the last chosen offer stays readable on the
        // adapter after the call.
        denomValue =radioofferobject.getDenom();
        voucherName = radioofferobject.getCircleTwo();
        additionalInfo = radioofferobject.getCell();
        System.out.println("denomvlaues" +denomValue);
        System.out.println("namett" +additionalInfo );

        // "R" is fixed here, so every offer passed through this method is marked the same way,
        // whatever its category.
        topupOrRecharge = "R";
        Bundle bun = new Bundle();
        bun.putString("mobno", RechargeActivity.mobileNo);

        System.out.println("mobilnumber" +RechargeActivity.mobileNo );
        bun.putString("vtype", "POPULAR");
        bun.putString("vcat", "POPULAR");
        bun.putString("vname", voucherName);
        bun.putString("vamount", denomValue);
        bun.putString("additionalInfo", additionalInfo);



        // With no listener set, the method only updates fields and prints, and nothing is sent on.
        if (listener != null) {
            listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);
        }
    }
    /**
     * Leaves exactly one of the content and loading views visible, when both are set. GONE, unlike INVISIBLE, also
     * frees the hidden view's layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentHide;
        View contentShow;

        // For example, true makes the content VISIBLE and the loading view GONE, and false does
        // the reverse.
        if (contentLoaded) {
            contentHide = mLoadingView;
            contentShow = mContentView;
        } else {
            contentHide = mContentView;
            contentShow = mLoadingView;
        }

        // Each view is checked for null separately, so a missing view on one side does not stop
        // the other view from changing.
        if (contentShow != null) {
            contentShow.setVisibility(View.VISIBLE);
        }
        if (contentHide != null) {
            contentHide.setVisibility(View.GONE);
        }
    }
}
