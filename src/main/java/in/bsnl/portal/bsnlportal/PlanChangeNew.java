/*
 * Reads an expiring phone number and a banner flag from the launching intent, passes them on under
 * the keys "key1" and "banner_flag", and shows one BroadBandFragmentcmplnt holding them; both
 * callback overrides are empty.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.os.Bundle;

import in.bsnl.portal.abhi.BSNLActivity;
import in.bsnl.portal.fragments.BroadBandFragmentcmplnt;

public class PlanChangeNew extends BSNLActivity implements BroadBandFragmentcmplnt.OnFragmentInteractionListener {
    Intent intent;
    String expirePhoneno;
    String banner_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sppedoffer);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        expirePhoneno = intent.getStringExtra("OfferExpirePhno");
        banner_flag = intent.getStringExtra("banner_flag");
        System.out.println("fdsdfsafsaf" + expirePhoneno);
        System.out.println("banner_flag45" + banner_flag);
        Bundle bundle1 = new Bundle();
        bundle1.putString("key1", expirePhoneno);
        bundle1.putString("banner_flag", banner_flag);
        // On recreation the fragment manager restores the fragment added earlier, so returning
        // here keeps a second copy from being stacked on it.
        if (savedInstanceState != null) return;
        BroadBandFragmentcmplnt fragment = new BroadBandFragmentcmplnt();
        fragment.setArguments(bundle1);
        // Adding to android.R.id.content draws the fragment over the whole window, above the
        // layout set earlier.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
    }

    @Override
    public void handleMenuOption(int position) {

    }

    @Override
    public void onBroadBandFragmentInteraction(String Data) {

    }
}
