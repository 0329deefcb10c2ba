/*
 * Opens the activity_ottbundle layout and finds its RecyclerView. It reads the stored user id from
 * the private BSNL_PREFERENCE shared preferences, with "" as the default when none is saved. The
 * voucher-selected callback it implements has an empty body, so choosing a voucher does nothing on
 * this screen.
 */
package in.bsnl.portal.bsnlportal;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.MoviesAdapter_Gsmplans;
import in.bsnl.portal.others.MoviesAdapter_OttBundle;

import java.util.ArrayList;

import org.json.JSONArray;

public class OttBundleScheme extends AppCompatActivity implements  MoviesAdapter_OttBundle.OnVoucherSelectedListener {
    /**
     * Static, so the last created instance's views and preferences are reachable from other
     * classes.
     */
    public static RecyclerView recyclerviewshapesgsm,recyclerView;
    String userid;
    public static SharedPreferences sharedPreferences;
    public JSONArray vouchersJSONArray;
    public MoviesAdapter_OttBundle moviesAdapter_ottBundle;
    public MoviesAdapter_Gsmplans moviesAdapter_gsmplans;
    ArrayList<ListItems> voucherDetailsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ottbundle);
        recyclerviewshapesgsm = (RecyclerView) findViewById(R.id.recyclerviewottbndle);
        sharedPreferences = getSharedPreferences("BSNL_PREFERENCE", MODE_PRIVATE);
        userid = sharedPreferences.getString("userid", "");
        System.out.println("sgggg" + userid);
    }

    @Override
    public void rechargeDetailsDisplay(String mobno, String vtype, String vcat, String vname, String vamount, String additionalInfo) {

    }
}
