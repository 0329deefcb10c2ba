/*
 * Shows a menu screen with a navigation drawer and tiles for hotspot finding, Wi-Fi help and a
 * travel plan. onCreate wires up the drawer, the toolbar and the tile click listeners, and reads
 * the device location once into latitude and longitude. Those coordinates later feed both the
 * offline SQL bounding-box query and the online request URL. Tapping the hotspot tile saves a mode
 * in the "MyPref" preferences, then either counts nearby rows in a local database (offline) or
 * starts getHotSoptList (connected); both paths write the count into the tile label. Drawer taps
 * are delayed briefly and then handed to SliderUtilities.
 */
package in.bsnl.portal.abhi;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import in.bsnl.portal.bsnlportal.NavigationDrawerMainActivity;
import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity
        implements View.OnClickListener {
    ListView mDrawerList;
    RelativeLayout rl_hotspot, rl_hotspoton, r1_wifihelp, rl_travelplan, rl_reportanissue;
    TextView tvhotspotfinder, tvhotspotfinderon;

    DrawerLayout mDrawerLayout;
    MenuListAdapter mMenuAdapter;
    String[] title, subtitle;
    int[] icon;

    Toolbar mToolbar;
    ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    String search_url = "https://uldb-hs.fendatro.com/v4/getnearbyhotspots?";
    String api_key = "YOUR_API_KEY";
    /**
     * Filled once in onCreate and shared by getQuery and the background task; if no fix is
     * available they keep the default 0.0.
     */
    double latitude;
    double longitude;
    /**
     * Miles per kilometre; getQuery divides a mile figure by it to get kilometres.
     */
    double KM_TO_MILE_CONVERSION_FACTOR = 0.621371;
    private TrackGPS gps;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SliderUtilities sliderUtilities;

    /**
     * Links the storage permission request in onClick to its answer in onRequestPermissionsResult.
     */
    public final int WRITE_REQUEST_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        sliderUtilities = new SliderUtilities(this);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        rl_hotspoton = (RelativeLayout) findViewById(R.id.rl_hotspoton);
        tvhotspotfinderon = (TextView) findViewById(R.id.tvhotspotfinderon);
        rl_hotspot = (RelativeLayout) findViewById(R.id.rl_hotspot);
        tvhotspotfinder = (TextView) findViewById(R.id.tvhotspotfinder);
        String country = this.pref.getString("region", "");


        // Regions matching one of these codes keep the layout's default label text.
        if (country.contains("AF_1") ||
                country.contains("AM_1") ||
                country.contains("AME_1") ||
                country.contains("AO_1") ||
                country.contains("EU_1")){

        }else if (country.contains("")){
            tvhotspotfinder.setText(getString(R.string.hotspot_finder_offline));
        }

        title = getResources().getStringArray(R.array.nav_drawer_items);
        subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
        // The title comes from a selection position held statically in SliderUtilities, so that
        // position must be a valid index into nav_drawer_items.
        mTitle = SliderUtilities.toCamelCase(title[SliderUtilities.lastSelectedPosition]);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.listview_drawer);

        mToolbar = findViewById(com.ca.commonsdk.R.id.toolbar);
        setSupportActionBar(mToolbar);

        (getSupportActionBar()).setDisplayShowTitleEnabled(true);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        getSupportActionBar().setTitle(mTitle);

        mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            // The toggle ties the toolbar's drawer icon to the drawer; invalidating the options
            // menu on open and close makes the menu be rebuilt for each drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // Syncs the toggle's indicator with the drawer's current open or closed state.
            mDrawerToggle.syncState();
        }


        rl_travelplan = (RelativeLayout) findViewById(R.id.rl_travelplan);
        rl_hotspot.setOnClickListener(this);
        rl_hotspoton.setOnClickListener(this);
        rl_travelplan.setOnClickListener(this);

        r1_wifihelp = (RelativeLayout) findViewById(R.id.rl_wifihelp);
        r1_wifihelp.setOnClickListener(this);

        // The location is read only here, so it does not change while the activity is alive.
        gps = new TrackGPS(this);
        if (gps.canGetLocation()) {
            longitude = gps.getLongitude();
            latitude = gps.getLatitude();
        } else {
            gps.showSettingsAlert();
        }
    }


    /**
     * Holds the delayed drawer selection so that a newer tap can cancel an older one.
     */
    private final Handler mDrawerHandler = new Handler();

    public class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // Clearing pending callbacks means that if taps come less than 180 ms apart, only the
            // last one reaches selectItem.
            mDrawerHandler.removeCallbacksAndMessages(null);
            mDrawerHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    selectItem(position);

                }
            }, 180);
            // The drawer starts closing at once, and the screen change follows 180 ms later.
            mDrawerLayout.closeDrawer(mDrawerList);

        }

    }

    public void selectItem(int position) {
        // The flag is cleared before delegating, so SliderUtilities is told not to reload this
        // activity itself.
        sliderUtilities.loadselfActivity = false;
        sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, null, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_hotspot:
                editor.putString("HOTSPOTMODE", "TCL");
                // commit writes synchronously, so the mode is stored before the hotspot lookup
                // runs.
                editor.commit();
                displayHotSpotsREsults();
                break;
            case R.id.rl_hotspoton:
                // This tile only records the ITPC mode; it starts no lookup.
                editor.putString("HOTSPOTMODE", "ITPC");
                editor.commit();
                break;
            case R.id.rl_travelplan:
                // Runtime permission checks apply only from Marshmallow on; on earlier versions
                // nothing is requested here.
                if (Utils.isMarshmallow()) {
                    int readCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST_CODE);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults == null || grantResults.length <= 0 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                final Toast toast = Toast.makeText(this, "This permission is required, please allow permission.",
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }


    private void displayHotSpotsREsults() {
        // Offline, results come from the local database; when connected, the background task is
        // started instead.
        if (!Utils.isConnected(this)) {
            DatabaseOps dbOps = DatabaseOps.defaultDatabase(this);
            boolean isDbExist = dbOps.isDBExist();//check db availble then show error msg else fetch data.
            if (!isDbExist) {
                final Toast toast = Toast.makeText(this, "Database doesn't exists!",
                        Toast.LENGTH_LONG);
                toast.show();
                return;
            } else {
                Cursor cursor = dbOps.executeQuery(getQuery(), null);
                List<Hotspot> hotspotList = parseHotspots(cursor);
                // The cursor is closed only after parseHotspots has read every row.
                cursor.close();
                if (hotspotList.size() > 0) {
                    tvhotspotfinder.setText("Hotspot Finder(" + hotspotList.size() + ")");
                } else {
                    tvhotspotfinder.setText("Hotspot Finder");
                }
            }


        } else {
            new getHotSoptList().execute();
        }
    }

    /**
     * The background step returns a string, and onPostExecute reads it as a JSON array on the main
     * thread to update the hotspot label.
     */
    class getHotSoptList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {

                String url = search_url + "lat=" + latitude + "&lng=" + longitude + "&miles=10&api_key=" + api_key + "&pretty=1&mediatype=WIFI";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Any parse error is caught here and shown as a toast with the exception text, so the
            // label keeps its previous value.
            try {
                List<Hotspot> groupList = parseRegions(response);

                if (groupList.size() > 0) {
                    tvhotspotfinder.setText("Hotspot Finder(" + groupList.size() + ")");
                } else {
                    tvhotspotfinder.setText("Hotspot Finder");
                }

            } catch (Exception e) {
                e.printStackTrace();
                final Toast toast = Toast.makeText(MenuActivity.this, e.toString(), Toast.LENGTH_LONG);
                toast.show();
            }

        }
    }

    /**
     * Reads only the SSID column of each row; an empty cursor gives an empty list, and a missing
     * column makes getColumnIndexOrThrow throw.
     */
    private List<Hotspot> parseHotspots(Cursor cursor) {
        List<Hotspot> hotspots = new ArrayList<Hotspot>();
        while (cursor.moveToNext()) {
            Hotspot groupLocationInfo = new Hotspot();
            groupLocationInfo.setSSID(cursor.getString(cursor.getColumnIndexOrThrow("SSID")));

            hotspots.add(groupLocationInfo);

        }
        return hotspots;
    }


    /**
     * Each array element must be an object with a "UID" key, otherwise JSONException is thrown to
     * the caller; an empty array gives an empty list.
     */
    private List<Hotspot> parseRegions(String response) throws JSONException {
        JSONArray mJsonArray = new JSONArray(response);
        List<Hotspot> hotspotRegions = new ArrayList<Hotspot>();

        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject currentObject = mJsonArray.getJSONObject(i);
            Hotspot hotspotRegion = new Hotspot();
            hotspotRegion.setUID(currentObject.getString("UID"));
            hotspotRegions.add(hotspotRegion);
        }

        return hotspotRegions;
    }

    /**
     * Builds a square latitude/longitude window around the stored position rather than a true
     * distance test.
     */
    private String getQuery() {
        // 3.10686 miles divided by 0.621371 gives a radius of about 5.0 km.
        double radius = 3.10686 / KM_TO_MILE_CONVERSION_FACTOR;
        double lat = latitude;
        double lng = longitude;
        // Example: 5 squared over 2 is 12.5; its square root is about 3.536; 110 divided by that
        // is about 31.11; the reciprocal is about 0.0321 degrees.
        double lattitudecal = radius * radius / 2;

        lattitudecal = (Math.sqrt(lattitudecal)) / 1;
        lattitudecal = 110 / lattitudecal;
        lattitudecal = 1 / lattitudecal;

        double latupper = lat + lattitudecal;
        double latLower = lat - lattitudecal;
        // The same offset is used for longitude, so the window spans about 0.064 degrees on each
        // axis.
        double logLower = lng - lattitudecal;
        double logUpper = lng + lattitudecal;
        String updatedquery = "SELECT * FROM Hotspots WHERE MediaAccessType = 'WIFI' AND Latitude < " + latupper + " and Latitude > " + latLower + " and Longitude > " + logLower + " and Longitude < " + logUpper;
        return updatedquery;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItemHelper.navigateToActivity(this, item);
        // MenuItemHelper handles the navigation first; the superclass call still runs so the
        // drawer toggle and default handling see the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main drawer activity and finishes this one, instead of returning to
        // whatever launched it.
        Intent intent = new Intent(MenuActivity.this, NavigationDrawerMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        // The add action from the shared overflow menu is hidden on this screen.
        menu.findItem(R.id.action_add).setVisible(false);
        MenuItemHelper.hidePersonalRegistration(menu, this);
        return true;
    }
}
