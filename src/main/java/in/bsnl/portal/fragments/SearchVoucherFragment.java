/*
 * Prepaid recharge screen that shows nine voucher-category tabs in a view pager and turns pay and
 * cancel callbacks from those tab fragments into a launch of the webview activity with a built
 * query string. OnPayClicked reads the contact number and email from the "contactPreferences"
 * store. If both are too short it opens a contact dialog, whose Save button validates and stores
 * the values through onSave before launching. OnCnlClicked needs a stored user id and takes its
 * contact values from a second preferences store. Both paths read the static circleId, circleCode
 * and zoneCode, and both depend on onCreateView having set preferences.
 */
package in.bsnl.portal.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.abhi.BSNLLoginActivity;
import in.bsnl.portal.adapter.PrePaidAdapter;
import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.RechargeActivity;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListAdapter;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.ToastMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchVoucherFragment extends Fragment implements RechargeDisplayFragment.OnPayClickedListener,PrePaidAdapter.OnVoucherSelectedListener{
    /**
     * Built once when the instance is constructed, so it holds whatever circle and zone values
     * RechargeActivity had at that moment.
     */
    private String voucherTypeUrl="circleid/"+RechargeActivity.circleId+"/zonecode/"+ RechargeActivity.zoneCode +"/category/TOPUP/type/ TOPUP";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private JSONArray vouchersJSONArray;
    private ProgressDialog dlgLoad;
    private AsyncTask<Void, Void, String> task;
     ViewPager viewPager;
    Fragment rechargeDisplayFragment=new RechargeDisplayFragment();


    /**
     * Static fields are shared by every instance. zoneCode is refreshed from RechargeActivity in
     * OnPayClicked, while circleId and circleCode are only read here when queries are built.
     */
    public static String circleId,circleCode,zoneCode,selectedPlanId;
    public static JSONObject selectedVoucherObj;
    SharedPreferences sharedPreferences,preferences;
    ListAdapter voucherListAdapter;
    ArrayList<ListItems> vouRechargeDisplayFragmentcherDetailsList;
    protected String mErrorMessageTemplate,contactno,emailid;
    private int position;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    int version;
    String version1;
    private TabLayout tabLayout;
    private Toolbar toolbar;


    public SearchVoucherFragment() {
        // Required empty public constructor

    }

    /**
     * The two parameters go into the arguments bundle so that they survive fragment recreation;
     * onCreate reads them back.
     */
    public static SearchVoucherFragment newInstance(String param1, String param2) {
        SearchVoucherFragment fragment = new SearchVoucherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_scrollable_tabs, container, false);
        // If the lookup throws, preferences stays null. Later reads in OnPayClicked then fail
        // silently, and onSave would throw on preferences.edit().
        try {
            preferences = getActivity().getSharedPreferences("contactPreferences", Context.MODE_PRIVATE);
        } catch (Exception exp) {

        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Must run before setupWithViewPager, so that the tab layout finds an adapter and takes
        // its titles from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // toolBarTitle is a static view on the drawer activity, so the title is set only when that
        // activity has created it.
        if(NavigationDrawerMainActivity.toolBarTitle!=null) {
            NavigationDrawerMainActivity.toolBarTitle.setText("PrePaid Recharge");
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // A pager just inflated in onCreateView has no adapter, so the branch below runs each time
        // the view is created.
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
        if(adapter==null){
            // The child fragment manager makes the tab fragments owned by this fragment, so they
            // follow its lifecycle rather than the activity's.
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            // The order of the addFrag calls fixes the tab positions: RECOMMENDED is position 0
            // and OTHERS is position 8.
            adapter.addFrag(new Fragment24(), "RECOMMENDED");
            adapter.addFrag(new Fragment23(), "POPULAR");
            adapter.addFrag(new Fragment11(), "UNLIMITED");
            adapter.addFrag(new Fragment21(), "TOPUP");
            adapter.addFrag(new Fragment20(), "VOICE");
            adapter.addFrag(new Fragment18(), "DATA_PACK");
            adapter.addFrag(new Fragment19(), "VOICE&DATA");
            adapter.addFrag(new Fragment17(), "INTERNATIONAL");
            adapter.addFrag(new Fragment22(), "OTHERS");
            viewPager.setAdapter(adapter);
        }

    }

    public void onButtonPressed(String Data) {
        if (mListener != null) {
            mListener.onSearchVoucherFragmentInteraction(Data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    /**
     * Keeps two parallel lists that addFrag extends together, so index n holds both a page and its
     * title. A position past the end throws IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onSearchVoucherFragmentInteraction(String data);
        void rechargeDetailsDisplay(String mobileno, String recharge_type, String circle, String operator, String mrp, String details);

    }

    @Override
    public void OnPayClicked(String phoneno, String vcat, String vsubcat, String vname, String amount) {
        try {
            // The installed version code is what gets sent as plan_id. If the package lookup
            // fails, version1 keeps its earlier value, which is null on first use, giving
            // "plan_id=null".
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionCode;
            version1 = Integer.toString(version);
            System.out.println("preadaper"+version1);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        System.out.println("url test"+phoneno);
        System.out.println("url testTOPUP");
        System.out.println("url testTOPUP");

        System.out.println("url test"+vname);
        System.out.println("url test"+amount);

        try {
            Boolean status = new ConnectionDetector(getActivity().getApplicationContext())
                    .isConnectingToInternet();
            NoInternet niDlg = new NoInternet(getActivity());
            if (status == true)
            {

                try {
                    // Missing keys default to "", which the length check below treats as too
                    // short.
                    contactno = preferences.getString("contactno", "");
                    emailid=preferences.getString("emailid", "");
                }catch(Exception exp){
                }

                zoneCode = RechargeActivity.zoneCode;
                System.out.println("qfqfqq34"+ zoneCode);
                // Only the email is URI-encoded; the other values are inserted as they are. An
                // amount of " 99 " becomes "Denom=99" after trim.
                String url1 = "phoneNo"+"="+phoneno+"&"+"Denom"+"="+amount.trim()+"&"+"ServiceType"+"="
                        +"GSM"+"&"+"category"+"="+"TOPUP"+"&"+"subCategory"+"="+"TOPUP"+"&"+
                        "contactEmail"+"="+Uri.encode(emailid)+"&"+"contactNo"+"="+contactno+"&"
                        +"agency"+"="+"APPAND"+"&"+"circle_id"+"="+circleId+"&"+"circle_code"+"="+circleCode+
                        "&"+"zone_code"+"="+zoneCode+"&"+"plan_id"+"="+version1;
                System.out.println("url test"+url1);
                // The dialog opens only when both values are short. For example, contactno ""
                // (length 0) with emailid "a@b" (length 3) opens it, while a 10-character
                // contactno goes straight to the webview even with an empty email.
                if ((contactno.trim()).length() < 10 && (emailid.trim()).length()<4) {
                    // The arguments map to serviceType "GSM", vcat "TOPUP", svctype "PREPAID" and
                    // vsubcat "TOPUP"; note that svctype comes before vsubcat in the signature.
                    alertDialog(getActivity().getApplicationContext(), phoneno, null, amount, "GSM", "TOPUP", "PREPAID", "TOPUP");
                }else{
                    Intent i=new Intent(getActivity(),webview.class);
                    i.putExtra("url_string",url1);
                    i.putExtra("svc_type","PREPAID");
                    startActivity(i);

                }

            }
            else{
                niDlg.NoInternetDialog();
            }

        }
        catch(Exception ex)
        {
            // Any exception in this block, including a null contactno reaching trim(), ends in
            // this generic toast.
            ToastMsg.showToast("Please try again", getActivity().getApplicationContext(), getLayoutInflater());
        }


    }

    /**
     * Builds a contact-details prompt pre-filled with the current contactno and emailid. On a
     * valid save it launches the webview with a query built from the passed category values
     * instead of fixed ones.
     */
    public void alertDialog(final Context context1,final String phoneno,final String circleZone, final String amount, final String serviceType,final String vcat,final String svctype,final String vsubcat)
    {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.contact_details_popup,null);
        final EditText input1 = (EditText) promptsView.findViewById(R.id.mobile_no_popup);
        final EditText input2 = (EditText) promptsView.findViewById(R.id.email_id_popup);
        input1.setText(contactno, TextView.BufferType.EDITABLE);
        input2.setText(emailid, TextView.BufferType.EDITABLE);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Contact Details")
                .setView(promptsView)
                .setIcon(R.drawable.bsnl_push_logo)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    // An empty listener is still needed so that the builder creates the positive
                    // button; its listener is replaced after show().
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // getButton returns the button only after show(), so the listener below must be attached
        // after this call.
        alertDialog.show();

        // Replace the positive button's listener so the dialog only closes once the input is valid
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // After a successful save the values are re-read from preferences. A field that
                // failed validation therefore keeps its old stored value in the query, not the
                // text that was typed.
                if (onSave(v.getContext(), input1.getText().toString(), input2.getText().toString()))
                {
                    contactno = preferences.getString("contactno", "");
                    emailid=preferences.getString("emailid", "");
                    String url1 = "phoneNo"+"="+phoneno+"&"+"Denom"+"="+amount.trim()+"&"+"ServiceType"+"="
                            +serviceType+"&"+"category"+"="+vcat+"&"+"subCategory"+"="+vsubcat+"&"+
                            "contactEmail"+"="+Uri.encode(emailid)+"&"+"contactNo"+"="+contactno+"&"
                            +"agency"+"="+"APPAND"+"&"+"circle_id"+"="+circleId+"&"+"circle_code"+"="+circleCode+
                            "&"+"zone_code"+"="+zoneCode+"&"+"plan_id"+"="+version1;
                    Intent i = new Intent(getActivity(),webview.class);
                    i.putExtra("url_string",url1);
                    i.putExtra("svc_type",svctype);
                    startActivity(i);
                    // The dialog is dismissed only on success; an invalid entry leaves it open for
                    // another try.
                    alertDialog.dismiss();
                }

            }
        });

    }

    public boolean validateEmailId(String EmailId)
    {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(EmailId);
        return matcher.matches();
    }

    public static boolean validateContactMobile(String s) {
        // "[0-9]" matches any character 0 .. 9
        // "{10}" ensures exactly 10 digits
        String pattern= "[0-9]{10}";
        // matches() requires the whole string to match, so an 11-digit string or one with a
        // leading "+" fails. A null argument throws.
        return s.matches(pattern);
    }

    /**
     * Each field is validated on its trimmed text, the number is stored trimmed, and each is
     * committed independently. Returns true if at least one field is valid. The error toast
     * appears only when both are invalid.
     */
    public boolean onSave(Context view,String newMobileNo,String newEmailId)
    {
        boolean mobileOk = false, emailOk = false;
        SharedPreferences.Editor editor = preferences.edit();
        boolean validMobileNo = validateContactMobile(newMobileNo.trim());
        if (validMobileNo)
        {
            editor.putString("contactno", newMobileNo.trim());
            editor.commit();
            mobileOk = true;
        }
        boolean validEmailId = validateEmailId(newEmailId.trim());
        if (validEmailId)
        {
            // Unlike the number, the email is stored as typed, not trimmed, so surrounding spaces
            // pass validation but are kept in the stored value.
            editor.putString("emailid", newEmailId);
            editor.commit();
            emailOk = true;
        }
        if ((mobileOk == false) && (emailOk == false)) {
            // The message comes from string resources, so this needs the fragment to be attached
            // to a context.
            mErrorMessageTemplate = getString(R.string.contact_details_error_pay);
            ToastMsg.showToast(mErrorMessageTemplate.toString(), view, getLayoutInflater());
        }
        return (mobileOk || emailOk);
    }
    @Override
    public void OnCnlClicked(String phoneno, String vcat, String vsubcat, String vname, String amount) {

        // The user id and contact values for this path come from a login store, not from
        // contactPreferences.
        SharedPreferences userInfo = getActivity().getApplicationContext().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        String userid = userInfo.getString("userid", "");
        try {
            Boolean status = new ConnectionDetector(getActivity().getApplicationContext())
                    .isConnectingToInternet();
            NoInternet niDlg = new NoInternet(getActivity());



            // A missing user id sends the user to login. The next block tests the opposite
            // condition, so only one of the two branches runs.
            if (userid.contentEquals("")) {
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Please Login for Payment  ", Toast.LENGTH_SHORT);
                toast.setMargin(50, 50);
                toast.show();
                Intent i = new Intent(getActivity(), BSNLLoginActivity.class);
                System.out.println("adfGFgwg");
                startActivity(i);
            }
	                        
	                        
            if (userid.contentEquals("")==false) {
                // The connectivity check applies only to logged-in users; a user without an id is
                // sent to login even when offline.
                if (status != true) {
                    niDlg.NoInternetDialog();
                    return;
                }
                // Two subcategory labels are remapped: "GENERAL TOPUP" becomes TOPUP/TOPUP and
                // "FLEXI TOPUP" becomes TOPUP/FLEXI. Any other value is sent unchanged with the
                // vcat passed in.
                if(vsubcat.equals("GENERAL TOPUP")){
                    vcat = "TOPUP";
                    vsubcat = "TOPUP";
                }
                else if(vsubcat.equals("FLEXI TOPUP")){
                    vsubcat = "FLEXI";
                    vcat = "TOPUP";
                }
                contactno = userInfo.getString("mobileno", "");
                emailid =  userInfo.getString("emailid", "");

                System.out.println("emailid"+emailid);
                // Here a package lookup failure is not caught locally; it reaches the outer catch
                // and shows the retry toast.
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                version1 = Integer.toString(version);

                // Same layout as the pay query, with ServiceType fixed to GSM and userId added at
                // the end.
                String url1 = "phoneNo"+"="+phoneno+"&"+"Denom"+"="+amount.trim()+"&"+"ServiceType"+"="
                        +"GSM"+"&"+"category"+"="+vcat+"&"+"subCategory"+"="+vsubcat+"&"+
                        "contactEmail"+"="+Uri.encode(emailid)+"&"+"contactNo"+"="+contactno+"&"
                        +"agency"+"="+"APPAND"+"&"+"circle_id"+"="+circleId+"&"+"circle_code"+"="+circleCode+
                        "&"+"zone_code"+"="+zoneCode+"&"+"plan_id"+"="+version1+"&"+"userId"+"="+userid;
                // When both contact values are short, this path does nothing and opens no dialog.
                if ((contactno.trim()).length() >= 10 || (emailid.trim()).length() >= 4) {
                    Intent i=new Intent(getActivity(),webview.class);
                    // Uses different extra keys, "url_string5" and "billFetch5", from the pay
                    // path, so the webview can tell the two requests apart.
                    i.putExtra("url_string5",url1);
                    i.putExtra("svc_type","billFetch5");
                    startActivity(i);
                }
            }

        } catch (Exception ex) {
            ToastMsg.showToast("Please try again", getActivity().getApplicationContext(), getLayoutInflater());
        }

    }

    @Override
    public void rechargeDetailsDisplay(String mobileno, String recharge_type, String circle, String operator, String mrp, String details) {
    }

}
