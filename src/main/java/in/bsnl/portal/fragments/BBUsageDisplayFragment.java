/*
 * Fills five text views from string arguments supplied by the caller, with no network call or
 * state of its own.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

/**
 * Shows the broadband unbilled usage handed over by UsageActivity in the arguments.
 */
public class BBUsageDisplayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbusagedisplay, container, false);
        // The fragment must be created with an arguments Bundle, or the first args.getString below
        // throws NullPointerException.
        Bundle args = getArguments();

        TextView tvPhoneNo = (TextView) view.findViewById(R.id.tv_phoneNo);
        tvPhoneNo.setTypeface(CommonUtility.setNewFont(getActivity().getApplicationContext(), "fonts/Roboto-Medium.ttf"));
        // Example: phonenum "12345" shows the usage_heading_account1 text, one space, then 12345;
        // a missing key shows "null", because string concatenation turns null into that text.
        tvPhoneNo.setText(getString(R.string.usage_heading_account1) + " " + args.getString("phonenum"));

        ((TextView) view.findViewById(R.id.textViewBbUserId)).setText(args.getString("bbuseridusage"));
        ((TextView) view.findViewById(R.id.textViewPlanName)).setText(args.getString("planNameusage"));
        ((TextView) view.findViewById(R.id.textViewBbUsage)).setText(args.getString("bbusage"));
        ((TextView) view.findViewById(R.id.textViewTotalUsedVolume)).setText(args.getString("totalUsedVolume"));
        return view;
    }
}
