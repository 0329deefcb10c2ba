package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Fibre connection activation: shows the booked connection's details that the home screen passes
 * in the eight ftthactivation* extras (blank when it is opened without them).
 */
public class FtthActivationNew extends AppCompatActivity {

    static final String[] EXTRAS = {"ftthactivationphoneno", "ftthactivationrmn", "ftthactivationname",
            "ftthactivationaddress", "ftthactivationaacnt", "ftthactivationorderno", "ftthactivationorderdate",
            "ftthactivationbbusrid"};
    static final int[] VIEWS = {R.id.tv_ftth_phoneno, R.id.tv_ftth_rmn, R.id.tv_ftth_name, R.id.tv_ftth_address,
            R.id.tv_ftth_aacnt, R.id.tv_ftth_orderno, R.id.tv_ftth_orderdate, R.id.tv_ftth_bbusrid};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_ftth_activation_new);
        Intent intent = getIntent();
        for (int i = 0; i < EXTRAS.length; i++) {
            ((TextView) findViewById(VIEWS[i])).setText(intent.getStringExtra(EXTRAS[i]));
        }
    }
}
