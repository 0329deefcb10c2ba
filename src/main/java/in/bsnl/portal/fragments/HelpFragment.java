/*
 * Shows a FAQ list built from the string array R.array.faq, read as alternating question and
 * answer entries. onCreateView inflates the layout and finds the list view. onActivityCreated then
 * calls DisplayList, which needs that list view. Tapping an item flips its read-more flag and
 * refreshes the adapter so the row redraws.
 */
package in.bsnl.portal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;

import java.util.ArrayList;

public class HelpFragment extends Fragment{

    ListView listViewHelp;
    ListAdapter listAdapter;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_help,
                container, false);
        listViewHelp = (ListView) rootView.findViewById(R.id.listViewHelp);

        // Registers this fragment for options-menu callbacks from its activity.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Runs after onCreateView, so listViewHelp is already set when DisplayList binds the
        // adapter.
        DisplayList();
        super.onActivityCreated(savedInstanceState);
    }


    public void DisplayList(){

        ArrayList <ListItems> helpList = new ArrayList<ListItems>();

        String[] sampleData;
        sampleData = getResources().getStringArray(R.array.faq);

            // Entries pair up as question at 2*i and answer at 2*i+1; with 5 entries, 5/2 = 2
            // items are built and the last entry is ignored.
            for (int i = 0; i < sampleData.length / 2; i++) {
                ListItems listItem = new ListItems();
                listItem.setQuestion(sampleData[2*i]);
                listItem.setAnswer(sampleData[2*i + 1]);
                helpList.add(listItem);
            }

        listAdapter = new ListAdapter(getActivity(), R.layout.customlistview_faq, helpList);
        listViewHelp.setAdapter(listAdapter);
        listViewHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same helpList, so the clicked position indexes
                // the matching item.
                ListItems item = helpList.get(position);
                // Flips the flag on the shared item; the adapter reads it when the row is redrawn.
                if(item.isReadMore()){
                    item.setReadMore(false );
                }else{
                    item.setReadMore(true);
                }
                // Both notifications are sent so the list redraws with the toggled state.
                listAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetInvalidated();
            }
        });

    }

}
