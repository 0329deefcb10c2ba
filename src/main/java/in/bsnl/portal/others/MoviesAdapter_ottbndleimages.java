/*
 * Binds OTT bundle rows to a display-only RecyclerView list. Rows with status "P" or "Y" get their
 * service name, a logo loaded with Glide from the row's URL, an activation date and a status
 * label, and their container is made visible. The context captured in onCreateViewHolder is what
 * onBindViewHolder passes to Glide, so binding relies on holders being created before they are
 * bound, which RecyclerView guarantees.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.bsnl.portal.bsnlportal.R;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter_ottbndleimages extends RecyclerView.Adapter<MoviesAdapter_ottbndleimages.MyViewHolder> {
    String additionalInfo,circle,circleCode,topupOrRecharge, voucherName,prepaidno,denomValue,contactno,
            emailid,zonecodenew,sheemaroo,version1,Selected_denom, Selected_denom1;
    private Context context;
    LinearLayout colurchange;
    Button moredtls;
    int version;
    private int customlistlayout;
    private TextView tvCircleOne;
    private ArrayList<OffersItemMaster> offersList;
    protected String mErrorMessageTemplate;
    private View mContentView;
    private View mLoadingView;
    private TextView tvDemo;
    private String voucherCategory = null;
    private Inflater inflater;
    public static AlertDialog.Builder alert;
    ListView mCircleList;
    private ViewGroup parent;
    SharedPreferences preferences;
    public static AlertDialog circleAlertDialog;
    JSONArray circlesJsonArray;
    ArrayList<String> circlesArray = null;
    /**
     * Held by reference, so each bind shows the caller's list as it stands at that moment.
     */
    private ArrayList<ListItems> moviesList;
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String setg,String abcf,String paymenttsss,String paymenttsssg,String paymenttsssgg,String paymenttsssggt);
    }

    private OnVoucherSelectedListener listener;
    /**
     * A null moviesLists throws NullPointerException from the toString call before any field is
     * stored.
     */
    public MoviesAdapter_ottbndleimages(ArrayList<ListItems> moviesLists, OnVoucherSelectedListener listeners) {
        System.out.println("moviesListrtt" + moviesLists.toString());

        this.moviesList = moviesLists;
        this.listener = listeners;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_ottbndleimgs, parent, false);
        // Glide in onBindViewHolder needs this context. Each new holder overwrites it with the
        // parent's context.
        context=parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only statuses "P" and "Y" write to the holder. For any other status nothing is set, so a
        // recycled holder keeps the image, texts and visibility of the row it showed before. A
        // null status makes contentEquals throw, and nothing catches it here.
        ListItems accData = moviesList.get(position);

        System.out.println("getOttserviceewr" + accData.getOttservice());

        System.out.println("geTYYtOttbndleactvated" + accData.getOttbndleactvated("Y"));

        // "P" = activation pending, "Y" = activated
        if(accData.getOttbndleactvated().contentEquals("P")){
            System.out.println("sfsfsfsfff"+accData.getOttbndleutl());
            Glide.with(context).load(accData.getOttbndleutl()).into(holder.ottimg1);
            holder.colurchangey1234.setVisibility(View.VISIBLE);
            holder.ottstatus.setText("Activation In Progress");
            holder.tvOfferText.setText(accData.getOttservice());

            // Example: an activation date d gives the text "Activation_Date : d". This text is the
            // same for "P" and "Y"; only ottstatus differs.
            holder.ottactdate.setText("Activation_Date : "+accData.getOttbndleactdate());
        }else if(accData.getOttbndleactvated().contentEquals("Y")){
            System.out.println("sfsfsfsfff"+accData.getOttbndleutl());
            Glide.with(context).load(accData.getOttbndleutl()).into(holder.ottimg1);
            holder.colurchangey1234.setVisibility(View.VISIBLE);
            holder.ottstatus.setText("Activated");
            holder.tvOfferText.setText(accData.getOttservice());
            holder.ottactdate.setText("Activation_Date : "+accData.getOttbndleactdate());
        }

    }



    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Each view is null-checked, so when neither view is set the call does nothing.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentView = contentLoaded ? mContentView : mLoadingView;
        View loadingView = contentLoaded ? mLoadingView : mContentView;

        if (contentView != null) contentView.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    /**
     * Inner class, so it can write adapter fields. Its own tvCircleOne, tvDemo and moredtls fields
     * hide the adapter's fields of the same names.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ottplanname,tvRupee,plantype,tvCircleOne,tvCircleTwo;
        public TextView tvOfferText,ottactdate,tvDemo,ottstatus;
       LinearLayout colurchangey1234;
        public Button moredtls;

        ImageView ottimg1;


        public MyViewHolder(View view) {
            super(view);

            ottplanname = (TextView) view.findViewById(R.id.ottplanname);
            plantype = (TextView) view.findViewById(R.id.plantype);
            // The holder has no colurchange field, so this stores into the adapter's field, which
            // ends up holding the view of the last holder created.
            colurchange=view.findViewById(R.id.colurchange);
            moredtls=(Button) view.findViewById(R.id.moredtls);

            ottimg1=view.findViewById(R.id.ottimg1);
            ottstatus=view.findViewById(R.id.ottstatus);

            // Found by id colurchangey123. Bind sets it visible but never hides it, so once shown
            // it stays visible in a recycled holder.
            colurchangey1234=view.findViewById(R.id.colurchangey123);

            tvOfferText=view.findViewById(R.id.tvOfferText);
            ottactdate=view.findViewById(R.id.ottactdate);

        }

    }
}
