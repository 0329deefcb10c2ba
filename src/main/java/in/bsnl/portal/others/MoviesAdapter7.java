/*
 * Shows account rows in a RecyclerView, with each row also holding delete, edit and add buttons.
 * onCreateViewHolder inflates a row and keeps the parent's Context, and onBindViewHolder fills in
 * four text fields and wires the add button. Tapping add replaces the fragment in the host
 * activity's content_frame with an AccountAddFragment1 and puts that change on the back stack.
 * alertDialogCircleList and showContentOrLoadingIndicator work the same way as in the other
 * adapters: the first copies an offer's values and passes them to a listener if one is set, and
 * the second switches which of two views is visible.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.fragments.AccountAddFragment1;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter7 extends RecyclerView.Adapter<MoviesAdapter7.MyViewHolder> {
    /**
     * Holds the list passed to the constructor. Rows are read from it at bind time, so any change
     * to it has to be reported to the adapter.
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


    Button deleteaccount , editaccount, addaccount;
    private View mContentView;
    private View mLoadingView;
    String topupOrRecharge;
    String circle;
    String denomValue,voucherName;
    String additionalInfo;
    /**
     * Set again in each onCreateViewHolder call, and used by the add button to reach the hosting
     * activity's FragmentManager.
     */
    private Context context;
    private ArrayList<ListItems> offersList;
    String circleCode;
    private MoviesAdapter7.OnVoucherSelectedListener listener;

    public interface OnVoucherSelectedListener{
        void rechargeDetailsDisplay(String mobileNo, String voucherType, String voucherCat, String voucherName, String voucherAmnt, String additionalInfo);
    }
    /**
     * The three button fields have type TextView but hold Buttons, which works because Button
     * extends TextView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvCircleTwo, tvDemo, tvRupee;
        public TextView textViewPhNo, Name, duedate, totalamount , deleteaccount , editaccount, addaccount;



        /**
         * Looks up the four text views and three buttons once per row, so rebinding reuses them.
         */
        public MyViewHolder(View view) {
            super(view);
            textViewPhNo = (TextView) view.findViewById(R.id.textViewPhNo);
            Name = (TextView) view.findViewById(R.id.Name);
            duedate = (TextView)view.findViewById(R.id.duedate);
            totalamount = (TextView)view.findViewById(R.id.totalamount);
            // The cast needs deleteaccount, editaccount and addaccount in customlistview_offers7
            // to be Buttons or subclasses, or building the holder throws ClassCastException.
            deleteaccount = (Button)view.findViewById(R.id.deleteaccount);
            editaccount = (Button)view.findViewById(R.id.editaccount);
            addaccount = (Button)view.findViewById(R.id.addaccount);




        }
    }


    public MoviesAdapter7(ArrayList<ListItems> moviesList) {
        this.moviesList = moviesList;
        this.context = context;
    }


    @Override
    public MoviesAdapter7.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches and detaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers7, parent, false);
        context = parent.getContext();

        return new MoviesAdapter7.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MoviesAdapter7.MyViewHolder holder, int position) {
        // A row reused for a new position gets new text here, and its old click listener is
        // replaced below.
        ListItems list = moviesList.get(position);
        holder.textViewPhNo.setText(list.getVoucherName());
        // The views are filled from fields that do not match their ids, such as the denomination
        // in Name and the invoice date in totalamount.
        holder.Name.setText(list.getDenomValue());
        holder.duedate.setText(list.getDuedate());
        holder.totalamount.setText(list.getInvoicedate());

        // Opens the add-account screen in the activity's content frame
        holder.addaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast works only when the adapter is shown inside an AppCompatActivity; any
                // other host Context throws ClassCastException here.
                FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
                Fragment account_fragment = new AccountAddFragment1();
                FragmentTransaction transaction = manager.beginTransaction();
                // replace takes out whatever fragment content_frame holds before adding the new
                // one.
                transaction.replace(R.id.content_frame, account_fragment);
                // Because of the back stack entry, Back returns to the list and does not leave the
                // activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Fills the offer fields, then reads the number from RechargeActivity's static state, which
     * has to be set first.
     */
    public void alertDialogCircleList(final OffersItemMaster radioofferobject) {


        circleCode = RechargeActivity.circleCode;


        "Combo".equals(Selected_denom1);
        "Plan".equals(Selected_denom1);
        "STV".equals(Selected_denom1);
        denomValue =radioofferobject.getDenom();
        voucherName = radioofferobject.getCircleTwo();
        additionalInfo = radioofferobject.getCell();
        System.out.println("denomvlaues" +denomValue);
        System.out.println("namett" +additionalInfo );

        // Every offer sent through here is marked "R", whatever its category.
        topupOrRecharge = "R";
        Bundle bun = new Bundle();
        bun.putString("mobno", RechargeActivity.mobileNo);

        System.out.println("mobilnumber" +RechargeActivity.mobileNo );
        bun.putString("vtype", "POPULAR");
        bun.putString("vcat", "POPULAR");
        bun.putString("vname", voucherName);
        bun.putString("vamount", denomValue);
        bun.putString("additionalInfo", additionalInfo);



        // With no listener set, the call only updates fields and prints debug lines.
        if (listener != null) {
            listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);
        }
    }
    /**
     * Leaves exactly one of the content and loading views visible, when both are set. GONE also frees the hidden
     * view's layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentHide;
        View contentShow;

        // For example, false shows the loading view and hides the content.
        if (contentLoaded) {
            contentHide = mLoadingView;
            contentShow = mContentView;
        } else {
            contentHide = mContentView;
            contentShow = mLoadingView;
        }

        // Each view is null-checked on its own, so a view that is set still changes even when the
        // other is null.
        if (contentShow != null) {
            contentShow.setVisibility(View.VISIBLE);
        }
        if (contentHide != null) {
            contentHide.setVisibility(View.GONE);
        }
    }
}
