/*
 * Binds a list of OTT bundle rows to a RecyclerView. Rows with status "N" show their service name
 * and a yes/no radio pair, and all other rows are collapsed. A tap on either radio button records
 * that row's choice in adapter fields kept per row index (rdiochkyes to rdiochkyes5, trsn_yes to
 * trsn_yes5, trsn_no to trsn_no5). It also sets poscheck and the static selchk and selected_item,
 * then hands the whole accumulated state to OnVoucherSelectedListener. Because this state lives in
 * the adapter rather than in the holders, choices on different rows build up across clicks, and
 * every callback carries all six rows' current values. Only list positions 0 to 5 are recorded.
 */
package in.bsnl.portal.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;

public class MoviesAdapter_ottbndleact extends RecyclerView.Adapter<MoviesAdapter_ottbndleact.MyViewHolder> {
    /**
     * Static, so the value is shared by every instance of this adapter and survives it. A new
     * adapter resets it in its constructor.
     */
    public static int selected_item;
    /**
     * Static like selected_item and reset to 0 by the constructor. The click handlers set it only
     * when the clicked row has status "N" and index 0 to 5, so it can differ from selected_item.
     */
    public static int selchk;
    String additionalInfo,circle,circleCode,topupOrRecharge, voucherName,prepaidno,denomValue,contactno,
            emailid,zonecodenew,sheemaroo,version1,poscheck,Selected_denom, Selected_denom1;
    /**
     * Per-row choice flags: rdiochkyes holds row 0 and rdiochkyes1 to rdiochkyes5 hold rows 1 to
     * 5. Each stays "" until its row is clicked, then becomes "YES" or "NO".
     */
    String rdiochkno="",rdiochkyes="",rdiochkno1="",rdiochkyes1="",rdiochkyes2="",rdiochkyes3="",rdiochkyes4="",rdiochkyes5="";
    /**
     * Transaction ids of rows answered no, indexed like the flags. The yes handler never writes
     * these, so an id recorded here stays after a later yes on the same row.
     */
    String trsn_no="",trsn_no1="",trsn_no2="",trsn_no3="",trsn_no4="",trsn_no5="";
    /**
     * Transaction ids of rows answered yes: row 0 in trsn_yes and rows 1 to 5 in the numbered
     * fields. An empty string means no yes is currently recorded for that row.
     */
    String trsn_yes="",trsn_yes1="",trsn_yes2="",trsn_yes3="",trsn_yes4="",trsn_yes5="";
    private Context context;
    Button actno1;
    LinearLayout colurchange;
    Button moredtls;
    int num=0,version;
    /**
     * Row item of the most recent click, looked up from moviesList by both handlers and read right
     * away for its status and transaction id.
     */
    ListItems movie;
    private int customlistlayout;
    private TextView tvCircleOne;
    private ArrayList<OffersItemMaster> offersList;
    protected String mErrorMessageTemplate;
    private View mContentView;
    private View mLoadingView;
    private TextView tvDemo;
    private String voucherCategory = null;
    private Inflater inflater;
    public static AlertDialog.Builder alert;
    ListView mCircleList;
    private ViewGroup parent;
    SharedPreferences preferences;
    ArrayList<String> new_food2;
    public static AlertDialog circleAlertDialog;
    JSONArray circlesJsonArray;
    ArrayList<String> circlesArray = null;
    String actyes_test="tester";
    int selectedPosition = -1;
    int selectedId;
    /**
     * Held by reference, so rows the caller changes show up both in getItemCount and in the
     * handlers' lookups by position.
     */
    private ArrayList<ListItems> moviesList;

    // Receives the yes/no choices and transaction ids collected from the bundle rows
    public interface OnVoucherSelectedListener {
        void rechargeDetailsDisplay(String trsn_no_nos,String trsn_no_nos1,String trsn_no_nos2,String trsn_no_nos3,String trsn_no_nos4,String trsn_no_nos5,
                                    String telcono,

                                    String trsn_no_yess,
                                    String trsn_no_yess1,
                                    String trsn_no_yess2,
                                    String trsn_no_yess3,
                                    String trsn_no_yess4,
                                    String trsn_no_yess5,
                                    String rdiochkyes, String poscheck, int selchk, String rdiochkyes1, String rdiochkyes2,
                                    String rdiochkyes3, String rdiochkyes4, String rdiochkyes5);
    }

    private OnVoucherSelectedListener listener;
    /**
     * Resets selchk along with selected_item. A null moviesLists throws NullPointerException from
     * the toString call before any field is stored.
     */
    public MoviesAdapter_ottbndleact(ArrayList<ListItems> moviesLists, OnVoucherSelectedListener listeners) {
        System.out.println("moviesListrtt" + moviesLists.toString());

        this.moviesList = moviesLists;
        this.listener = listeners;
        selected_item = 0;
        selchk = 0;

    }

