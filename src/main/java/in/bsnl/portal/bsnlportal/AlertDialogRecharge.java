/*
 * Activity that shows the activity_alertdialog layout and, every time it is created, pops a short
 * toast saying the details could not be fetched.
 */
package in.bsnl.portal.bsnlportal;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AlertDialogRecharge extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertdialog);
        Toast.makeText(getApplicationContext(),"Unable to fetch details",Toast.LENGTH_SHORT).show();
    }
}
