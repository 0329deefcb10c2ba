/*
 * Shows the dashboard layout and turns four of its buttons into navigation, each opening a
 * different history or accounts fragment in place of the whole window content. Every switch goes
 * on the back stack, so Back returns to the screen shown before it. The activity implements the
 * voucher-selection listener interface of each of the four fragments.
 */
package in.bsnl.portal.bsnlportal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.fragments.AllAccounts;
import in.bsnl.portal.fragments.GsmHistory;
import in.bsnl.portal.fragments.PpHistory;
import in.bsnl.portal.fragments.UserIdHistory;

public class DashboardActivity extends AppCompatActivity implements UserIdHistory.OnVoucherSelectedListener,GsmHistory.OnVoucherSelectedListener,PpHistory.OnVoucherSelectedListener,AllAccounts.OnVoucherSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Ids buton to buton4 map to but to but4. The first four open UserIdHistory, GsmHistory,
        // PpHistory and AllAccounts, in that order.
        Button but,but1,but2,but3,but4;
        but=(Button)findViewById(R.id.buton);
        but1=(Button)findViewById(R.id.buton1);
        but2=(Button)findViewById(R.id.buton2);
        but3=(Button)findViewById(R.id.buton3);
        but4=(Button)findViewById(R.id.buton4);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserIdHistory uh=new UserIdHistory();
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                // Replacing android.R.id.content swaps out whatever fills the window root, so the
                // fragment covers the dashboard layout instead of sitting inside one of its views.
                trans.replace(android.R.id.content, uh);
                // A null name makes the back-stack entry anonymous. Pressing Back pops this
                // transaction and restores the dashboard or the fragment shown before.
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GsmHistory uh=new GsmHistory();
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, uh);
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PpHistory uh=new PpHistory();
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, uh);
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllAccounts uh=new AllAccounts();
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.replace(android.R.id.content, uh);
                trans.addToBackStack(null);
                trans.commit();
            }
        });
        but4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                trans.addToBackStack(null);
                trans.commit();
            }
        });

    }

    @Override
    public void rechargeDetailsDisplay(String mblno,String vtype,String vcat,String vname,String vamount,String dateo) {

    }
}