    private void testMethod(String paymenttsssgggtey, String setg, String abcf) {
        System.out.println("abcf" + abcf);
        System.out.println("setg" + setg);
        System.out.println("setgtey"+paymenttsssgggtey);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customlistview_offers_ottbndleact, parent, false);
        context=parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Bind sets only text and visibility and leaves the radio group alone, so a recycled
        // holder still shows whatever was checked on the row it displayed last.
        ListItems accData = moviesList.get(position);

         System.out.println("getOttplannameadaa" + accData.getOttplanname());
        System.out.println("getOttserviceewrnewrhj" + accData.getOttservice());

        System.out.println("geTYYtOttbndleactvated" + accData.getOttbndleactvated("Y"));

        System.out.println("getOttbndletransid437647" + accData.getOttbndletransid());

        holder.buttonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        System.out.println("publicchek" + contactno);
        // Rows are filled only for status "N"; other rows are cleared. Any exception here,
        // including a null status, is swallowed, leaving the row as inflated or as last bound.
        try{
            if(accData.getOttbndleactvated().contentEquals("N")){
                holder.servicename1.setText(accData.getOttservice());
                holder.packs1.setVisibility(View.VISIBLE);
            } else {
                holder.servicename1.setText("");
                holder.packs1.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }

    }



    @Override
    public int getItemCount() {
        // Counts every row, including rows that bind collapses, so adapter positions equal list
        // indices and match the 0 to 5 indices the click handlers test.
        return moviesList.size();
    }

