/*
 * Adapts a list of OffersItemMaster into RecyclerView rows that show each voucher name and its
 * denomination, and gives the first three rows their own bordered backgrounds.
 * alertDialogCircleList takes one chosen item, reads its denomination, name and extra info, and
 * passes them on to the OnVoucherSelectedListener supplied at construction. It pairs those values
 * with the mobile number held in RechargeActivity's static fields. The Context comes from the
 * parent during onCreateViewHolder, so it stays null until the first row is created.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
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

public class MoviesAdapter_Imi extends RecyclerView.Adapter<MoviesAdapter_Imi.MyViewHolder> {

    /**
     * Only the reference is stored, so later edits to the caller's list show up here only after
     * the adapter is told to refresh.
     */
    private List<OffersItemMaster> moviesList;
    private Context context;
    String circleCode;
    ArrayList<String> circlesArray = null;
    String Selected_denom, Selected_denom1, denomValue, voucherName, topupOrRecharge, additionalInfo;
    ListView mCircleList;
    /**
     * Receives the voucher details from alertDialogCircleList; if the constructor is given null,
     * that call throws.
     */
    private OnVoucherSelectedListener listener;
    LinearLayout colurchange;
    JSONArray circlesJsonArray;
    /**
     * Being static, these two dialog fields are shared by every instance of the adapter.
     */
    public static AlertDialog circleAlertDialog;
    public static AlertDialog.Builder alert;
    private Inflater inflater;
    private int customlistlayout;
    private ArrayList<OffersItemMaster> offersList;
    private View mContentView, mLoadingView;
    private ViewGroup parent;
    String circle;

    private TextView tvDemo, tvCircleOne;

    public MoviesAdapter_Imi(List<OffersItemMaster> moviesList, OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_imi, parent, false);
        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position comes from RecyclerView and always lies within 0 to getItemCount() - 1.
        final OffersItemMaster movie = moviesList.get(position);


        // Only positions 0, 1 and 2 get their own bordered drawable here; every other row gets
        // back the background its layout was inflated with.
        if (position == 0) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos1);
        }
        if (position == 1) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos2);
        }
        if (position == 2) {
            holder.colurchange.setBackgroundResource(R.drawable.background_border_pos3);
        }
        if (position > 2) {
            // Holders are recycled, so if this branch were missing, a holder first bound at
            // position 0 and reused at position 5 would keep the first border.
            holder.colurchange.setBackground(holder.defaultBackground);
        }

        // CircleOne
        holder.tvCircleOne.setText(movie.getVoucherName());

        System.out.println("DFGDFGDFGHT86786" + movie.getVoucherName());

        // Denoms:
        holder.tvDemo.setText(movie.getDenomValue());


    }

    @Override
    public int getItemCount() {
        // This count must match moviesList, or onBindViewHolder would ask for positions that do
        // not exist.
        return moviesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCircleOne, tvCircleTwo, tvDemo, tvOfferText, tvRupee;
        LinearLayout colurchange;
        /**
         * It is captured right after inflation, before any bind changes it, so rows past the third
         * can get the layout's own background back.
         */
        Drawable defaultBackground;


        public MyViewHolder(View view) {
            super(view);


            tvCircleOne = (TextView) view.findViewById(R.id.tvCircleOne);
            tvDemo = (TextView) view.findViewById(R.id.tvDemo);
            colurchange = (LinearLayout) view.findViewById(R.id.colurchange);
            defaultBackground = colurchange.getBackground();
            // The adapter field is overwritten by each new holder, so it ends up pointing at the
            // most recently created row's layout.
            MoviesAdapter_Imi.this.colurchange = colurchange;
        }
    }


    public void alertDialogCircleList(OffersItemMaster movie) {

        // The static field is read at call time, so the value comes from RechargeActivity's state
        // at that moment.
        circleCode = RechargeActivity.circleCode;

        // Every branch reads the same three getters, so all values of Selected_denom1, null
        // included, give the same denomValue, voucherName and additionalInfo.
        if ("Combo".equals(Selected_denom1)) {

            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();

            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);

        } else if ("Plan".equals(Selected_denom1)) {

            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();

            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);

        } else if ("STV".equals(Selected_denom1)) {

            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();

            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);

        } else {
            denomValue = movie.getDenom();
            voucherName = movie.getCircleTwo();
            additionalInfo = movie.getCell();

            System.out.println("denomvlaues" + denomValue);
            System.out.println("namett" + additionalInfo);

        }


        topupOrRecharge = "R";

        Bundle b = new Bundle();
        b.putString("mobno", RechargeActivity.mobileNo);
        System.out.println("mobilnumber" + RechargeActivity.mobileNo);
        b.putString("vtype", "POPULAR");
        b.putString("vcat", "POPULAR");
        b.putString("vname", voucherName);
        b.putString("vamount", denomValue);
        b.putString("additionalInfo", additionalInfo);
        // Type and category are fixed to "POPULAR"; for example, an item whose getDenom() returns
        // "199" reaches the listener with vamount "199".
        listener.rechargeDetailsDisplay(RechargeActivity.mobileNo, "POPULAR", "POPULAR", voucherName, denomValue, additionalInfo);


    }


    /**
     * A null view is simply skipped, so calling this before either view is set does nothing.
     */
    public  void showContentOrLoadingIndicator(boolean contentLoaded) {

        // When both views are set, exactly one of them is shown; GONE also frees the hidden
        // view's layout space.
        View toShow = contentLoaded ? mContentView : mLoadingView;
        View toHide = contentLoaded ? mLoadingView : mContentView;
        if (toShow != null) toShow.setVisibility(View.VISIBLE);
        if (toHide != null) toHide.setVisibility(View.GONE);
    }

    /**
     * The host implements this interface to receive a selected voucher's number, type, category,
     * name, amount and extra info, in that argument order.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo);

    }
}
