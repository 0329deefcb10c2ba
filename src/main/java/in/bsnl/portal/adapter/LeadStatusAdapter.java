/*
 * Shows lead records in a RecyclerView, one row per item with its lead status, staff info, lead
 * id, franchise info and FTTH status. The constructor keeps a reference to the caller's list, so
 * that list's size sets the row count, and later changes to it show only after the adapter is
 * notified. onCreateViewHolder inflates a row and the holder looks up its five text views once.
 * onBindViewHolder then copies the item at the given position into them.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.fragments.FtthLeadStatusFragment;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;
import java.util.List;

public class LeadStatusAdapter extends RecyclerView.Adapter<LeadStatusAdapter.MyViewHolder> {

    Typeface fontAwesomeFont;
    private ServicePackageAdapterListener listener;

    private  Typeface mProductSkuTypeface;

    private Context context;

    private ArrayList<ListItems> servicePackageFiltered;
    private final ArrayList<Integer> selectedList = new ArrayList();
    private List<ListItems> ftthList;


    /**
     * Holds one row's text views. The layout ids come from a package row, so package_name shows
     * the lead status, price the staff info, desc_1 the lead id, desc_2 the franchise info and
     * desc_2a the FTTH status.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  leadstatus, bsnlstaffinfo, leadid, franchiseinf,statusftth;


        public MyViewHolder(View view) {
            super(view);

            leadstatus = (TextView) view.findViewById(R.id.package_name);
            bsnlstaffinfo = (TextView) view.findViewById(R.id.price);
            leadid = (TextView) view.findViewById(R.id.desc_1);
            franchiseinf = (TextView) view.findViewById(R.id.desc_2);
            statusftth = (TextView) view.findViewById(R.id.desc_2a);

        }
    }



    public LeadStatusAdapter(ArrayList<ListItems> servicePackageList, FtthLeadStatusFragment ftthLeadStatusFragment) {
        this.ftthList = servicePackageList;
        this.listener = listener;


      }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_item_row1, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ListItems  listItems= ftthList.get(position);

        // If any setter throws, the rest of this row is skipped and the error is only printed, so
        // a recycled row can keep text from its previous item.
        try {
            holder.leadstatus.setText(listItems.getLeadstatus());
            holder.bsnlstaffinfo.setText(listItems.getBsnlstaffinfo());
            holder.leadid.setText(listItems.getLeadid());
            holder.franchiseinf.setText(listItems.getFranchiseinfo());
            holder.statusftth.setText(listItems.getStatusftth());
        }catch (Exception e){
            System.out.println(e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return ftthList.size();
    }


    public interface ServicePackageAdapterListener {

        void onPackageSelected(ListItems serviceCategory);
    }

    public void clear() {
    }
}
