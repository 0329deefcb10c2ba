/*
 * Shows a filterable RecyclerView of FTTH plans, each row giving the plan name with its service
 * type, a price line picked by plan type, and optional local/STD and speed rows. The adapter holds
 * the full plan list and a current filtered list; binding, item count and the select button all
 * read the filtered list. getFilter matches the query against plan name and SSA, and publishing
 * swaps the filtered list and redraws. Pressing a row's select button hands that row's plan to the
 * listener supplied at construction.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.model.PLAN;

import java.util.ArrayList;

/**
 * Until a filter is published, the full and filtered list fields point at the same list object.
 */
public class FTTHPackageAdapter extends RecyclerView.Adapter<FTTHPackageAdapter.MyViewHolder> implements Filterable {

    private final ArrayList<Integer> selectedList = new ArrayList<>();
    private Context context;
    private FTTHPackageAdapterListener listener;
    private ArrayList<PLAN> servicePackageList;
    private ArrayList<PLAN> servicePackageFiltered;
    private Typeface mProductSkuTypeface;
    Typeface fontAwesomeFont;

    /**
     * Holds the views of one plan row and wires its select button to the listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_parent;
        public LinearLayout packageInfo;
        public LinearLayout ll_LOCAL_STD;
        public LinearLayout ll_BB_SPEED;
        public LinearLayout ll_SPEED_BEYOND_FUP;

        public TextView txt_planName, txt_planamount;
        public TextView txt_LOCAL_STD;
        public TextView txt_BB_SPEED;
        public TextView txt_SPEED_BEYOND_FUP;
        Button sel_btn;

        public MyViewHolder(View view) {
            super(view);
            ll_parent = view.findViewById(R.id.ll_parent);
            packageInfo = view.findViewById(R.id.package_info);
            txt_planName = view.findViewById(R.id.txt_planName);
            txt_planamount = view.findViewById(R.id.txt_planamount);
            txt_BB_SPEED = view.findViewById(R.id.txt_BB_SPEED);
            ll_LOCAL_STD = view.findViewById(R.id.ll_LOCAL_STD);
            ll_BB_SPEED = view.findViewById(R.id.ll_BB_SPEED);
            txt_LOCAL_STD = view.findViewById(R.id.txt_LOCAL_STD);
            sel_btn = view.findViewById(R.id.sel_btn);

            // The plan is looked up by the holder's current adapter position in the filtered list,
            // so after filtering the button reports the plan shown, not one from the full list.
            sel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        listener.onFTTHPackageSelected(servicePackageFiltered.get(getAdapterPosition()));
                }
            });

            // Returning false leaves the long press unconsumed, so it has no effect of its own.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                   return false;
                }
            });
        }
    }

    public FTTHPackageAdapter(Context context, ArrayList<PLAN> servicePackageList, FTTHPackageAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.servicePackageList = servicePackageList;
        // Both fields start with the same list; an empty query later also restores this shared
        // reference.
        this.servicePackageFiltered = servicePackageList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ftth_package_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Reads from the filtered list, so positions match what getItemCount reports.
        final PLAN servicePackage = servicePackageFiltered.get(position);

        // A row with a null or empty plan name is hidden as a whole; otherwise the name shows as,
        // e.g., "Plan A(FTTH)".
        if(servicePackage.getPLANNAME()!=null && !servicePackage.getPLANNAME().isEmpty()){
            holder.ll_parent.setVisibility(View.VISIBLE);
            holder.txt_planName.setText(servicePackage.getPLANNAME()+"("+servicePackage.getSERVICETYPE()+")");
        }else{
            holder.ll_parent.setVisibility(View.GONE);
        }
        // Plan type is upper-cased first, so "Annual" and "annual" both match. A null or
        // unrecognised plan type matches no branch and hides the amount view.
        holder.txt_planamount.setVisibility(View.VISIBLE);
        // Upper-casing before contentEquals lets any casing of "annual" or "monthly" match; a
        // missing rent for the matched type hides the amount.
        if(servicePackage.getPLANTYPE()!=null && servicePackage.getPLANTYPE().toUpperCase().contentEquals("ANNUAL")){
            if(servicePackage.getANNUALRENT()!=null && !servicePackage.getANNUALRENT().isEmpty())
                holder.txt_planamount.setText("Rs."+servicePackage.getANNUALRENT()+"(Per Year)");
             else
                holder.txt_planamount.setVisibility(View.GONE);
        }else if(servicePackage.getPLANTYPE()!=null && servicePackage.getPLANTYPE().toUpperCase().contentEquals("MONTHLY")){
        	if(servicePackage.getBBMONTHLYRENT()!=null && !servicePackage.getBBMONTHLYRENT().isEmpty())
               holder.txt_planamount.setText("Rs."+servicePackage.getBBMONTHLYRENT()+"(Per Month)");
            else
              holder.txt_planamount.setVisibility(View.GONE);
        }else if(servicePackage.getPLANTYPE()!=null && servicePackage.getPLANTYPE().isEmpty()){
        	// An empty plan type uses the first non-empty rent in order: monthly, half-yearly,
        	// annual, two-year, three-year; e.g. monthly "" and half-yearly "2999" gives
        	// "Rs.2999(Per 6 Months)".
        	if(servicePackage.getBBMONTHLYRENT()!=null && !servicePackage.getBBMONTHLYRENT().isEmpty())
        		holder.txt_planamount.setText("Rs."+servicePackage.getBBMONTHLYRENT()+"(Per Month)");
        	else if(servicePackage.getHALFYEARLYAMT()!=null && !servicePackage.getHALFYEARLYAMT().isEmpty())
        		holder.txt_planamount.setText("Rs."+servicePackage.getHALFYEARLYAMT()+"(Per 6 Months)");
        	else if(servicePackage.getANNUALRENT()!=null && !servicePackage.getANNUALRENT().isEmpty())
        		holder.txt_planamount.setText("Rs."+servicePackage.getANNUALRENT()+"(Per 1 Year)");
        	else if(servicePackage.getBIANNRENT()!=null && !servicePackage.getBIANNRENT().isEmpty())
        		holder.txt_planamount.setText("Rs."+servicePackage.getBIANNRENT()+"(Per 2 Year)");
        	else if(servicePackage.getTRIANNRENT()!=null && !servicePackage.getTRIANNRENT().isEmpty())
        		holder.txt_planamount.setText("Rs."+servicePackage.getTRIANNRENT()+"(Per 3 Year)");
        	else
        		holder.txt_planamount.setVisibility(View.GONE);
        }else{
            holder.txt_planamount.setVisibility(View.GONE);
        }

        // Only a non-null empty value hides the local/STD row; a null value still shows the row.
        if(servicePackage.getLOCALSTD()!=null && servicePackage.getLOCALSTD().isEmpty()){
            holder.ll_LOCAL_STD.setVisibility(View.GONE);
        }else{
            holder.ll_LOCAL_STD.setVisibility(View.VISIBLE);
            holder.txt_LOCAL_STD.setText(servicePackage.getLOCALSTD());
        }

        // Speed follows the same rule: hidden only when the value is non-null and empty.
        if(servicePackage.getBBSPEEDDUP()!=null && servicePackage.getBBSPEEDDUP().isEmpty()){
            holder.ll_BB_SPEED.setVisibility(View.GONE);
        }else{
            holder.ll_BB_SPEED.setVisibility(View.VISIBLE);
            holder.txt_BB_SPEED.setText(servicePackage.getBBSPEEDDUP());
        }
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as zero rows instead of throwing.
        return servicePackageFiltered != null ? servicePackageFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is created on each call, each reading the adapter's current full
        // list.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query must not be null, since toString is called on it directly.
                String charString = charSequence.toString();
                ArrayList<PLAN> result;
                // An empty query restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    result = servicePackageList;
                } else {
                    ArrayList<PLAN> filteredList = new ArrayList<>();
                    // always filter from the full list so a shorter query can widen the results again
                    for (PLAN row : servicePackageList) {
                        // The plan name and the SSA are both compared case-insensitively.
                        if ((row.getPLANNAME()!=null && row.getPLANNAME().toLowerCase().contains(charString.toLowerCase())) || (row.getSSA()!=null && row.getSSA().toLowerCase().contains(charString.toLowerCase()))) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // Only values is set; count stays at its default, and publishResults does not read
                // it.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and calling notifyDataSetChanged redraws every row from the
                // new results.
                servicePackageFiltered = (ArrayList<PLAN>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by the screen hosting the list to receive the plan whose select button was
     * pressed.
     */
    public interface FTTHPackageAdapterListener {
        void onFTTHPackageSelected(PLAN servicePackage);
    }
}
