/*
 * Shows fibre broadband plans in a RecyclerView, one row per plan. onCreateViewHolder inflates the
 * plan row layout and keeps its Context, and onBindViewHolder writes the plan's name, monthly
 * charge, speeds, data limit, local/STD calls and night-call detail into six text views. The
 * listener comes in through the constructor and is stored, but binding does not call it.
 * showContentOrLoadingIndicator switches between a content view and a loading view, and changes
 * neither one unless both are set.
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

public class MoviesAdapter_Fibrplns extends RecyclerView.Adapter<MoviesAdapter_Fibrplns.MyViewHolder> {
    /**
     * Rows are read from this list, which is the caller's own, at bind time, so the caller must
     * notify the adapter after changing it.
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
     * Taken from the parent when a row is created, so it is null until the first row is created.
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
        public TextView fbrprce, lets_go_tv, tvCircleOne, tvCircleTwo, tvDemo, tvOfferText;
        public Button moredtls;
        public TextView fbrname, fmc, bbSPEED, datadownloads,localstd, ott;


        /**
         * Finds the six plan text views once per row. fbrname needs no cast because findViewById's
         * return type is inferred from the field.
         */
        public MyViewHolder(View view) {
            super(view);
            fbrname = view.findViewById(R.id.fbrname);
            fmc = (TextView) view.findViewById(R.id.fmc);
            bbSPEED = (TextView) view.findViewById(R.id.bbSPEED);
            datadownloads = (TextView) view.findViewById(R.id.datadownloads);
            localstd = (TextView) view.findViewById(R.id.localstd);
            ott = (TextView)view.findViewById(R.id.ott);

        }
    }


    /**
     * Keeps the list and the listener that the caller passes in. Neither is checked for null, so a
     * null list fails later at getItemCount.
     */
    public MoviesAdapter_Fibrplns(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }


    @Override
    public MoviesAdapter_Fibrplns.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_fbrplns, parent, false);
        context = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ListItems list = moviesList.get(position);


        holder.fbrname.setText(list.getFbrplnname());
        // Adds " Per Month" to the raw value, so a monthly value of 499 shows as "499 Per Month".
        holder.fmc.setText(list.getFbrmonthly()+" Per Month");
        // Joins the two speed values with a comma and no space, so speeds "40 Mbps" and "1 Mbps"
        // show as "40 Mbps,1 Mbps".
        holder.bbSPEED.setText(list.getFbrbbspeed() + "," + list.getFbrbbspeedbeyn());
        holder.datadownloads.setText(list.getFbrdatadwnlad());
        holder.localstd.setText(list.getFbrLocalstd());
        // Shows the text "Night Calls " before the night-calls value.
        holder.ott.setText("Night Calls " + list.getLlNIGHTULTIMINGS());


        // Prints the plan name to standard output for each row bound.
        System.out.println("rytrey57"+list.getFbrplnname());




    }




    @Override
    public int getItemCount() {
        // Returns the list's current size, so a null list throws NullPointerException here.
        return moviesList.size();
    }


    /**
     * Leaves exactly one of the content and loading views visible, when both are set. GONE also frees the hidden
     * view's layout space.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentHide;
        View contentShow;

        if (contentLoaded) {
            contentHide = mLoadingView;
            contentShow = mContentView;
        } else {
            contentHide = mContentView;
            contentShow = mLoadingView;
        }

        // If either view is null, nothing changes at all. For example, with only the content view
        // set, true does nothing and does not show it.
        if (contentShow == null || contentHide == null) {
            return;
        }
        contentShow.setVisibility(View.VISIBLE);
        contentHide.setVisibility(View.GONE);
    }
}
