package in.bsnl.portal.bsnlportal;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.common.SliderUtilities1;
import in.bsnl.portal.fragments.HomeFragment;

/**
 * Guest home: the same drawer screen, with the service tiles as its home and the guest drawer
 * handling of SliderUtilities1.
 */
public class NavigationDrawerMainActivity1 extends NavigationDrawerMainActivity {

    private SliderUtilities1 sliderUtilities1;

    @Override
    protected Fragment createHomeFragment() {
        return new HomeFragment();
    }

    @Override
    protected void selectItem(int position) {
        if (sliderUtilities1 == null) {
            sliderUtilities1 = new SliderUtilities1(this);
        }
        SliderUtilities1.loadselfActivity = false;
        sliderUtilities1.selectItem(title, mDrawerList, mDrawerLayout, position, homeFragment, helpFragment, profileFragment);
    }
}
