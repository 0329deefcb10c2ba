/*
 * Demo activity that writes two Hotspot records, ids "1" and "2" with names "test" and "test2",
 * through LocalDatabaseHandler. It then reads every stored hotspot back and logs each id and site
 * name.
 */
package in.bsnl.portal.abhi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.bsnlportal.R;

import java.util.List;

public class SQLiteActivity extends AppCompatActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqlite);

        // Both the inserts and the read-back go through this single handler instance.
        LocalDatabaseHandler db = new LocalDatabaseHandler(this);
        
        Log.d("Insert: ", "Inserting ..");
        Hotspot POI=new Hotspot();
        POI.setId("1");
        POI.setSiteName("test");
        db.addHotspot(POI);
        Hotspot POI1=new Hotspot();
        POI1.setId("2");
        POI1.setSiteName("test2");
        db.addHotspot(POI1);
        
        // Reading all hotspots
        Log.d("Reading: ", "Reading all contacts..");
        List<Hotspot> pois = db.getAllHotspots();       

        for (Hotspot poi : pois) {
            String log = "Id: "+poi.getId()+" ,Name: " + poi.getSiteName() ;
            
            Log.d("Name: ", log);
        }
        
    }

}