    /**
     * Expects both mContentView and mLoadingView to be set. With either one null, setVisibility
     * throws NullPointerException.
     */
    public void showContentOrLoadingIndicator(boolean contentLoaded) {
        View contentView = contentLoaded ? mContentView : mLoadingView;
        View loadingView = contentLoaded ? mLoadingView : mContentView;

        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Inner (non-static) class, so its click handlers write the enclosing adapter's fields
     * directly. All holders therefore share one set of choice state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView servicename1;
        LinearLayout packs1;
        ListItems accData;
        public Button moredtls;
        public Button button1_submit_dialog1;
        RadioButton selectedRadioButton;
        String actstatus,actno_test;
        Button buttonSubmit;
        ImageView ottimg1;

   private RadioGroup radioGrp;
        RadioGroup radioGroup;
        /**
         * This actno1 is the holder's RadioButton and hides the adapter's Button field of the same
         * name inside this class. The holder's moredtls likewise hides the adapter's field.
         */
        RadioButton testradio1,actyes1,actno1;
        public MyViewHolder(View view) {
            super(view);

            servicename1 = (TextView) view.findViewById(R.id.servicename);
            packs1=view.findViewById(R.id.packs);
            buttonSubmit=view.findViewById(R.id.btnSubmit);
            radioGroup=view.findViewById(R.id.radioGrp);
            actyes1=view.findViewById(R.id.actyes);
            actno1=view.findViewById(R.id.actno);
            new ArrayList<>();

            actyes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // find the radiobutton by the checked id
                    selectedRadioButton =  (RadioButton)view.findViewById(radioGroup.getCheckedRadioButtonId());
                    // With no button checked in radioGroup the id is -1, findViewById returns null
                    // and this line throws NullPointerException.
                    actstatus=selectedRadioButton.getText().toString();

                    contactno="910000000000";

                    actyes_test="tester437";

                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has
                    // no current position. moviesList.get(-1) would then throw
                    // IndexOutOfBoundsException.
                    selected_item = getAdapterPosition();
                    movie = moviesList.get(getAdapterPosition());

                    System.out.println("selected_itemewrerr" + selected_item);

                    // Worked example: a yes on row 2 sets rdiochkyes2 = "YES", poscheck = "3yes"
                    // and trsn_yes2 to that row's id. The position tag is row index + 1.
                    if(selected_item==0){
                        // A row whose status is not "N" changes nothing, yet the listener below is
                        // still called with the state as it was.
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            rdiochkyes="YES";
                            selchk=selected_item;
                            poscheck="1yes";
                            trsn_yes =movie.getOttbndletransid();
                            System.out.println("aadadartet"+trsn_yes);
                            System.out.println("aiedfch"+trsn_yes);
                        }
                    }

                    // selchk is set to the clicked row index for rows 0 to 5.
                    if(selected_item==1){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            selchk=selected_item;
                            poscheck="2yes";
                            rdiochkyes1="YES";
                            trsn_yes1 =movie.getOttbndletransid();
                        }
                    }
                    if(selected_item==2){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            selchk=selected_item;
                            poscheck="3yes";
                            rdiochkyes2="YES";
                            trsn_yes2 =movie.getOttbndletransid();
                            System.out.println("adadadadad"+trsn_yes2);
                        }
                    }
                    if(selected_item==3){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            selchk=selected_item;
                            rdiochkyes3="YES";
                            poscheck="4yes";
                            trsn_yes3 =movie.getOttbndletransid();
                            System.out.println("adadadadad"+trsn_yes3);
                        }
                    }
                    if(selected_item==4){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            selchk=selected_item;
                            rdiochkyes4="YES";
                            poscheck="5yes";
                            trsn_yes4 =movie.getOttbndletransid();
                        }
                    }if(selected_item==5){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            selchk=selected_item;
                            rdiochkyes5="YES";
                            poscheck="6yes";
                            trsn_yes5 =movie.getOttbndletransid();
                        }
                    }


                    // Called on every click, including clicks on rows past index 5 or on rows that
                    // are not "N", which re-send the unchanged state. For example, a click on row
                    // 7 sends the previous click's values with selchk unchanged. Arguments go by
                    // position: the six trsn_no ids, then rdiochkno in the telcono slot, the six
                    // trsn_yes ids, rdiochkyes, poscheck, selchk, then rdiochkyes1 to rdiochkyes5.
                    listener.rechargeDetailsDisplay(trsn_no,
                            trsn_no1,
                            trsn_no2,
                            trsn_no3,
                            trsn_no4,
                            trsn_no5,

                            rdiochkno,
                            trsn_yes,
                            trsn_yes1,
                            trsn_yes2,
                            trsn_yes3,
                            trsn_yes4,
                            trsn_yes5,
                            rdiochkyes,
                            poscheck,
                            selchk,
                            rdiochkyes1,
                            rdiochkyes2,
                            rdiochkyes3,
                            rdiochkyes4,
                            rdiochkyes5);


                }
            });
            // Mirrors the yes handler: the same need for a checked button and a valid adapter
            // position, the same 0 to 5 row range and the same "N" status check.
            actno1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // find the radiobutton by the checked id
                    selectedRadioButton =  (RadioButton)view.findViewById(radioGroup.getCheckedRadioButtonId());
                    actstatus=selectedRadioButton.getText().toString();


                    contactno="910000000000";

                    actyes_test="tester437";

                    System.out.println("dfgddd6577"+selected_item);

                    selected_item = getAdapterPosition();
                    movie = moviesList.get(getAdapterPosition());
                    new_food2 = new ArrayList<>();

                    System.out.println("fsfss657657hy433"+selected_item);

                    // A no writes the same rdiochkyesN flag a yes writes, so the last click on a
                    // row wins. A no also clears trsn_yesN for that row.
                    if(selected_item==0){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                            // selchk is set to the clicked row index for rows 0 to 5.
                            selchk=selected_item;
                            rdiochkyes="NO";
                            trsn_yes="";
                            poscheck="1no";
                            // Example for row 0: yes, then no, then yes leaves trsn_yes and
                            // trsn_no both holding the row's id, with rdiochkyes "YES" and
                            // poscheck "1yes".
                            trsn_no =movie.getOttbndletransid();
                            System.out.println("aadadartet"+trsn_no);
                        }
                    }

                    if(selected_item==1){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                        selchk=selected_item;
                        poscheck="2no";
                        rdiochkyes1="NO";
                        trsn_yes1="";
                        trsn_no1 =movie.getOttbndletransid();
                            System.out.println("adadadadad"+trsn_no1);
                        }
                    }
                    if(selected_item==2){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                        selchk=selected_item;
                        rdiochkyes2="NO";
                        trsn_yes2="";
                        poscheck="3no";
                        trsn_no2 =movie.getOttbndletransid();
                            System.out.println("adadadadad"+trsn_no2);
                        }
                    }
                    // For rows 3 to 5 the position tag gets the "no" suffix, as for rows 0 to 2.
                    if(selected_item==3){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                        selchk=selected_item;
                        rdiochkyes3="NO";
                        trsn_yes3="";
                        poscheck="4no";
                        trsn_no3 =movie.getOttbndletransid();
                        }
                    }
                    if(selected_item==4){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                        selchk=selected_item;
                        rdiochkyes4="NO";
                        trsn_yes4="";
                        poscheck="5no";
                        trsn_no4 =movie.getOttbndletransid();
                        }
                    }if(selected_item==5){
                        if(movie.getOttbndleactvated().contentEquals("N")){
                        selchk=selected_item;
                        rdiochkyes5="NO";
                        trsn_yes5="";
                        poscheck="6no";
                        trsn_no5 =movie.getOttbndletransid();
                        }
                    }




                    // Same callback and argument order as the yes handler. The listener can tell
                    // the two apart by poscheck's "yes"/"no" suffix and the YES/NO flags.
                    listener.rechargeDetailsDisplay(trsn_no,
                            trsn_no1,
                            trsn_no2,
                            trsn_no3,
                            trsn_no4,
                            trsn_no5,

                            rdiochkno,
                            trsn_yes,
                            trsn_yes1,
                            trsn_yes2,
                            trsn_yes3,
                            trsn_yes4,
                            trsn_yes5,
                            rdiochkyes,
                            poscheck,
                            selchk,
                            rdiochkyes1,
                            rdiochkyes2,
                            rdiochkyes3,
                            rdiochkyes4,
                            rdiochkyes5);


                }
            });


            // Runs while the holder is built, before any click on it, so new_food2 is null here
            // unless a no-click on an earlier holder already assigned it.
            System.out.println("sadadadad"+new_food2);



        }

    }




}
