/*
 * Shows an offer remark, passed in the launching intent under the "offersbtrmrk" extra, in a
 * custom dialog over the activity_sppedoffer layout. The dialog's cancel button opens the main
 * navigation screen. The base activity's menu callback and the broadband fragment callback are
 * implemented as no-ops.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.bsnl.portal.abhi.BSNLActivity;
import in.bsnl.portal.fragments.BroadBandFragmentcmplnt;

public class LlSppedOffer extends BSNLActivity implements  BroadBandFragmentcmplnt.OnFragmentInteractionListener{

    String offersbtrmrk;
    String expirePhoneno;
    Intent intent;
    String banner_flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sppedoffer);



        intent = getIntent();


        try {

            // A missing extra gives null, so the contentEquals call below throws and the empty
            // catch swallows it. No dialog appears and the bare layout stays on screen. An empty
            // remark also shows no dialog.
            offersbtrmrk = intent.getStringExtra("offersbtrmrk");
            System.out.println("DAsdAd"+ offersbtrmrk);


            if(!offersbtrmrk.contentEquals("")) {
                // Show the offer remark in a dialog
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with a null parent because the builder's setView supplies the dialog's
                // own container.
                final View dialogView = inflater.inflate(R.layout.forgetpswrd_alertdialog_lloffer, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = dialogBuilder.create();



                final TextView ottbndlecnsnt = (TextView) dialogView.findViewById(R.id.ottbndlecnsnt);

                final Button button_cancel_dialog = (Button) dialogView.findViewById(R.id.button_cancel_dialog);


                alertDialog.show();
                ottbndlecnsnt.setText (offersbtrmrk);

                button_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Opens the main screen before dismissing the dialog. This activity is not
                        // finished here.
                        Intent intent = new Intent(getApplicationContext(), NavigationDrawerMainActivity.class);
                        startActivity(intent);


                        alertDialog.dismiss();
                    }
                });


            }
        }catch (Exception e)
        {

        }
    }


    @Override
    public void handleMenuOption(int position) {

    }


    @Override
    public void onBroadBandFragmentInteraction(String Data) {

    }
}
