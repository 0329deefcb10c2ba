/*
 * Shows a usage screen built from the fragment arguments and from lists held in static fields of
 * UsageActivity: voice usage goes into the main list, data usage into a text view, and plan
 * details into a second list whose height is set by hand. Tapping the refresh icon starts
 * PlanInformationTask, which calls a SOAP plan-information service in the background, then
 * rebuilds UsageActivity.planDetailsListItems from the reply on the UI thread and binds the plan
 * adapter again. The static mContentView and mLoadingView pair lets a loading spinner and the plan
 * list swap visibility. onViewCreated must set that pair before showContentOrLoadingIndicator has
 * any effect, and onDestroyView clears it. onDestroy nulls the shared adapters, empties the shared
 * plan list and cancels a running task.
 */
package in.bsnl.portal.fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.UsageActivity;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.ToastMsg;
import in.bsnl.portal.ws.ServicePlanInformationRequest;
import in.bsnl.portal.ws.ServicePlanInformationResponse;
import in.bsnl.portal.ws.ServicePlanInformationUtilityService;

import org.ksoap2.serialization.SoapObject;

public class UsageDisplayFragment extends ListFragment {

    /**
     * Static so the static showContentOrLoadingIndicator can reach them; they hold the plan list
     * and spinner of the most recently created view.
     */
    private static View mContentView;
    private static View mLoadingView;
    private ImageView refreshPlanImageView;

    LinearLayout llPlandetailsHeader;
    ListView callDetailsListView,planDetailsListView;
    protected String mErrorMessageTemplate;

    private String phoneno,account,std,usageType;

    /**
     * Raw SOAP reply, copied from the service object by the background task and read by
     * onPostExecute; it stays null if the service gave no response or threw before the copy.
     */
    SoapObject soapObjectResponse = null;
    /**
     * Kept so onDestroy can cancel a task that has not finished.
     */
    private AsyncTask<Void, Void, String> planTask;

