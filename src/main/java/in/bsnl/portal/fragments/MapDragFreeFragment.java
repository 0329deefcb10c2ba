/*
 * The static cid123 carries the address into this screen, which displays it beside a map. The map
 * loads asynchronously from a child SupportMapFragment. On Submit the same address is written into
 * BookFtthFragment's shared lead request, and content_frame is replaced with FTTHLeadFragment on
 * the back stack.
 */
package in.bsnl.portal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;

/**
 * Step between the FTTH customer details and the package selection: shows the address typed in
 * BookFtthFragment over a map that the user drags freely, then goes on to FTTHLeadFragment.
 */
public class MapDragFreeFragment extends Fragment implements OnMapReadyCallback {

    /** The address typed in BookFtthFragment, set before this screen opens. */
    public static String cid123;

    /**
     * Assigned only in onMapReady, so it stays null until the map has loaded.
     */
    GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_drag_free, container, false);
        // toolBarTitle is a static view of the host activity; the empty catch lets this screen
        // open even if setting it fails.
        try {
            NavigationDrawerMainActivity.toolBarTitle.setText("Customer Location");
        } catch (Exception e) {
        }
        TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
        txt_address.setText(cid123);
        // The map has to be a child fragment declared in this layout; without it the map never
        // loads, but the address and Submit still work.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        Button butSubmit = (Button) view.findViewById(R.id.butSubmit);
        butSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text stored is the address as shown; the map's position is not read here.
                BookFtthFragment.fmsftthLeadRequest.setLeadData(cid123);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                transaction.replace(R.id.content_frame, new FTTHLeadFragment());
                // Because of the back stack entry, Back returns to this screen from the lead form.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Scroll gestures are switched on explicitly so the user can pan the map freely.
        mMap.getUiSettings().setScrollGesturesEnabled(true);
    }
}
