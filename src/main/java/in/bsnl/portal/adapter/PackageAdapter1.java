/*
 * Lists service plans in RecyclerView rows with a single-choice selection and a search filter, as
 * a lighter form of PackageAdapter. onBindViewHolder writes the plan name, description and id from
 * servicePackageFiltered and styles the row from selectedList. A tap paints the row selected,
 * keeps only its position in selectedList, has the old row rebound, and hands the plan to the
 * listener. The Filter narrows servicePackageFiltered from servicePackageList and clears the
 * selection before the full rebind.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

/**
 * Rows index into servicePackageFiltered, which starts as the same list object as
 * servicePackageList.
 */
public class PackageAdapter1 extends RecyclerView.Adapter<PackageAdapter1.MyViewHolder> implements Filterable {

    Typeface fontAwesomeFont;
    private ServicePackageAdapterListener listener;

    private  Typeface mProductSkuTypeface;

    private Context context;

    private ArrayList<ListItems> servicePackageList, servicePackageFiltered;
    /**
     * Holds at most one adapter position, the selected row; it is cleared whenever a filter result
     * is published.
     */
    private final ArrayList<Integer> selectedList = new ArrayList();


    /**
     * Only four text views and the container are bound, although rows inflate the same
     * package_item_row layout as PackageAdapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView package_name, price, desc_1,desc_2;
        public LinearLayout packageInfo;

        public MyViewHolder(View view) {
            super(view);
            packageInfo = view.findViewById(R.id.package_info);
            package_name = (TextView) view.findViewById(R.id.package_name);
            price = (TextView) view.findViewById(R.id.price);
            desc_1 = (TextView) view.findViewById(R.id.desc_1);
            desc_2 = (TextView) view.findViewById(R.id.desc_2);


            // The click handler is registered once per holder, and getAdapterPosition is read at
            // tap time, so it gives the row's current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    packageInfo.setBackground(context.getResources().getDrawable(R.drawable.choose_select_textfield));
                    package_name.setTextColor(context.getResources().getColor(R.color.white));
                    price.setTextColor(context.getResources().getColor(R.color.white));
                    desc_1.setTextColor(context.getResources().getColor(R.color.white));
                    desc_2.setTextColor(context.getResources().getColor(R.color.white));

                    // only one row stays selected; the previously selected row is redrawn
                    if(selectedList.isEmpty()) {
                        selectedList.add(getAdapterPosition());
                    } else {
                        int prev = selectedList.get(0);
                        selectedList.clear();
                        selectedList.add(getAdapterPosition());
                        // Rebinding the previous position repaints it through onBindViewHolder in
                        // the unselected style.
                        notifyItemChanged(prev);
                    }
                    // The plan is read from the filtered list, the same one the rows are bound
                    // from.
                    listener.onPackageSelected(servicePackageFiltered.get(getAdapterPosition()));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }


    public PackageAdapter1(Context context, ArrayList<ListItems> servicePackageList, ServicePackageAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.servicePackageList = servicePackageList;
        // No copy is made; the caller's list is shown as is until the first filter result replaces
        // servicePackageFiltered.
        this.servicePackageFiltered = servicePackageList;
        // Prints the list to standard output when the adapter is built.
        System.out.println("gr676868"+servicePackageFiltered.toString());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ListItems  listItems= servicePackageFiltered.get(position);
        // Name and description are written as given, with no prefix and no hiding of empty values.
        holder.package_name.setText(listItems.getPlanName());
        holder.desc_1.setText(listItems.getPlanDesc());
        // Prints each bound description to standard output.
        System.out.println("dsdsffs567"+listItems.getPlanDesc());

        holder.desc_2.setText( listItems.getPlanId());

        // Unselected rows use the choose_textfield background with black text, and selected ones
        // use choose_select_textfield with white text; one branch runs on every bind, so recycled
        // holders take the current row's state.
        if (!selectedList.contains(position)) {
            holder.packageInfo.setBackground(context.getResources().getDrawable(R.drawable.choose_textfield));
            holder.package_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.desc_1.setTextColor(context.getResources().getColor(R.color.black));
            holder.desc_2.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.packageInfo.setBackground(context.getResources().getDrawable(R.drawable.choose_select_textfield));
            holder.package_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_1.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_2.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // A null filtered list counts as no rows.
        return servicePackageFiltered != null ? servicePackageFiltered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ListItems> result;
                // An empty query shows the full list object again.
                if (charString.isEmpty()) {
                    result = servicePackageList;
                } else {
                    ArrayList<ListItems> filteredList = new ArrayList<>();
                    for ( ListItems listcats : servicePackageList) {
                        // Name matching ignores case but description matching does not: the query
                        // "basic" matches the name "Basic Plan" but not a description that
                        // contains only "Basic".
                        if (listcats.getPlanName().toLowerCase().contains(charString.toLowerCase()) || listcats.getPlanDesc().contains(charSequence)) {
                            filteredList.add(listcats);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // selectedList is reset here, since a stored index would point at a different
                // plan after filtering.
                servicePackageFiltered = (ArrayList<ListItems>) filterResults.values;
                selectedList.clear();
                // A full rebind is used because the row set may change in size and order.
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Callback given to the constructor; it receives the ListItems of each tapped row.
     */
    public interface ServicePackageAdapterListener {

        void onPackageSelected(ListItems serviceCategory);
    }
}
