/*
 * Fills a usage summary screen from the fragment's arguments. onCreateView inflates
 * fragment_mobileusagedisplay, gives each text view a bundled font, puts a rupee icon in three
 * views, and copies seven trimmed argument strings into the header and value fields. onBackPressed
 * is a plain public method, not a Fragment callback; when a caller invokes it, it replaces the
 * screen with a new HomeFragment.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

public class MobileUsageDisplayFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public MobileUsageDisplayFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mobileusagedisplay, container, false);

        TextView textView_header = (TextView) view.findViewById(R.id.tv_phoneNo);
        // Each setNewFont call gets the application context and a path under fonts/; the header
        // uses the medium weight and the other views use the light weight.
        textView_header.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Medium.ttf"));

        TextView tv_totalCharges = (TextView) view.findViewById(R.id.textViewTotalCharges);
        tv_totalCharges.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView tv_asOnDate = (TextView) view.findViewById(R.id.textViewAsOnDate);
        tv_asOnDate.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView tv_todaysData = (TextView) view.findViewById(R.id.textViewDataDownload);
        tv_todaysData.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView tv_mb = (TextView) view.findViewById(R.id.textViewMb);
        // tv_mb gets a font here but no text, so it shows whatever the layout gives it.
        tv_mb.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));


        TextView tv_dataCharges = (TextView) view.findViewById(R.id.textViewDataCharges);
        tv_dataCharges.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView tv_callDuration = (TextView) view.findViewById(R.id.textViewCallDuration);
        tv_callDuration.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView tv_callCharges = (TextView) view.findViewById(R.id.textViewCallCharges);
        tv_callCharges.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));


        TextView rupeeSymbol1 = (TextView) view.findViewById(R.id.textViewRupee);
        rupeeSymbol1.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView rupeeSymbol2 = (TextView) view.findViewById(R.id.textViewVoiceRupee);
        rupeeSymbol2.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        TextView rupeeSymbol3 = (TextView) view.findViewById(R.id.textViewDataRupee);
        rupeeSymbol3.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(),"fonts/Roboto-Light.ttf"));

        // These calls replace the Roboto-Light typeface set just above, so the three rupee views
        // end up with NavigationDrawerMainActivity.font and the icon_rupee text.
        rupeeSymbol1.setTypeface(NavigationDrawerMainActivity.font);
        rupeeSymbol1.setText(R.string.icon_rupee);
        rupeeSymbol2.setTypeface(NavigationDrawerMainActivity.font);
        rupeeSymbol2.setText(R.string.icon_rupee);
        rupeeSymbol3.setTypeface(NavigationDrawerMainActivity.font);
        rupeeSymbol3.setText(R.string.icon_rupee);

        // The arguments bundle and all seven keys must be present with non-null values, because
        // each value is trimmed at once. Values are shown as given after trimming, so " 120.50 "
        // appears as "120.50", with no formatting or units added.
        String phone = getArguments().getString("phone").trim();
        String totalCharges = getArguments().getString("totalCharges").trim();
        String dateOnString = getArguments().getString("usageAsOn").trim();
        String dataDownloaded = getArguments().getString("dataUsage").trim();
        String dataCharges = getArguments().getString("dataCharges").trim();
        String callDuration = getArguments().getString("voiceUsage").trim();
        String callCharges = getArguments().getString("voiceCharges").trim();

        // With phone "12345", the header reads the usage_heading_account text, a space, then
        // 12345.
        textView_header.setText(getActivity().getApplicationContext().getResources().getString(R.string.usage_heading_account) + " " + phone);
        tv_callDuration.setText(callDuration);
        tv_callCharges.setText(callCharges);
        tv_todaysData.setText(dataDownloaded);
        tv_dataCharges.setText(dataCharges);
        tv_asOnDate.setText(dateOnString);
        tv_totalCharges.setText(totalCharges);

        return view;
    }

    /**
     * Pops the top back-stack entry, then replaces android.R.id.content with a new HomeFragment
     * using the slide-in and slide-out animations, and records that replace on the back stack. The
     * pop and the commit are both queued on the FragmentManager and run in that order.
     */
    public void onBackPressed() {
        HomeFragment homeFragment = new HomeFragment();
        FragmentManager eFragmentManager = getActivity().getSupportFragmentManager();

        eFragmentManager.popBackStack();
        FragmentTransaction fragmentTransaction = eFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        fragmentTransaction.replace(android.R.id.content, homeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public interface OnFragmentInteractionListener {
        void onBroadBandFragmentInteraction(String id);
    }
}
