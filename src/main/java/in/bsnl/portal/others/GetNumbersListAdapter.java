/*
 * Supplies GetNumbersItemMaster entries to an Android list view, using one row layout chosen at
 * construction. getView reuses a recycled view when it gets one and otherwise inflates the layout.
 * It then fills the text views by layout: the plain number layout shows the number and the label
 * with the face value, and the fancy layout also shows the price. Item ids are simply the
 * positions.
 */
package in.bsnl.portal.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

import java.util.ArrayList;

/**
 * listadapter for GetNumbers data
 */
public class GetNumbersListAdapter extends BaseAdapter {

    private Context context;
    private int customlistlayout;
    private ArrayList<GetNumbersItemMaster> numbersList;
    /**
     * The list is kept by reference, not copied, so changes to it appear once the view is
     * refreshed.
     */
    public GetNumbersListAdapter(Context context, int customlistlayout, ArrayList<GetNumbersItemMaster> numbersList) {
        super();
        this.context = context;
        this.numbersList = numbersList;
        this.customlistlayout = customlistlayout;
    }

    @Override
    public int getCount() {
        return numbersList.size();
    }

    @Override
    public Object getItem(int position) {
        return numbersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        GetNumbersItemMaster getNumberItemMaster = numbersList.get(position);

        // A recycled view is reused as it is; for both known layouts every field is set again
        // below, so no text from an earlier row remains.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(customlistlayout, null);
        }

        if(customlistlayout == R.layout.customlistview_cymnnumbers) {
            TextView textViewNumber = (TextView) v.findViewById(R.id.textViewNumber);
            textViewNumber.setText(getNumberItemMaster.getNumber());
            System.out.println("cjekithr"+getNumberItemMaster.getNumber());
            textViewNumber.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView textViewLable = (TextView) v.findViewById(R.id.textViewLable);
            // Label and face value are joined with no separator, so a label of "Face value " and a
            // value of "50" give "Face value 50"; a null part prints as "null".
            textViewLable.setText(String.format("%s%s", getNumberItemMaster.getFaceValLable(), getNumberItemMaster.getFaceVal()));
            textViewLable.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));
        } else if(customlistlayout == R.layout.customlistview_fancynumbers) {

            TextView textViewNumber = (TextView) v.findViewById(R.id.textViewNumber);
            textViewNumber.setText(getNumberItemMaster.getNumber());
            textViewNumber.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Light.ttf"));

            TextView textViewLable = (TextView) v.findViewById(R.id.textViewLable);
            textViewLable.setText(String.format("%s%s", getNumberItemMaster.getFaceValLable(), getNumberItemMaster.getFaceVal()));
            textViewLable.setTypeface(CommonUtility.setNewFont(context, "fonts/Roboto-Light.ttf"));

            // Only this layout has a price view, so only fancy numbers show a price.
            TextView textViewPrice = (TextView) v.findViewById(R.id.textViewPrice);
            textViewPrice.setText(getNumberItemMaster.getPrice());
            textViewPrice.setTypeface(CommonUtility.setNewFont(context,"fonts/Roboto-Regular.ttf"));
        }

        // For any other layout, the inflated view is returned with nothing filled in.
        return v;

    }

}
