/*
 * Feeds an AutoCompleteTextView with city names, filtering a private copy of the full list by
 * case-insensitive substring match. The filter's publishResults replaces the adapter's shown items
 * with the matches, while the copy stays whole so each new query starts from every city.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ArrayAdapter<String> {
    /**
     * Returned by getFilter, so the AutoCompleteTextView runs this filter on each typed change.
     */
    private Filter cityFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String)resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint gives empty results with count 0, which publishResults turns into
            // an empty list.
            if(constraint != null)
            {
                List<String> matches = new ArrayList<String>();
                for ( String val : cities) {
                    // Matches anywhere in the name, ignoring case: "del" matches "New Delhi" and
                    // "DELHI".
                    if(val.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        matches.add(val);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                filterResults.count = matches.size();

                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            final List<String> filteredList = (List<String>) results.values;
            // Zero matches clears the shown list, so the dropdown has nothing to show.
            if (results != null && results.count > 0) {
                clear();
                for (String obj : filteredList) {
                    add(obj);
                    notifyDataSetChanged();
                }
            } else {
                clear();
            }
        }
    };

    List<String> cities;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * The list is handed to ArrayAdapter, and a separate copy of the full city list is kept here
     * for filtering.
     */
    public CityAdapter(Context context, int resId, int textViewResId, List<String> cities) {
        super(context, resId, textViewResId, cities);
        this.cities = new ArrayList<String>(cities);
    }
    public void setAutoCompleteTextView(AutoCompleteTextView autoCompleteTextView){
        this.autoCompleteTextView = autoCompleteTextView;
    }
    @Override
    public Filter getFilter() {
        return cityFilter;
    }
}
