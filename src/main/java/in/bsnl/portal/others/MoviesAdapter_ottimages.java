/*
 * Shows a read-only card for each ListItems, with an image loaded from the item's URL, the plan
 * name, the service name and the activation date. Holders are inflated from
 * customlistview_offers_ottimgs, and each inflation saves the parent's context. onBindViewHolder
 * uses that context for Glide and fills the texts. No click handling is attached to the cards.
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

public class MoviesAdapter_ottimages extends RecyclerView.Adapter<MoviesAdapter_ottimages.MyViewHolder> {

    String topupOrRecharge;
    String additionalInfo;
    String voucherName;
    String denomValue;
    String prepaidno;
    String circle;
    String circleCode;
    String version1;
    int version;
    String emailid;
    String contactno;
    /**
     * Set in onCreateViewHolder. Glide reads it at bind time, so binding depends on holder
     * creation having happened first.
     */
    private Context context;
    private int customlistlayout;
    private OnVoucherSelectedListener listener;
    JSONArray circlesJsonArray;
    public static AlertDialog.Builder alert;
    String sheemaroo;
    ListView mCircleList;
    protected String mErrorMessageTemplate;
    String Selected_denom;
    String Selected_denom1;
    private View mContentView;
    private View mLoadingView;
    public static AlertDialog circleAlertDialog;
    Button moredtls;
    LinearLayout colurchange;
    String zonecodenew;
    SharedPreferences preferences;


    private Inflater inflater;
    /**
     * Makes one view visible and hides the other. Both must be set before this is called.
     */
    public void showContentOrLoadingIndicator(boolean isContentLoaded) {
        // decide what to show: your main content or loading indicator
        View viewToShow = isContentLoaded ? mContentView : mLoadingView;
        View viewToHide = isContentLoaded ? mLoadingView : mContentView;
        viewToShow.setVisibility(View.VISIBLE);
        viewToHide.setVisibility(View.GONE);
    }

    /**
     * Callback contract whose implementation is passed in through the constructor.
     */
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String voucherCategory, String topUpOrRecharge, String prepaidMobileNo, String circleNo,
                                    String alternativeNo, String emailId);
    }

    private ArrayList<OffersItemMaster> offersList;

    private ViewGroup parent;
    private TextView tvCircleOne;
    private TextView tvDemo;

    private String voucherCategory = null;

    ArrayList<String> circlesArray = null;

    private ArrayList<ListItems> moviesList;


    /**
     * Finds each row's views once. colurchange is stored on the adapter's field, which ends up
     * holding the layout of the last row created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDemo;
        public TextView tvCircleOne;
        public TextView tvCircleTwo;
        public TextView ottplanname;
       public TextView plantype;
        public TextView tvOfferText,ottactdate;
        public TextView tvRupee;
        ImageView ottimg1;
        public Button moredtls;

        public MyViewHolder(View view) {
            super(view);

            ottplanname = (TextView) view.findViewById(R.id.ottplanname);
            plantype = (TextView) view.findViewById(R.id.plantype);
            colurchange = (LinearLayout) view.findViewById(R.id.colurchange);
            moredtls = (Button) view.findViewById(R.id.moredtls);
            ottimg1 = (ImageView) view.findViewById(R.id.ottimg1);
            tvOfferText = (TextView) view.findViewById(R.id.tvOfferText);
            ottactdate = (TextView) view.findViewById(R.id.ottactdate);

        }
    }
    /**
     * Stores the list reference as given. It must be non-null, because toString and size are
     * called on it.
     */
    public MoviesAdapter_ottimages(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {
        System.out.println("moviesListrtt" + moviesList.toString());
        this.moviesList = moviesList;
        this.listener = listener;


    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_ottimgs, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

            ListItems movie = moviesList.get(position);
        System.out.println("getOttplannameadaa"+movie.getOttplanname());
        System.out.println("getOttserviceewr"+movie.getOttservice());
        // Glide loads the image asynchronously. Calling into on a recycled ImageView cancels that
        // view's earlier load, so a late image does not land on the wrong row.
        Glide.with(context)
                .load(movie.getOtturl())
                .into(holder.ottimg1);
       // String concatenation turns a null into "null", so a missing plan name shows as "Plan
       // Name: null". The same happens to a missing activation date.
       holder.ottplanname.setText("Plan Name: "+movie.getOttplanname());
        holder.tvOfferText.setText(movie.getOttservice());
        holder.ottactdate.setText("Activation_Date : "+movie.getOttactdate());


    }



    @Override
    public int getItemCount() {
        return moviesList.size();
    }


}
