/*
 * Renders offer rows from a list of OffersItemMaster and, on a row tap, opens a titled "Select
 * Circle" dialog whose choice becomes part of a request URL loaded in webview1. getView binds the
 * row texts and a click listener. The listener first reads the circle JSON array from the
 * Singleton and shows a toast and returns when it is null. Otherwise it records the row's denom
 * and circle-one values and calls alertDialogCircleList. That method builds the name list from the
 * same array, and its item listener resolves the chosen name to a CIRCLE_CODE before building the
 * message. The builder and the dialog are static, so they always point at the most recently
 * created picker.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview1;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersListAdapter1 extends BaseAdapter {
    private int customlistlayout;
    private Context context;
    /**
     * Selected_denom is the tapped row's getDenom value and Selected_denom1 its getCircleOne
     * value; the dialog listener depends on both having been set by a prior row tap.
     */
    String circle,circleCode,Selected_denom,Selected_denom1;
    private ArrayList<OffersItemMaster> offersList;
    public static AlertDialog.Builder alert;
    private TextView tvCircleOne, tvDemo;
    ListView mCircleList;
    ArrayList<String> circlesArray = null;
    private View mContentView;
    private View mLoadingView;
    public static AlertDialog circleAlertDialog;
    /**
     * Set from the Singleton on each tap that passes the null check and again after each circle
     * selection.
     */
    JSONArray circlesJsonArray;

    public OffersListAdapter1(Context context, int customlistlayout, ArrayList<OffersItemMaster> offersList) {
        this.context = context;
        this.offersList = offersList;
        this.customlistlayout = customlistlayout;
    }

    @Override
    public int getCount() {
        return offersList.size();
    }

    @Override
    public Object getItem(int position) {
        return offersList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final OffersItemMaster listItem = offersList.get(i);

        // The inflater is fetched only when a new row must be created; recycled views skip it and
        // are simply rebound.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(customlistlayout, null);
        }
        // Only the customlistview_offers1 layout is bound; other layout ids come back inflated but
        // empty.
        if (customlistlayout == R.layout.customlistview_offers1) {

            TextView tvDash = (TextView) view.findViewById(R.id.tvRupee);

            // Type "N" hides the rupee marker; anything else, null included, shows it, because
            // equals is called on the literal.
            if("N".equals(listItem.getType())){
                tvDash.setVisibility(View.GONE);
            } else {
                tvDash.setVisibility(View.VISIBLE);
            }

            TextView tvCircleOne = (TextView) view.findViewById(R.id.tvCircleOne);

            tvCircleOne.setText(listItem.getCircleOne());

            TextView tvDemo = (TextView) view.findViewById(R.id.tvDemo);
            tvDemo.setText(listItem.getDenom());


            TextView tvCircleTwo = (TextView) view.findViewById(R.id.tvCircleTwo);
            // Re-set on every bind so a recycled row's listener captures the item now at this
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v3) {
                    // The picker opens only once the singleton holds the circle list, since
                    // alertDialogCircleList iterates it directly; without it a toast is shown.
                    circlesJsonArray = Singleton.getInstance().getCirclesArray();
                    if (circlesJsonArray == null) {
                        ToastMsg.showToast("Circle list not available", context, LayoutInflater.from(context));
                        return;
                    }
                    // Fields are assigned only after the null check passes, so a tap that shows
                    // the toast leaves the previous selection as it was.
                    Selected_denom = listItem.getDenom();
                    Selected_denom1 = listItem.getCircleOne();
                    alertDialogCircleList();

                }
            });

            tvCircleTwo.setText(listItem.getCircleTwo());
            TextView tvOfferText = (TextView) view.findViewById(R.id.tvOfferText);
            tvOfferText.setText(listItem.getCell());

        }

        return view;
    }

    public void alertDialogCircleList() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.circlelist, null);
        mCircleList = (ListView) dialogLayout.findViewById(R.id.listViewCircles);
        circlesArray = new ArrayList<String>();

        // The loop assumes circlesJsonArray is non-null; the row's click listener guarantees this
        // before calling.
        for (int i = 0; i < circlesJsonArray.length(); i++) {

            try {
                JSONObject jsonArrayChild = circlesJsonArray.getJSONObject(i);

                // Entries lacking CIRCLE_NAME are left out, so list positions can drift from array
                // indices; the item handler therefore looks up by name.
                if (jsonArrayChild.has("CIRCLE_NAME")) {

                    circlesArray.add(jsonArrayChild.getString("CIRCLE_NAME"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, circlesArray);
        mCircleList.setAdapter(adapter);
        alert = new AlertDialog.Builder(context);
        alert.setTitle("Select Circle");
        alert.setView(dialogLayout);

        circleAlertDialog = alert.create();
        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {

                circle = (String) mCircleList.getItemAtPosition(position);


                // Trimmed names are compared; with duplicate names the last matching entry's
                // CIRCLE_CODE is kept, and with no match circleCode retains an earlier selection's
                // value.
                for(int i = 0; i < circlesJsonArray.length(); i++){
                    try {
                        JSONObject jsonArrayChild = circlesJsonArray.getJSONObject(i);
                        if(jsonArrayChild.has("CIRCLE_NAME")) {

                            if(jsonArrayChild.getString("CIRCLE_NAME").trim().equals(circle.trim())){
                                circleCode =  jsonArrayChild.getString("CIRCLE_CODE");
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                circleAlertDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                // While the dialog stays open, a later selection in it looks codes up in this
                // refreshed array, even though the names shown came from the array the dialog was
                // built from.
                circlesJsonArray = Singleton.getInstance().getCirclesArray();
                String url = "";
                // Exact matches only: Combo and STV both produce an STV message and Plan a PLAN
                // one; with code "KL" and denom "199", Plan gives msg=KL|PLAN|199. An unmatched
                // value launches nothing and keeps the dialog open.
                if (Selected_denom1.contentEquals("Combo")) {
                    circleAlertDialog.dismiss();
                    url = "https://portal.example/selfcareApp/QRService/prepaidrequest.do?msg=" + circleCode + "|STV|" + Selected_denom;
                    // The full URL is handed over as the TITLE extra when webview1 is started from
                    // the adapter's context.
                    Intent i = new Intent(context, webview1.class);
                    i.putExtra("TITLE", url);
                    context.startActivity(i);
                    Log.d("my url", url);
                }
                if (Selected_denom1.contentEquals("Plan")) {
                    circleAlertDialog.dismiss();
                    url = "https://portal.example/selfcareApp/QRService/prepaidrequest.do?msg=" + circleCode + "|PLAN|" + Selected_denom;
                    Intent i = new Intent(context, webview1.class);
                    i.putExtra("TITLE", url);
                    context.startActivity(i);
                    Log.d("my url", url);
                }

                if (Selected_denom1.contentEquals("STV")) {
                    circleAlertDialog.dismiss();
                    url = "https://portal.example/selfcareApp/QRService/prepaidrequest.do?msg=" + circleCode + "|STV|" + Selected_denom;
                    Intent i = new Intent(context, webview1.class);
                    i.putExtra("TITLE", url);
                    context.startActivity(i);
                    Log.d("my url", url);
                }
            }
        });



        // Shown last, after the item listener is in place, so no selection can arrive before it is
        // handled.
        circleAlertDialog.show();

    }
    /**
     * With true, mContentView becomes visible and mLoadingView gone; with false the roles swap.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        View hideView = contentLoaded ? mLoadingView : mContentView;
        View showView = contentLoaded ? mContentView : mLoadingView;

        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }
}
