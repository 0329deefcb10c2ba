/*
 * Edits the nickname of a saved account. onCreateView reads the account's std code, phone, account
 * number, name and service type from the arguments, fills the labels, and places a
 * medium-rectangle ad that loads only on tall screens. Pressing Update takes the edited name and
 * calls UPDATEPrePaidPortalAccount. For a logged-in user with a stored prepaid bill number, that
 * method first sends the change to the server and writes to the local USER_ACCOUNTS table only
 * after the server reports success; in every other case it writes locally at once. Update_sqlLite
 * finishes each path by notifying the host activity through AccountUpdatedListener, and the host
 * must implement that interface, as onAttach enforces.
 */
package in.bsnl.portal.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.rest.RestProcessor;

public class UpdateAccountFragment extends Fragment {


    private EditText editTextCustomerName;
    /**
     * Set in onAttach from the host activity and used by both buttons; it is never null once the
     * fragment is attached.
     */
    private AccountUpdatedListener listener;
    String std = null;
    SQLiteDatabase db;
    String phoneno = null;
    String accno = null;
    String custname = null;
    String svctype = null;
    View view;

    protected LinearLayout adMobViewContainer;

    private AdView mAdView320_150;
    private AdView mAdView320_50;
    /**
     * Callbacks to the host: OnAccountUpdated after the local row is written, OnUpdateCancelled
     * when the user presses Cancel.
     */
    public interface AccountUpdatedListener {
        public void OnAccountUpdated();
        public void OnUpdateCancelled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_updateaccount, container, false);

        editTextCustomerName = (EditText) view.findViewById(R.id.editTextCustomerName);

        TextView phno_textView = (TextView) view.findViewById(R.id.textViewPhNo);
        phno_textView.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

