/*
 * Turns static lists held by PrepaidInMobileInfoFragment into one text line per record and shows
 * them in a plain ListView under that fragment's static title. The lists must be filled there
 * before this view is created, because nothing is fetched here and a null list would throw in the
 * loops below.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.model.KeyValueData;
import in.bsnl.portal.model.Last5CallDetailsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the details that PrepaidInMobileInfoFragment fetched last: the friends-and-family numbers
 * when the "activity" argument is SubsFFDetails, otherwise the last five calls.
 */
public class DataDisplayFragment extends Fragment {

    /**
     * No arguments are set, so a fragment made here gets null from getArguments() and shows the
     * call list.
     */
    public static DataDisplayFragment newInstance() {
        return new DataDisplayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_display, container, false);
        ((TextView) view.findViewById(R.id.data_display_title)).setText(PrepaidInMobileInfoFragment.title);

        List<String> rows = new ArrayList<>();
        // The match ignores case, so "subsffdetails" also picks the friends-and-family branch; any
        // other value, or no arguments at all, picks the call list.
        if (getArguments() != null && "SubsFFDetails".equalsIgnoreCase(getArguments().getString("activity"))) {
            for (KeyValueData data : PrepaidInMobileInfoFragment.keyValueData) {
                rows.add(data.getKey() + " : " + data.getValue());
            }
        } else {
            for (Last5CallDetailsData data : PrepaidInMobileInfoFragment.last5CallDetailsDataList) {
                // Example: index 1, date D, number N, direction OUT and duration 30 give "1. D" on
                // one line and "N  OUT  30" on the next.
                rows.add(data.getDataIndex() + ". " + data.getCallDate() + "\n" + data.getCalledDN()
                        + "  " + data.getDirection() + "  " + data.getCallDuration());
            }
        }
        ((ListView) view.findViewById(R.id.data_display_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
