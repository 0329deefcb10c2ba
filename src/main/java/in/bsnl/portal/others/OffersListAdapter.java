/*
 * Renders offer rows from a list of OffersItemMaster and, when a row is tapped, lets the user pick
 * a circle, then opens webview1 with a request built from that circle and the row. getView fills
 * each row's text views and attaches a click listener. The listener copies the row's denom and
 * circle-one values into instance fields and reads the circle JSON array from the Singleton. It
 * calls alertDialogCircleList only when that array is non-null. The dialog lists each CIRCLE_NAME,
 * and its item listener looks up the matching CIRCLE_CODE and combines it with the stored fields
 * to build the message. The builder and dialog sit in static fields, so they refer to whichever
 * picker was created last across all instances.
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

public class OffersListAdapter extends BaseAdapter {
    private int customlistlayout;
    private Context context;
    /**
     * Selected_denom holds the tapped row's getDenom value and Selected_denom1 its getCircleOne
     * value; the dialog's item listener reads both, so a row tap must come before any circle
     * selection.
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
     * Refreshed from the Singleton on each row tap and again after each circle selection; both the
     * name list and the code lookup walk it by index.
     */
    JSONArray circlesJsonArray;

    public OffersListAdapter(Context context, int customlistlayout, ArrayList<OffersItemMaster> offersList) {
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
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are recycled, so a reused view is only rebound; every field and the listener below
        // are reset per position rather than left over from an earlier item.
        if (view == null) {
            view = inflater.inflate(customlistlayout, null);
        }
        // Binding happens only for the customlistview_offers layout; any other layout id is
        // inflated and returned with nothing set.
        if (customlistlayout == R.layout.customlistview_offers) {
            TextView tvDash = (TextView) view.findViewById(R.id.tvRupee);

            // The rupee marker is hidden only for type "N"; any other type, including null, shows
            // it, since the literal is the receiver of equals.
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
            // A fresh listener replaces the previous one on each bind, so a recycled row captures
            // the current listItem, not the one it first displayed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v3) {
                    // Read at tap time rather than in the constructor, so a circle list loaded
                    // into the Singleton after the adapter was built is still used.
                    circlesJsonArray = Singleton.getInstance().getCirclesArray();
                    Selected_denom = listItem.getDenom();
                    Selected_denom1 = listItem.getCircleOne();
                    if(circlesJsonArray!=null)
                        alertDialogCircleList();
                    else
                        ToastMsg.showToast("Circle list not available",context,inflater);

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
        // Rebuilt on every call so repeated taps don't append the same names again.
        circlesArray = new ArrayList<String>();

        if(circlesJsonArray!=null) {
            for (int i = 0; i < circlesJsonArray.length(); i++) {

                try {
                    JSONObject jsonArrayChild = circlesJsonArray.getJSONObject(i);

                    // Entries without CIRCLE_NAME are skipped, so dialog positions need not match
                    // array indices; that is why the click handler matches by name instead of by
                    // position.
                    if (jsonArrayChild.has("CIRCLE_NAME")) {

                        circlesArray.add(jsonArrayChild.getString("CIRCLE_NAME"));
                        System.out.println("circlename test"+jsonArrayChild.getString("CIRCLE_NAME"));

                    }

                } catch (JSONException e) {
                    // A malformed entry is logged and skipped, and the loop goes on with the next
                    // index.
                    e.printStackTrace();
                }
            }
        }
        System.out.println("fwsfwww"+circlesJsonArray.toString());

        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, circlesArray);
        mCircleList.setAdapter(adapter);
        alert = new AlertDialog.Builder(context);
        alert.setView(dialogLayout);

        circleAlertDialog = alert.create();
        mCircleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {

                // The adapter holds Strings, so the item at the clicked position is the displayed
                // circle name.
                circle = (String) mCircleList.getItemAtPosition(position);


                // Names are compared trimmed so stray spaces don't block a match; if several
                // entries share a name the last one's CIRCLE_CODE wins, and if none match,
                // circleCode keeps the value from an earlier selection.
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

                circlesJsonArray = Singleton.getInstance().getCirclesArray();
                String url = "";
                // Three independent exact-text checks: Combo and STV both build an STV message,
                // Plan builds a PLAN one, and any other value leaves the dialog open with nothing
                // launched. For example, code "KL", denom "199" and Combo give msg=KL|STV|199.
                if (Selected_denom1.contentEquals("Combo")) {
                    circleAlertDialog.dismiss();
                    url = "https://portal.example/selfcareApp/QRService/prepaidrequest.do?msg=" + circleCode + "|STV|" + Selected_denom;
                    // The whole URL travels in the TITLE extra, and webview1 is started from the
                    // adapter's context.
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



        // Shown only after the item listener is attached, so the very first selection is handled.
        circleAlertDialog.show();

    }
    /**
     * Passing true makes mContentView visible and mLoadingView gone; false does the reverse.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        // Decide which view to hide and which to show.
        View hideView = contentLoaded ? mLoadingView : mContentView;
        View showView = contentLoaded ? mContentView : mLoadingView;

        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }
}
