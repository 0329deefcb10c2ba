/*
 * Shows one hotspot's name, network, address and distance, taken from the launching intent's
 * extras, together with a map marker at the hotspot's coordinates. onCreate reads the extras and
 * builds markerLocation before it requests the map. When the map is ready, onMapReady places the
 * marker at that point, titled with the name already shown, and moves the camera to it.
 */
package in.bsnl.portal.abhi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.bsnl.portal.bsnlportal.R;

import java.text.DecimalFormat;

public class HotspotDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    LatLng markerLocation;
    TextView name;
    TextView network;
    TextView siteaddr;
    TextView distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_detail);
        Toolbar toolbar = findViewById(com.ca.commonsdk.R.id.toolbar);
        setSupportActionBar(toolbar);
        name = findViewById(R.id.name);
        network = findViewById(R.id.network);
        siteaddr=findViewById(R.id.siteaddr);
        distance = findViewById(R.id.distance);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        Intent intent = getIntent();
        if (intent != null) {
            // The pattern "#.00" always shows two decimals and may drop the leading zero: 3.14159
            // gives "3.14" and 0.5 gives ".50".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            Double distance1 = intent.getDoubleExtra("Distance", 0.0);
            String distancestr = decimalFormat.format(distance1);
            distance.setText(distancestr);
            siteaddr.setText(intent.getStringExtra("SiteAddress"));
            name.setText(intent.getStringExtra("SiteName"));
            // The extras are read as "Lat" and "lng"; a missing extra becomes 0.0.
            markerLocation = new LatLng(intent.getDoubleExtra("Lat", 0.0), intent.getDoubleExtra("lng", 0.0));
            network.setText(intent.getStringExtra("Network"));
        }
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(markerLocation).title(name.getText().toString()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLocation));
        // The camera first jumps to the marker and then animates to zoom 12 on the same point.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markerLocation, 12f));
    }

}
