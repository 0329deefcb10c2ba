/*
 * Shows a list of service plans as RecyclerView rows and reports the plan the user taps.
 * onBindViewHolder fills each row from servicePackageFiltered, hides any detail line whose field
 * is empty, and styles the row as selected or not by checking selectedList. A tap paints the row
 * at once and stores its position as the only entry in selectedList. It then has the recycler
 * rebind the old row and passes the plan to the ServicePackageAdapterListener. The Filter replaces
 * servicePackageFiltered with a subset of servicePackageList and clears the selection, so no
 * position stored before a filter survives it.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

/**
 * Positions passed in by RecyclerView index servicePackageFiltered, not servicePackageList; the
 * two are the same list until the first filter result is published.
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.MyViewHolder> implements Filterable {

    Typeface fontAwesomeFont;
    private ServicePackageAdapterListener listener;

    private  Typeface mProductSkuTypeface;

    private Context context;

    /**
     * servicePackageList is the full list given to the constructor and is only read afterwards;
     * servicePackageFiltered is what the rows show and is replaced on each filter result.
     */
    private ArrayList<ListItems> servicePackageList, servicePackageFiltered;
    /**
     * Holds the selected adapter position; the click handler and publishResults keep it at zero or
     * one entry.
     */
    private final ArrayList<Integer> selectedList = new ArrayList();


    /**
     * Every row view is looked up once per holder, and the click handlers are registered here
     * rather than in onBindViewHolder, so they read getAdapterPosition at tap time instead of a
     * position captured at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView package_name, price, desc_1,fmc,bbSPEED,ott,datadownloads,localstd,annualrent,desc_2;
        public ImageView localstd123,bbSPEED1,datadownloads12,ott12,desc_1_123;
        public LinearLayout packageInfo;

        public MyViewHolder(View view) {
            super(view);
            packageInfo = view.findViewById(R.id.package_info);
            package_name = (TextView) view.findViewById(R.id.package_name);
            price = (TextView) view.findViewById(R.id.price);
            desc_1 = (TextView) view.findViewById(R.id.desc_1);
            fmc = (TextView) view.findViewById(R.id.fmc);
            bbSPEED = (TextView) view.findViewById(R.id.bbSPEED);
            ott = (TextView) view.findViewById(R.id.ott);
            datadownloads = (TextView) view.findViewById(R.id.datadownloads);
            localstd = (TextView) view.findViewById(R.id.localstd);
            annualrent = (TextView) view.findViewById(R.id.annualrent);

            localstd123 = (ImageView) view.findViewById(R.id.localstd123);
            bbSPEED1 = (ImageView) view.findViewById(R.id.bbSPEED1);
            datadownloads12 = (ImageView) view.findViewById(R.id.datadownloads12);
            ott12 = (ImageView) view.findViewById(R.id.ott12);
            desc_1_123 = (ImageView) view.findViewById(R.id.desc_1_123);
            desc_2 = (TextView) view.findViewById(R.id.desc_2);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped row is painted selected right away; later binds draw the same
                    // look because its position goes into selectedList below.
                    packageInfo.setBackground(context.getResources().getDrawable(R.drawable.choose_select_textfield));
                    package_name.setTextColor(context.getResources().getColor(R.color.white));
                    price.setTextColor(context.getResources().getColor(R.color.white));
                    desc_1.setTextColor(context.getResources().getColor(R.color.white));
                    fmc.setTextColor(context.getResources().getColor(R.color.white));
                    desc_2.setTextColor(context.getResources().getColor(R.color.white));

                    // only one row stays selected; the previously selected row is redrawn
                    if(selectedList.isEmpty()) {
                        selectedList.add(getAdapterPosition());
                    } else {
                        int prev = selectedList.get(0);
                        selectedList.clear();
                        selectedList.add(getAdapterPosition());
                        // Rebinding the old position lets onBindViewHolder repaint it in the
                        // unselected style, since this handler only ever paints rows as selected.
                        // If the same row is tapped twice, prev equals the new position and the
                        // row is simply redrawn selected.
                        notifyItemChanged(prev);
                    }
                    // The plan is read from the filtered list, matching the positions the rows
                    // were bound from.
                    listener.onPackageSelected(servicePackageFiltered.get(getAdapterPosition()));
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so it triggers no action
                    // of its own.
                    return false;
                }
            });
        }
    }


    public PackageAdapter(Context context, ArrayList<ListItems> servicePackageList, ServicePackageAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.servicePackageList = servicePackageList;
        // Both fields point to the same ArrayList until a filter publishes a new one, so changes
        // the caller makes to its list also reach servicePackageFiltered until then.
        this.servicePackageFiltered = servicePackageList;
        // Prints the whole plan list to standard output when the adapter is built.
        System.out.println("sdffsfsf"+servicePackageFiltered.toString());

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same package_item_row layout, with attachToRoot false
        // because the recycler attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ListItems  listItems= servicePackageFiltered.get(position);
        // The name always shows with a prefix, so a plan named "Basic" appears as "Plan Name =
        // Basic".
        holder.package_name.setText("Plan Name = "+listItems.getPlanName());
        try {
            // A null getter result throws at contentEquals; the empty catch swallows it and the
            // view keeps the text and visibility of its previous bind. On empty the text view and
            // its icon are hidden.
            if (listItems.getPlanDesc().contentEquals("") || listItems.getPlanDesc().isEmpty()) {
                holder.desc_1.setVisibility(View.GONE);
                holder.desc_1_123.setVisibility(View.GONE);
            } else {

                holder.desc_1.setText(listItems.getPlanDesc());
                holder.desc_1.setVisibility(View.VISIBLE);
                holder.desc_1_123.setVisibility(View.VISIBLE);
                holder.desc_1_123.setImageDrawable(context.getResources().getDrawable(R.drawable.ottstart));
            }
        }
        catch (Exception e){

        }


        try {
            // The speed line follows the same hide-on-empty rule; when shown it joins getBbSpeed
            // and getSpeedbeyondfup, so "100 Mbps" and "10 Mbps" give "100 Mbps ,10 Mbps".
            if (listItems.getBbSpeed().contentEquals("") || listItems.getBbSpeed().isEmpty()) {
                holder.bbSPEED.setVisibility(View.GONE);
                holder.bbSPEED1.setVisibility(View.GONE);

            } else {

                holder.bbSPEED.setText(listItems.getBbSpeed()+" ," +listItems.getSpeedbeyondfup() );

                holder.bbSPEED.setVisibility(View.VISIBLE);


                holder.bbSPEED1.setVisibility(View.VISIBLE);
                holder.bbSPEED1.setImageDrawable(context.getResources().getDrawable(R.drawable.dataspeed1));
            }
        }
        catch (Exception e){

        }



        try {
            // getLlNIGHTULTIMINGS fills the ott text view, and its icon reuses the ottstart
            // drawable also used for the description line.
            if (listItems.getLlNIGHTULTIMINGS().contentEquals("") || listItems.getLlNIGHTULTIMINGS().isEmpty()) {
                holder.ott.setVisibility(View.GONE);
                holder.ott12.setVisibility(View.GONE);

            } else {

                holder.ott.setText( listItems.getLlNIGHTULTIMINGS());
                holder.ott.setVisibility(View.VISIBLE);
                holder.ott12.setVisibility(View.VISIBLE);
                holder.ott12.setImageDrawable(context.getResources().getDrawable(R.drawable.ottstart));
            }
        }
        catch (Exception e){

        }


        try {
            // The download value is shown unchanged, with the cloud drawable as its icon.
            if (listItems.getDataDownload().contentEquals("") || listItems.getDataDownload().isEmpty()) {
                holder.datadownloads.setVisibility(View.GONE);
                holder.datadownloads12.setVisibility(View.GONE);



            } else {
                holder.datadownloads.setText(listItems.getDataDownload() );

                holder.datadownloads.setVisibility(View.VISIBLE);
                holder.datadownloads12.setVisibility(View.VISIBLE);
                holder.datadownloads12.setImageDrawable(context.getResources().getDrawable(R.drawable.cloud));

            }
        }
        catch (Exception e){

        }



        try {
            // The annual rent line has no icon; a value of "5000" shows as "Rs:5000 Per Year".
            if (listItems.getAnnualRent().contentEquals("") || listItems.getAnnualRent().isEmpty()) {
                holder.annualrent.setVisibility(View.GONE);

            } else {

                holder.annualrent.setText("Rs:" + listItems.getAnnualRent()+" Per Year");
                holder.annualrent.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e){

        }

        try {
            // getLocalStd drives the localstd line and its icon in the same way.
            if (listItems.getLocalStd().contentEquals("") || listItems.getLocalStd().isEmpty()) {
                holder.localstd.setVisibility(View.GONE);
                holder.localstd123.setVisibility(View.GONE);

            } else {

                holder.localstd.setText( listItems.getLocalStd());

                holder.localstd.setVisibility(View.VISIBLE);
                holder.localstd123.setVisibility(View.VISIBLE);
                holder.localstd123.setImageDrawable(context.getResources().getDrawable(R.drawable.localstd));

            }
        }
        catch (Exception e){

        }



        try {
            // Besides an empty value, exactly "0" also hides the monthly charge; "499" shows as
            // "Rs.499 Per Month", while "0.00" does not match and is shown.
            if (listItems.getFmc().contentEquals("") || listItems.getFmc().isEmpty() || listItems.getFmc().contentEquals("0")) {
                holder.fmc.setVisibility(View.GONE);

            } else {
                holder.fmc.setText("Rs." + listItems.getFmc()+" Per Month");
                holder.fmc.setVisibility(View.VISIBLE);

            }
        }
        catch (Exception e){

        }


        // desc_2 shows the plan id and, unlike the detail lines, is never hidden.
        holder.desc_2.setText( listItems.getPlanId());

        // Each bind sets the background and these text colours in both branches, so a recycled
        // holder shows its current position's selection state and not a previous row's.
        if (!selectedList.contains(position)) {
            holder.packageInfo.setBackground(context.getResources().getDrawable(R.drawable.background_border_plnchnage));
            holder.package_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_1.setTextColor(context.getResources().getColor(R.color.black));

            holder.fmc.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_2.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.packageInfo.setBackground(context.getResources().getDrawable(R.drawable.choose_select_textfield));
            holder.package_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_1.setTextColor(context.getResources().getColor(R.color.white));

            holder.fmc.setTextColor(context.getResources().getColor(R.color.white));
            holder.desc_2.setTextColor(context.getResources().getColor(R.color.white));
        }

    }
    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it changes whenever filtering shifts the rows.
        return position;
    }
    @Override
    public int getItemViewType(int viewType) {
        // The position itself is returned as the view type, so the recycler pools holders by
        // position and reuses a holder only for the same index.
        return viewType;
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
                // Android runs this method on a worker thread and then hands its result to
                // publishResults on the UI thread.
                String charString = charSequence.toString();
                ArrayList<ListItems> result;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = servicePackageList;
                } else {
                    ArrayList<ListItems> filteredList = new ArrayList<>();
                    for ( ListItems listcats : servicePackageList) {
                        // A plan matches when its name contains the query ignoring case, or its
                        // description contains the query with case kept; the query "fibre" matches
                        // the name "Fibre Basic" but not a description that holds only "Fibre".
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
                // A full rebind is used because the new list can differ in length and order.
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Callback passed to the constructor; onPackageSelected receives the ListItems of each tapped
     * row, taken from the filtered list.
     */
    public interface ServicePackageAdapterListener {

        void onPackageSelected(ListItems serviceCategory);
    }
}
