/*
 * Shows bundle cards, each with a name, a details line and an image loaded by Glide, plus a button
 * that opens the webview screen. The button's service tag and page address are chosen only by the
 * row's position. Positions 0, 1 and 2 each open their own page, and a click on any later row does
 * nothing. The context is saved when holders are inflated and is used both by Glide and by the
 * intents.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import in.bsnl.portal.bsnlportal.webview;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter_ottimages_new extends RecyclerView.Adapter<MoviesAdapter_ottimages_new.MyViewHolder> {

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
     * Set in onCreateViewHolder. Glide loads and the webview intents both depend on it.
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

    public static int selected_item;
    private Inflater inflater;
    ListItems movie;
    /**
     * Makes one view visible and hides the other. Both must be set first, since each is
     * dereferenced.
     */
    public void showContentOrLoadingIndicator(boolean isContentLoaded) {
        // decide what to show: your main content or loading indicator
        View viewToShow = isContentLoaded ? mContentView : mLoadingView;
        View viewToHide = isContentLoaded ? mLoadingView : mContentView;
        viewToShow.setVisibility(View.VISIBLE);
        viewToHide.setVisibility(View.GONE);
    }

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
     * Finds each row's views, including the cehckott button. colurchange goes to the adapter's
     * field, so it holds the most recently created row's layout.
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
        Button cehckott;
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
            cehckott = (Button) view.findViewById(R.id.cehckott);


        }


    }
    /**
     * Keeps the list reference. It must be non-null for toString and for getItemCount.
     */
    public MoviesAdapter_ottimages_new(ArrayList<ListItems> moviesList, OnVoucherSelectedListener listener) {
        System.out.println("moviesListrtt" + moviesList.toString());
        this.moviesList = moviesList;
        this.listener = listener;


    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_ottimgs_new, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

            // This local variable hides the adapter's movie field, so the click handler below uses
            // this row's item.
            ListItems movie = moviesList.get(position);
            // Everything in binding sits in one try. An exception leaves the row partly filled and
            // may leave it with no click handler, without any message.
            try {
                System.out.println("otturldetails" + movie.getBundleimg());

                holder.tvOfferText.setText(movie.getBundlename());
                holder.ottplanname.setText(movie.getBundledetails());


                // The image loads asynchronously into the row's ImageView. Rebinding a recycled
                // view cancels that view's earlier request.
                Glide.with(context)
                        .load(movie.getBundleimg())
                        .into(holder.ottimg1);


                // each of the first three positions opens its own plan page
                holder.cehckott.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        movie.getBundleimg();

                        // The position is captured when the row is bound. If items are inserted or
                        // moved without a rebind, a click uses the old index. For example, a row
                        // moved from 0 to 1 still opens the first page.
                        if (position == 0){
                            Intent intent = new Intent(context, webview.class);
                            // Each branch passes two extras to the webview screen: a fixed
                            // svc_type tag and a fixed page address, paired by position.
                            intent.putExtra("svc_type", "ott49");
                            intent.putExtra("image_url", "https://portal.example/liveyuppott/#plan49");
                            context.startActivity(intent);
                        }
                        if (position == 1){
                            Intent intent = new Intent(context, webview.class);
                            intent.putExtra("svc_type", "ott199");
                            intent.putExtra("image_url", "https://portal.example/liveyuppott/#plan199");
                            context.startActivity(intent);
                        }
                        if (position == 2){
                            Intent intent = new Intent(context, webview.class);
                            intent.putExtra("svc_type", "ott249");
                            intent.putExtra("image_url", "https://portal.example/liveyuppott/#plan249");
                            context.startActivity(intent);

                        }

                    }
                });

            } catch (Exception e) {

            }
        }



    /**
     * Row count comes from the constructor's list. It does not limit how many rows have an active
     * button.
     */
    @Override
    public int getItemCount() {
        return moviesList.size();
    }


}
