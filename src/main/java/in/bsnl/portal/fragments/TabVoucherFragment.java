/*
 * Builds the tabs from VoucherSelectionFragment's static vouchers array every time the view is
 * created, then links a TabLayout and a ViewPager in both directions. Tabs are added in
 * voucherCatList order and the pager gets only the list's size, so the array must be loaded before
 * this view exists.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.bsnl.portal.adapter.VoucherPagerAdapter;
import in.bsnl.portal.bsnlportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * One tab for each voucher type found in VoucherSelectionFragment.vouchersJSONArray; each page is
 * a DynamicVoucherFragment that reads its category from voucherCatList by position.
 */
public class TabVoucherFragment extends Fragment {

    /**
     * Static and shared with the pages; index i names the category of tab i and of page i.
     */
    public static List<String> voucherCatList = new ArrayList<>();

    public TabVoucherFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scrollable_tabs, container, false);
        // A new list on each creation, so types from an earlier array do not carry over.
        voucherCatList = new ArrayList<>();
        try {
            // The null test sits in the loop condition, so a missing array gives no tabs and an
            // empty pager instead of an exception.
            for (int i = 0; VoucherSelectionFragment.vouchersJSONArray != null
                    && i < VoucherSelectionFragment.vouchersJSONArray.length(); i++) {
                String type = VoucherSelectionFragment.vouchersJSONArray.getJSONObject(i).optString("VOUCHER_TYPE");
                // Keeps the order in which types are first seen and drops blanks and repeats:
                // types A, B, A, "" give tabs A and B, and a missing VOUCHER_TYPE reads as ""
                // through optString.
                if (!type.isEmpty() && !voucherCatList.contains(type)) {
                    voucherCatList.add(type);
                }
            }
        } catch (JSONException e) {
            // A bad element ends the scan, but the types found before it still become tabs.
            e.printStackTrace();
        }
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        for (String category : voucherCatList) {
            tabLayout.addTab(tabLayout.newTab().setText(category));
        }
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter receives only the count, so its pages line up with voucherCatList by index
        // alone.
        viewPager.setAdapter(new VoucherPagerAdapter(getChildFragmentManager(), voucherCatList.size()));
        // Together with the next line, this keeps swiping and tab taps in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onTabVoucherFragmentInteraction(String data);
    }
}