    /**
     * Sizes a list view to the summed measured height of its rows plus one divider per row, so it
     * can sit at a fixed height. Returns at once when no adapter is set. Rows are built by passing
     * the previous row view back into getView as its convertView.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);

        View view = null;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row built gets explicit layout params, with a wrap-content height so
            // that measure reports its natural height.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            // Only the shared plan-details adapter gets scaled-down row heights: with one row,
            // that row adds a sixth of its measured height; with more rows, each adds a tenth. For
            // example, a single 300 px row adds 50, and two 300 px rows add 30 each, 60 in total.
            // Any other adapter adds full row heights.
            if(listAdapter.equals(UsageActivity.planDetailsListAdapter)) {

                if(listAdapter.getCount() == 1)
                    totalHeight += (view.getMeasuredHeight())/6;
                else
                    totalHeight += (view.getMeasuredHeight())/10;
            }
            else
            {
                totalHeight += view.getMeasuredHeight();
            }

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted once per row, not once per gap; three rows of 100 px with 2 px
        // dividers give 306.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        // Forces a new layout pass so the fixed height takes effect.
        listView.requestLayout();
    }

    private Runnable mMyRunnable = new Runnable() {

        @Override
        public void run() {
            showContentOrLoadingIndicator(true);
        }

    };

    /**
     * Swaps visibility between the spinner and the plan list: true shows the list and hides the
     * spinner, false does the reverse. It does nothing until onViewCreated has stored both views,
     * or after onDestroyView has cleared them.
     */
    public static void showContentOrLoadingIndicator(boolean contentLoaded) {

        // Decide which view to hide and which to show.
        View hideView = contentLoaded ? mLoadingView : mContentView;
        View showView = contentLoaded ? mContentView : mLoadingView;

        if (hideView == null || showView == null)
            return;

        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_planandusagedisplay, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The usage list uses the platform id android.R.id.list, the id ListFragment looks for as
        // its own list.
        callDetailsListView = view.findViewById(android.R.id.list);
        planDetailsListView = view.findViewById(R.id.listview_plandetails);

        TextView tvPhoneNo = view.findViewById(R.id.tv_phoneNo);

        Typeface faceMedium = CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Medium.ttf");

        tvPhoneNo.setTypeface(faceMedium);

        llPlandetailsHeader = view.findViewById(R.id.ll_plandetails_header);

        TextView mytextview = view.findViewById(R.id.usage_header_textview);

        Typeface face = CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf");

        mytextview.setTypeface(face);

        LinearLayout llTdataUsage = view.findViewById(R.id.ll_dataUsage);
        TextView tvDataUsage = view.findViewById(R.id.tv_dataUsage);

        Typeface faceNewTab = CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Light.ttf");
        tvDataUsage.setTypeface(faceNewTab);


        TextView planDetailsHeaderTextview = view.findViewById(R.id.header_plandetails_textview);
        Typeface mytextviewFonts= CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Regular.ttf");
        planDetailsHeaderTextview.setTypeface(mytextviewFonts);

        // Stores the plan list and the spinner in the static pair used by
        // showContentOrLoadingIndicator, replacing views left by any earlier instance.
        mContentView = planDetailsListView;
        mLoadingView = view.findViewById(R.id.loading_spinner);

        refreshPlanImageView = view.findViewById(R.id.imageView_refreshplandetails);

        // Refresh shows the spinner first and then starts a new task; each click creates a fresh
        // task, and the field keeps only the latest one for cancelling.
        refreshPlanImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showContentOrLoadingIndicator(false);
                planTask = new PlanInformationTask();
                planTask.execute();
            }
        });

        setHasOptionsMenu(true);
        // The arguments Bundle is required. The bbusage, phone and account values are later sent
        // to the plan service.
        std = getArguments().getString("bbusage");
        System.out.println("std123" + std);

        phoneno = getArguments().getString("phone");
        System.out.println("phoneno123" + phoneno);

        account = getArguments().getString("account");

        usageType = getArguments().getString("usageType");

        // usageType must be present. voice hides the data-usage block and binds the shared usage
        // adapter; data hides the usage list and shows the dataUsed argument as text. Any other
        // value changes neither.
        if (usageType.equalsIgnoreCase("voice")) {

            llTdataUsage.setVisibility(View.GONE);

            callDetailsListView.setAdapter(UsageActivity.usageDetailsListAdapter);

        } else if (usageType.equalsIgnoreCase("data")) {

            String dataUsage = getArguments().getString("dataUsed").toString();

            callDetailsListView.setVisibility(View.GONE);
            tvDataUsage.setText(dataUsage);

        }

        // If plan items already exist, the shared plan adapter is bound and the header shown;
        // otherwise the header is hidden. Each branch then calls
        // showContentOrLoadingIndicator(true), which makes the plan list, as the stored content
        // view, visible and hides the spinner.
        if (!UsageActivity.planDetailsListItems.equals(null) && !UsageActivity.planDetailsListItems.isEmpty()) {

            planDetailsListView.setAdapter(UsageActivity.planDetailsListAdapter);

            llPlandetailsHeader.setVisibility(View.VISIBLE);
            planDetailsListView.setVisibility(View.VISIBLE);

            showContentOrLoadingIndicator(true);


        } else {

            llPlandetailsHeader.setVisibility(View.GONE);
            planDetailsListView.setVisibility(View.GONE);

            showContentOrLoadingIndicator(true);
        }

        // Run after the adapters are bound, since the helper returns early for a list without one.
        setListViewHeightBasedOnChildren(planDetailsListView);
        setListViewHeightBasedOnChildren(callDetailsListView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches plan information off the UI thread and returns a status string: "0" on success,
     * property 3 of the reply otherwise, a retry message when the service returns null, or "99" on
     * any exception. onPostExecute treats only "0" as success.
     */
    private class PlanInformationTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {

                ServicePlanInformationUtilityService planInfoUtilityService = new ServicePlanInformationUtilityService();
                // The endpoint host comes from a string resource. getActivity is called on the
                // background thread, so if the fragment has been detached the call fails and the
                // result becomes "99".
                planInfoUtilityService.setUrl("https://" + getActivity().getResources().getString(R.string.ip_adrress_cdr) + "/axis2/services/ServicePlanInformationUtilityService?wsdl");


                //provide the parameters
                SoapObject body = new SoapObject();
                // The broadband user id is sent empty, and the landline number is std and phone
                // joined by a hyphen: std 44 and phone 123 give 44-123.
                body.addProperty("broadbandUserID", "");
                body.addProperty("landLineNumber", std+"-"+phoneno);
                body.addProperty("billingAccountNumber", account);

                ServicePlanInformationRequest planInfoRequest = new ServicePlanInformationRequest(body);

                ServicePlanInformationResponse planInfoResponse = planInfoUtilityService.getServicePlanInformation(planInfoRequest);

                if (planInfoResponse != null) {

                    // Keeps the raw SOAP object from the service for onPostExecute, which reads it
                    // on the UI thread after this method returns.
                    soapObjectResponse = planInfoUtilityService.soapObject;

                    // Success means property 1 equals the Integer 0, and its text "0" becomes the
                    // result; in any other case the text of property 3 is returned.
                    if (planInfoResponse.getProperty(1).equals(0))
                        result = planInfoResponse.getProperty(1).toString();
                    else
                        result = planInfoResponse.getProperty(3).toString();

                } else
                    result = "Please Try Again";

            } catch (Exception e) {
                // Any failure, including a detached fragment or a missing reply property, maps to
                // the code "99", which onPostExecute shows as a service-unavailable message.
                result = "99";
                return result;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // On success the shared plan list is rebuilt in place: it is cleared, then receives up
            // to two items, voice first and then data, each only if its property is present.
            if (result.equals("0")) {

                if (soapObjectResponse != null) {

                    UsageActivity.planDetailsListItems.clear();

                    if (soapObjectResponse.getProperty("objVoicePlanInformation") != null) {

                        SoapObject voicePlanDetails = (SoapObject) soapObjectResponse.getProperty("objVoicePlanInformation");

                        ListItems ob1 = new ListItems();
                        ob1.setPlanDetailType("Voice Plan Details");
                        ob1.setItemName1("Name ");
                        // Reply fields are read by position: 3 is the name, 4 the description, 0
                        // the bill period, 2 the monthly rental and 1 the free units.
                        ob1.setItem1(voicePlanDetails.getProperty(3).toString());
                        ob1.setItemName2("Description ");
                        ob1.setItem2(voicePlanDetails.getProperty(4).toString());

                        ob1.setItemName3("Bill Period ");
                        ob1.setItem3(voicePlanDetails.getProperty(0).toString());
                        ob1.setItemName4("Monthly Rental ");

                        // String.valueOf turns a null property into the text "null", so a missing
                        // rental shows " -- ".
                        if (String.valueOf(voicePlanDetails.getProperty(2)).equalsIgnoreCase("null"))
                            ob1.setItem4(" -- ");
                        else
                            ob1.setItem4(String.valueOf(voicePlanDetails.getProperty(2)));

                        ob1.setItemName5("Free Units ");
                        String freeunits = voicePlanDetails.getProperty(1).toString();

                        // Free units show "--" when the value is empty or prints as anytype{},
                        // compared without regard to case.
                        if (!freeunits.equals(null) && !freeunits.equals("") && !freeunits.equalsIgnoreCase("anytype{}"))
                            ob1.setItem5(voicePlanDetails.getProperty(1).toString());
                        else
                            ob1.setItem5("--");

                        UsageActivity.planDetailsListItems.add(ob1);
                    }


                    // Same positional mapping as the voice block, applied to the data plan.
                    if (soapObjectResponse.getProperty("objDataPlanInformation") != null) {

                        SoapObject dataPlanDetails = (SoapObject) soapObjectResponse.getProperty("objDataPlanInformation");

                        ListItems ob1 = new ListItems();
                        ob1.setPlanDetailType("Data Plan Details");
                        ob1.setItemName1("Name ");
                        ob1.setItem1(dataPlanDetails.getProperty(3).toString());
                        ob1.setItemName2("Description ");
                        ob1.setItem2(dataPlanDetails.getProperty(4).toString());

                        ob1.setItemName3("Bill Period ");
                        ob1.setItem3(dataPlanDetails.getProperty(0).toString());
                        ob1.setItemName4("Monthly Rental ");

                        if (String.valueOf(dataPlanDetails.getProperty(2)).equalsIgnoreCase("null"))
                            ob1.setItem4(" -- ");
                        else
                            ob1.setItem4(String.valueOf(dataPlanDetails.getProperty(2)));

                        ob1.setItemName5("Free Units ");
                        String freeunits = dataPlanDetails.getProperty(1).toString();

                        if (!freeunits.equals(null) && !freeunits.equals("") && !freeunits.equalsIgnoreCase("anytype{}"))
                            ob1.setItem5(dataPlanDetails.getProperty(1).toString());
                        else
                            ob1.setItem5("--");

                        UsageActivity.planDetailsListItems.add(ob1);

                    }

                }

                // Binding the adapter again makes the list show the rebuilt items. This also runs
                // when soapObjectResponse was null and the items were left untouched.
                planDetailsListView.setAdapter(UsageActivity.planDetailsListAdapter);

                llPlandetailsHeader.setVisibility(View.VISIBLE);
                planDetailsListView.setVisibility(View.VISIBLE);

            } else {

                // Any other result, such as the retry message or property 3 of the reply, is shown
                // as the toast text itself.
                if (result.equals("99"))
                    mErrorMessageTemplate = "This service is currently not available. Please try again later.";
                else
                    mErrorMessageTemplate = result;

                // The toast is skipped if the fragment has been detached by the time the task
                // finishes.
                if (getActivity() != null) {

                    ToastMsg.showToast(mErrorMessageTemplate, getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                }

            }

            // Hides the spinner in every outcome, so a failed refresh does not leave it showing.
            showContentOrLoadingIndicator(true);

        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static views only if they still belong to this instance, so the views of a
        // newer instance are not wiped.
        if (mContentView == planDetailsListView) {
            mContentView = null;
            mLoadingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Nulls the shared adapters and empties the shared plan list, so UsageActivity must
        // rebuild them before another instance of this fragment binds them.
        UsageActivity.usageDetailsListAdapter = null;
        UsageActivity.planDetailsListAdapter = null;

        UsageActivity.planDetailsListItems.clear();

        // A task cancelled here skips onPostExecute, so it never touches the destroyed views;
        // cancel(true) may also interrupt the background call.
        if (null != planTask && planTask.getStatus() != AsyncTask.Status.FINISHED) {
            planTask.cancel(true);
        }
        super.onDestroy();
    }
}