        TextView accno_textView = (TextView) view.findViewById(R.id.textViewAccNo);
        accno_textView.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));

        TextView svc_textView = (TextView) view.findViewById(R.id.textViewSvcType);
        svc_textView.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Regular.ttf"));


        Button btnupdatedAccount = (Button) view.findViewById(R.id.btnUpdate);
        Button btnCancelAccount = (Button) view.findViewById(R.id.btnCancel);


        // All five keys must be present in the arguments; svctype is dereferenced further down
        // without a null check.
        std = getArguments().getString("std");
        phoneno = getArguments().getString("phoneno");
        accno = getArguments().getString("accno");
        custname = getArguments().getString("custname");
        svctype = getArguments().getString("svctype");

        final AdRequest adRequest_320_150 = new AdRequest.Builder().build();
        String appId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

        MobileAds.initialize(getActivity(), appId);
        adMobViewContainer = (LinearLayout) view.findViewById(R.id.adMobViewContainer);
        MobileAds.initialize(getActivity(), appId);

        mAdView320_150 = new AdView(getActivity());
        RelativeLayout.LayoutParams adParams_320_150 =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams_320_150.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        adParams_320_150.setMargins(0, 10, 0, 10);
        // The medium rectangle is 300x250 dp and is added with a 10-pixel margin above and below
        // at the top of the container.
        mAdView320_150.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView320_150.setAdUnitId(getActivity().getString(R.string.updateaccount_id));

        adMobViewContainer.addView(mAdView320_150, adParams_320_150);

        mAdView320_150.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(getActivity(), "Banner Closed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getActivity(), "Banner Left Application",
                        Toast.LENGTH_SHORT).show();
            }
        });
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);

        int maxHeight5=displayMetrics1.heightPixels;

        int maxWidth5=displayMetrics1.widthPixels;
        System.out.println("Height5" + maxHeight5);

        // The ad request is sent only when the display is taller than 900 pixels; on shorter
        // screens the AdView stays in the layout but empty.
        if(maxHeight5>900) {
            mAdView320_150.loadAd(adRequest_320_150);
        }

        btnupdatedAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Overwrites the custname field with the edited text, so Update_sqlLite and a
                // later onResume both use the new name rather than the original argument.
                custname = editTextCustomerName.getText().toString();
                System.out.println("updatename"+custname);
                System.out.println("svctpp"+svctype);

                UPDATEPrePaidPortalAccount(phoneno, accno, custname);
            }
        });

        btnCancelAccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                listener.OnUpdateCancelled();
            }
        });

        // Fixed-line types show the std code joined to the number; for example, std 080 and phone
        // 1234567 display as 0801234567, while other types show the number alone.
        if (svctype.equalsIgnoreCase("CDR") || svctype.equalsIgnoreCase("LANDLINE"))
            phno_textView.setText(std + phoneno);
        else
            phno_textView.setText(phoneno);

        accno_textView.setText(accno);
        svc_textView.setText(svctype);

        return view;
    }

    @Override
    public void onResume() {

        // Restores the name field each time the fragment resumes: the argument value at first, or
        // the last submitted name after Update was pressed.
        editTextCustomerName.setText(custname);
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    /**
     * Chooses between a server-side edit and a local-only edit. With a non-empty userid and a
     * prepaid BILL_NO other than "0" for this phone, the server is called first; otherwise the
     * local table is updated directly. The two outer branches test opposite conditions on UserID,
     * so exactly one of them runs per call.
     */
    private void UPDATEPrePaidPortalAccount(String phoneno, String accno, String CusName) {
        String UserID = "";
        SharedPreferences settings = getActivity().getSharedPreferences("BSNL_PREFERENCE", Context.MODE_PRIVATE);
        UserID = settings.getString("userid", "");
        Cursor cursor = null;
        if (!UserID.contentEquals("")) {

            // Default of "0" marks the case where no prepaid row exists for this phone; it sends
            // the flow to the local-only update.
            String billno = "0";
            db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB", getActivity().MODE_PRIVATE, null);
            cursor = db.rawQuery
                    ("SELECT BILL_NO FROM USER_ACCOUNTS WHERE SVC_TYPE = ? AND PHONE_NO = ? ", new String[]{"PREPAID", phoneno});
            // When several prepaid rows share the phone number, the loop leaves billno holding the
            // value from the last row returned.
            if (cursor.moveToFirst()) {
                do {
                    billno = cursor.getString(
                            cursor.getColumnIndex("BILL_NO"));
                } while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
            System.out.println("user_acc_id45"+billno);
            if (!billno.contentEquals("0")) {

                // The nickname is percent-encoded so spaces and reserved characters fit in a path
                // segment; for example, Home Line becomes Home%20Line.
                String verticalUrl = "https://portal.example/myApp/rest/editprepaidaccount/accountid/" +
                        billno + "/nickname/" + Uri.encode(CusName) + "/userid/" + UserID;
                System.out.println("verticalrtgtt"+verticalUrl);
                ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
                Boolean isInternetPresent = cd.isConnectingToInternet();
                NoInternet noInternet = new NoInternet(getActivity());
                if (isInternetPresent) {
                    RestProcessor restProcessor = new RestProcessor();
                    restProcessor.EditAccount(verticalUrl, new RestProcessor.StringCallback() {

                        @Override
                        public void OnCallbackStringResponse(Boolean success, String stringObject) {
                            // The local row is changed only after the server confirms the edit, so
                            // a failed request leaves both the stored nickname and the screen
                            // unchanged.
                            if (success){
                                Update_sqlLite(custname);

                            }
                        }
                    });
                }
            }
            else {

                Update_sqlLite(custname);
            }
        }
        // Users without a stored userid are handled entirely on the device.
        if(UserID.contentEquals("")) {

            Update_sqlLite(custname);
        }
    }





    /**
     * Updates NICKNAME only on rows matching both the phone and the account number from the
     * arguments, using bound parameters. The listener is notified even when no row matches.
     */
    private void Update_sqlLite(String custname) {
        System.out.println("withlogin"+custname);
        db = getActivity().getApplicationContext().openOrCreateDatabase("USER_ACCOUNTS_DB",getActivity().MODE_PRIVATE,null);
        db.execSQL("UPDATE  USER_ACCOUNTS SET NICKNAME = ? WHERE PHONE_NO = ? AND ACCOUNT_NO = ?;",
                new Object[]{custname, phoneno, accno});
        db.close();
        listener.OnAccountUpdated();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement AccountUpdatedListener fails at once
        // with ClassCastException rather than later on a button press.
        if (!(activity instanceof AccountUpdatedListener))
            throw new ClassCastException(activity.toString()
                    + " must implemenet MyListFragment.OnItemSelectedListener");
        listener = (AccountUpdatedListener) activity;
    }

}
