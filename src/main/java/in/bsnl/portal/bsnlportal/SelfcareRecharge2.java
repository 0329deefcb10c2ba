/*
 * Shows a feedback form for a resolved complaint, where each of five rows of three thumb buttons
 * (happy, neutral, sad) stores "5", "3" or "1" in one of the fields Rating to Rating4 and swaps
 * the row's icons so only the chosen thumb is highlighted. Intent extras fill the header texts and
 * supply the user id and docket number. The submit button requires remarks whenever any row holds
 * "1", then submitFeedback sends all five ratings and the remarks through RestProcessor behind a
 * progress dialog. On a successful reply it shows the server's REMARKS text and opens
 * NavigationDrawerMainActivity.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hsalf.smilerating.SmileRating;

import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.rest.RestProcessor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfcareRecharge2 extends AppCompatActivity {

    private ArrayList<ListItems> moviesList = null;

    String billno=null;
    String notification1,status,remarks,remarks1;
    /**
     * Rating for the first row; it starts as "" and stays so until a thumb in that row is tapped,
     * so an untouched row is submitted as an empty string. The submit check calls equals on it, so
     * it must never be set to null.
     */
    public String Rating="";
    public String levelf;
    /**
     * Rating1 to Rating4 hold rows two to five, with the same "" default and the same "5", "3" and
     * "1" values as Rating.
     */
    public String Rating1="";
    public String levelf1;
    public String Rating2="";
    public String levelf2;
    public String Rating3="";
    public String levelf3;
    public String Rating4="";
    public String levelf4;
  Intent intent;
    private SmileRating mSmileRating;
    public Context context;
    private static final String TAG = "SelfcareRecharge1";
    String userid;
    String urlf;
    EditText editremarks;
    String docketno;
    private static int selected_item;
    public String text;

    private SmileRating ratingViewt;
    private SmileRating ratingViewta;
    private SmileRating ratingViewta5;
    private SmileRating ratingViewtv;
    String notification2;
    String notification3;
    String notification4;
    String notification5;
    public String HappyRating=null;
    public String AvrgRating=null;
    public String SadRating=null;
    public String Level1=null;
    EditText editName ;
    boolean check = false;
    boolean myButtonIsClicked1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout, because each lookup result is used
        // directly and a missing view would fail on its first method call.
        setContentView(R.layout.activity_notificationfdbk2);
        context = this;

        Button button = (Button) findViewById(R.id.btn_feedback);
         editremarks = (EditText) findViewById(R.id.editText1);
        TextView mTextview11 = (TextView) findViewById(R.id.ratingView1a);
        TextView mTextview15 = (TextView) findViewById(R.id.textViewVoice);
        TextView mTextview11a = (TextView) findViewById(R.id.ratingView1a1);
        TextView mTextview12a = (TextView) findViewById(R.id.ratingView1a2);
        TextView mTextview13a = (TextView) findViewById(R.id.ratingView1a3);

         // Buttons are laid out as a grid: the first digit gives the thumb (1 happy, 2 neutral, 3
         // sad) and the second digit gives the row (none for row one, then 1 to 4), for example
         // mButton31 is the sad thumb of row two.
         final ImageButton mButton1 = (ImageButton) findViewById(R.id.ratingView);
        final ImageButton mButton2 = (ImageButton) findViewById(R.id.ratingView1);
        final ImageButton mButton3 = (ImageButton) findViewById(R.id.ratingView2);
        final ImageButton mButton11 = (ImageButton) findViewById(R.id.ratingViews1);
        final ImageButton mButton21 = (ImageButton) findViewById(R.id.ratingView1s1);
        final ImageButton mButton31 = (ImageButton) findViewById(R.id.ratingView2s1);
        final ImageButton mButton12 = (ImageButton) findViewById(R.id.ratingViews2);
        final ImageButton mButton22 = (ImageButton) findViewById(R.id.ratingView1s2);
        final ImageButton mButton32= (ImageButton) findViewById(R.id.ratingView2s2);
        final ImageButton mButton13 = (ImageButton) findViewById(R.id.ratingViews3);
        final ImageButton mButton23 = (ImageButton) findViewById(R.id.ratingView1s3);
        final ImageButton mButton33 = (ImageButton) findViewById(R.id.ratingView2s3);
        final ImageButton mButton14 = (ImageButton) findViewById(R.id.ratingViews4);
        final ImageButton mButton24 = (ImageButton) findViewById(R.id.ratingView1s4);
        final ImageButton mButton34 = (ImageButton) findViewById(R.id.ratingView2s4);


        // Each listener resets all three icons of its row, not only its own, which makes the row
        // behave like a radio group in which the last tap wins. The id check always passes,
        // because the listener is attached to this one button.
        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView) {
                    mButton1.setImageResource(R.drawable.thumbshapygrn);
                    mButton2.setImageResource(R.drawable.thumbntrl);
                    mButton3.setImageResource(R.drawable.thumbsad);
                    // A happy thumb stores "5", a neutral one "3" and a sad one "1". Only "1"
                    // triggers the remarks rule on submit.
                    Rating = "5";
                    System.out.println("happtgreen" + Rating);
                }
            }
        });


        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView1) {
                    mButton2.setImageResource(R.drawable.thumbsntrlyllw);
                    mButton1.setImageResource(R.drawable.thumbhppy);
                    mButton3.setImageResource(R.drawable.thumbsad);
                    Rating="3";
                    System.out.println("avearag rating"+Rating);
                }
            }
        });

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView2) {
                    mButton2.setImageResource(R.drawable.thumbntrl);
                    mButton1.setImageResource(R.drawable.thumbhppy);
                    mButton3.setImageResource(R.drawable.thumbsadrd);
                    Rating="1";
                    System.out.println("sad2232"+Rating);
                }
            }
        });

        // Row two writes Rating1; its log line prints the row-one field Rating.
        mButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingViews1) {
                    mButton11.setImageResource(R.drawable.thumbshapygrn);
                    mButton21.setImageResource(R.drawable.thumbntrl);
                    mButton31.setImageResource(R.drawable.thumbsad);
                    Rating1 = "5";
                    System.out.println("happtgreen" + Rating);
                }
            }
        });
        mButton21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView1s1) {
                    mButton21.setImageResource(R.drawable.thumbsntrlyllw);
                    mButton11.setImageResource(R.drawable.thumbhppy);
                    mButton31.setImageResource(R.drawable.thumbsad);
                    Rating1="3";
                    System.out.println("avearag rating"+Rating);

                }
            }
        });

        mButton31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView2s1) {
                    mButton21.setImageResource(R.drawable.thumbntrl);
                    mButton11.setImageResource(R.drawable.thumbhppy);
                    mButton31.setImageResource(R.drawable.thumbsadrd);
                    Rating1="1";
                    System.out.println("sad2232"+Rating);

                }
            }
        });

        // Row three writes Rating2.
        mButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingViews2) {
                    mButton12.setImageResource(R.drawable.thumbshapygrn);
                    mButton22.setImageResource(R.drawable.thumbntrl);
                    mButton32.setImageResource(R.drawable.thumbsad);
                    Rating2 = "5";
                    System.out.println("happtgreen" + Rating);
                }
            }
        });



        mButton22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView1s2) {
                    mButton22.setImageResource(R.drawable.thumbsntrlyllw);
                    mButton12.setImageResource(R.drawable.thumbhppy);
                    mButton32.setImageResource(R.drawable.thumbsad);
                    Rating2 = "3";
                    System.out.println("avearag rating" + Rating);
                }
            }
        });

        mButton32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView2s2) {
                    mButton22.setImageResource(R.drawable.thumbntrl);
                    mButton12.setImageResource(R.drawable.thumbhppy);
                    mButton32.setImageResource(R.drawable.thumbsadrd);
                    Rating2 = "1";
                    System.out.println("sad2232" + Rating);
                }
            }
        });

        // Row four writes Rating3.
        mButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingViews3) {
                    mButton13.setImageResource(R.drawable.thumbshapygrn);
                    mButton23.setImageResource(R.drawable.thumbntrl);
                    mButton33.setImageResource(R.drawable.thumbsad);
                    Rating3 = "5";
                    System.out.println("happtgreen" + Rating);
                }
            }
        });



        mButton23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView1s3) {
                    mButton23.setImageResource(R.drawable.thumbsntrlyllw);
                    mButton13.setImageResource(R.drawable.thumbhppy);
                    mButton33.setImageResource(R.drawable.thumbsad);
                    Rating3 = "3";
                    System.out.println("avearag rating" + Rating);
                }
            }
        });

        mButton33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView2s3) {
                    mButton23.setImageResource(R.drawable.thumbntrl);
                    mButton13.setImageResource(R.drawable.thumbhppy);
                    mButton33.setImageResource(R.drawable.thumbsadrd);
                    Rating3 = "1";
                    System.out.println("sad2232" + Rating);
                }
            }
        });

        // Row five writes Rating4.
        mButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingViews4) {
                    mButton14.setImageResource(R.drawable.thumbshapygrn);
                    mButton24.setImageResource(R.drawable.thumbntrl);
                    mButton34.setImageResource(R.drawable.thumbsad);
                    Rating4 = "5";
                    System.out.println("happtgreen" + Rating);
                }
            }
        });

        mButton24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView1s4) {
                    mButton24.setImageResource(R.drawable.thumbsntrlyllw);
                    mButton14.setImageResource(R.drawable.thumbhppy);
                    mButton34.setImageResource(R.drawable.thumbsad);
                    Rating4 = "3";
                    System.out.println("avearag rating" + Rating);
                }
            }
        });
        mButton34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ratingView2s4) {
                    mButton24.setImageResource(R.drawable.thumbntrl);
                    mButton14.setImageResource(R.drawable.thumbhppy);
                    mButton34.setImageResource(R.drawable.thumbsadrd);
                    Rating4 = "1";
                    System.out.println("sad2232" + Rating);
                }
            }
        });





        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.dlg_wait_msg1));
        mToolbar.setTitleTextColor(getColor(R.color.white));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation only closes the screen; nothing is submitted and the chosen ratings are
        // lost.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without extras, notification2 to notification5, userid and docketno stay null, and those
        // nulls are later passed unchanged to submitFeedback.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
           notification2 = extras.getString("NotificationMessage2");

           notification3 = extras.getString("NotificationMessage3");
           notification4 = extras.getString("NotificationMessage4");
            notification5= extras.getString("NotificationMessage5");
            // The user id and the docket number arrive under the keys NotificationMessage6 and
            // NotificationMessage7, not under their own names.
            userid=extras.getString("NotificationMessage6");
            docketno=extras.getString("NotificationMessage7");

            // A literal "0" is put before notification2, so a value of 221234 reads as 0221234 in
            // the sentence.
            mTextview11.setText("Your complaint for 0" + notification2 + " was resolved by our customer support team and we would like to hear about your experience.");
            mTextview11a.setText(notification3);
            // notification5 goes to the second text view and notification4 to the third, which is
            // not the order in which they were read.
            mTextview12a.setText(notification5);
            mTextview13a.setText(notification4);
            System.out.println("notification1" +notification1);
            System.out.println("notification2" +notification2);
            System.out.println("notification3" +notification3);
            System.out.println("notification4" +notification4);
            System.out.println("notification5" +notification5);
        }
        // The endpoint is set once here and is handed to submitFeedback as its url argument on
        // every click.
        urlf="https://portal.telecom.example/myApp/rest/updatefeedback/";
        button.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {

               // Remarks are read when the button is clicked, so they reflect what is typed at
               // submit time.
               String writeremarks=editremarks.getText().toString();
               System.out.println("writeremarksert"+writeremarks);

               // Trace of the check below: ratings "5", "3", "", "5", "1" with empty remarks fail
               // the first clause because Rating4 is "1" and also fail the second, so the toast
               // branch runs. Unrated rows ("") never trigger the rule, and remarks made only of
               // spaces count as written because the comparison is exact.
               System.out.println("fianalratng369" + Rating+Rating1+Rating2+Rating3+Rating4);
               // remarks are required as soon as any rating is the sad one
               if((!Rating.equals("1")&& !Rating1.equals("1")&& !Rating2.equals("1")&& !Rating3.equals("1")&& !Rating4.equals("1"))||(!writeremarks.equals(""))){

                  System.out.println("ttryyrryry"+writeremarks);
                   try{
                       // Any exception thrown while starting the request is caught and dropped
                       // here, so in that case the user gets no message at all.
                       submitFeedback(notification2,urlf,Rating,Rating1,Rating2,Rating3,Rating4,userid,docketno, writeremarks);
                   }catch(Exception e){}}
                else {

                    System.out.println("checkifconditon"+writeremarks);

                   // The form stays open with its ratings kept, so the user can type remarks and
                   // submit again.
                   Toast.makeText(getApplicationContext(), "Please Write Your Remarks",Toast.LENGTH_SHORT).show();}


    }
        });


    }



    /**
     * The parameters share names with fields such as notification2, userid, docketno and levelf,
     * so inside this method those names refer to the arguments. The fields levelf to levelf4 and
     * remarks are never written.
     */
    private void submitFeedback(String notification2, String url, String levelf, String levelf1, String levelf2, String levelf3, String levelf4,String userid, String docketno,String remarks) {

        System.out.println("fianalratng369" + levelf+levelf1+levelf2+levelf3+levelf4);

        // Without a network no request is made and only a toast is shown.
        if (Singleton.hasNetwork()) {
            // The progress dialog opens before the request starts and is cancelled first thing in
            // the callback on both the success and the failure path.
            CommonUtility.showProgressDialog(context, getString(R.string.dlg_wait_msg));

            RestProcessor restProcessor = new RestProcessor();
                // Arguments are passed by position: the phone text, url, the five ratings in row
                // order, the user id, the docket number, then the remarks.
                restProcessor.restProcfdbk(notification2, url,levelf,levelf1,levelf2,levelf3,levelf4,userid,docketno,remarks, new RestProcessor.Callback(){

                    @Override
                    public void OnCallbackResponse(Boolean success, JSONObject object) {
                        CommonUtility.cancelProgressDailog(context);
                        // A reply counts as a success only when the flag is true and a JSON object
                        // came back. Anything else gets the generic server-not-responding message.
                        if (success && object != null) {
                            try {
                                // If STATUS or REMARKS is missing, getString throws JSONException,
                                // so the toast and the navigation are skipped and the user stays
                                // on this screen with only a stack trace logged.
                                status = object.getString("STATUS");
                                remarks1 = object.getString("REMARKS");
                                System.out.println("remarks123" +remarks1);
                                Toast.makeText(getApplicationContext(),remarks1, Toast.LENGTH_SHORT).show();
                                // finish is not called, so this form stays on the back stack under
                                // the main screen.
                                Intent intent=new Intent(getApplicationContext(),NavigationDrawerMainActivity.class);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.server_not_responding_text), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        } else
            Toast.makeText(context, "No Internet!", Toast.LENGTH_LONG).show();
    }



    /**
     * Builds a dialog from the alertdialog_notificationa layout whose button passes the typed text
     * to sendDialogDataToActivity. The handler is attached before create so that it is in place
     * once the dialog is shown.
     */
    public void alertDialog_bbUserId(){
        AlertDialog.Builder bb_userId_builder = new AlertDialog.Builder(this);
        bb_userId_builder.setTitle("Write Your Feedback Here");
        View view = getLayoutInflater().inflate(R.layout.alertdialog_notificationa, null);
        bb_userId_builder.setView(view);

        final Button button_cancel_dialog = view.findViewById(R.id.button_cancel_dialog);
        final EditText et_bbuserid = view.findViewById(R.id.et_bbuserid11);

        button_cancel_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendDialogDataToActivity(et_bbuserid.getText().toString());
            }
        });

        final AlertDialog alert = bb_userId_builder.create();
        alert.show();
    }

    /**
     * Shows the dialog's text as a short toast using the application context.
     */
    private void sendDialogDataToActivity(String data){
        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
    }



}
