/*
 * Creates a new DynamicVoucherFragment for each tab position, passing the position and an empty
 * string, across the tab count fixed when the adapter is constructed.
 */
package in.bsnl.portal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.bsnl.portal.fragments.DynamicVoucherFragment;

public class VoucherPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public VoucherPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return DynamicVoucherFragment.newInstance(position,"");
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
