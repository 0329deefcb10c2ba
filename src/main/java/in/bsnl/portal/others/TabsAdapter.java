/*
 * Supplies the dashboard pager with fragments for up to five tabs, the count being fixed by the
 * constructor argument. FragmentPagerAdapter calls getItem only when a page's fragment does not
 * exist yet.
 */
package in.bsnl.portal.others;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.bsnl.portal.fragments.HomeFragmentNewTab1;
import in.bsnl.portal.fragments.HomeFragmentNewTab4;
import in.bsnl.portal.fragments.HomeFragmentNewTab5;
import in.bsnl.portal.fragments.ManageAccountsListFragment_NewDash;

public class TabsAdapter extends FragmentPagerAdapter {
    private Context context;

    int totalTabs;

    int mNumOfTabs;

    public TabsAdapter(FragmentManager fm,int NoofTabs) {
        super(fm);
        this.mNumOfTabs = NoofTabs;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 gives HomeFragmentNewTab4, 1 gives HomeFragmentNewTab1, 2 and 4 each give a
        // new HomeFragmentNewTab5, and 3 gives ManageAccountsListFragment_NewDash; any other
        // position returns null, so mNumOfTabs must stay at five or less.
        switch (position) {
            case 0:
                HomeFragmentNewTab4 tab5 = new HomeFragmentNewTab4();
                System.out.println("fdsdst658");
                return tab5;
            case 1:
                return new HomeFragmentNewTab1();
            case 2:
                System.out.println("chekthemobilescrenn dashboard ");
                return new HomeFragmentNewTab5();
            case 3:
                return new ManageAccountsListFragment_NewDash();
            case 4:
                return new HomeFragmentNewTab5();
            default:
                return null;
        }
    }


}
