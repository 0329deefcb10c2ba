/*
 * Feeds a list of AndroidVersion3 records into a RecyclerView, one list_card3 card per record.
 * onCreateViewHolder inflates a card, and the ViewHolder constructor caches its text views.
 * onBindViewHolder then copies the record's values into those views and calls bindHeaders.
 * bindHeaders looks up the card's header rows and restores them through resetRows to the
 * visibility they had when first seen. It then shows groups of three rows wherever getPtpid() or
 * getPtpid1() equals one of the record's name values. Each holder keeps its own initialVisibility
 * map across binds, so a recycled card does not keep rows shown for an earlier record.
 */
package in.bsnl.portal.bsnlportal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are read by index from the list given to the constructor, so everything a card shows comes
 * from its AndroidVersion3 record at bind time.
 */
public class Data3 extends RecyclerView.Adapter<Data3.ViewHolder> {

    private Activity itemView;
    private ArrayList<AndroidVersion3> android;
    Context context;
    DashboardActivity3 stv = new DashboardActivity3();

    /**
     * context holds the activity passed to this adapter's constructor.
     */
    public Data3(ArrayList<AndroidVersion3> android, DashboardActivity3 contextt) {
        // The list reference is stored, not copied, so later edits by the caller are seen by
        // getItemCount and onBindViewHolder. The RecyclerView learns of those edits only through
        // the adapter's notify methods.
        this.android = android;
        this.context=contextt;
    }

    @Override
    public Data3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card its layout parameters from the
        // RecyclerView. It also leaves attaching to the RecyclerView, which adds and removes item
        // views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_card3, parent, false);

        // One holder is built per inflated card, and RecyclerView then reuses it for many
        // positions. This is why each bind must overwrite every value.
        Data3.ViewHolder viewHolder = new Data3.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Data3.ViewHolder Viewholder, int i) {

        // i is the adapter position RecyclerView asks for, from 0 to getItemCount() - 1, so the
        // lookup stays inside the list while the list and the adapter's notifications agree.
        AndroidVersion3 androidVersion = android.get(i);

        // Every cached text view gets a value on each bind; otherwise a recycled card would keep
        // the text of the record it last showed. Pairings follow the getters, not the view names:
        // startdates1 receives getBalance(), and dbal6, ddesc6 and dptpname6 receive getBal6(),
        // getDesc6() and getPtpname6().
        Viewholder.startdates.setText(androidVersion.getStartdates());
        Viewholder.enddates.setText(androidVersion.getEnddates());
        Viewholder.startdatestv.setText(androidVersion.getStartdatestv());
        Viewholder.enddatestv.setText(androidVersion.getEnddatestv());
        Viewholder.startdates1.setText(androidVersion.getBalance());
        Viewholder.statuss1.setText(androidVersion.getStatuss1());
        Viewholder.vbalance.setText(androidVersion.getVbalance());
        Viewholder.ptpid1.setText(androidVersion.getPtpid1());
        Viewholder.ptpid.setText(androidVersion.getPtpid());
        Viewholder.ptpname.setText(androidVersion.getPtpname());
        Viewholder.vdesc.setText(androidVersion.getVdesc());
        Viewholder.sbal.setText(androidVersion.getSbal());
        Viewholder.sdesc.setText(androidVersion.getSdesc());
        Viewholder.dbal.setText(androidVersion.getDbal());
        Viewholder.dbal6.setText(androidVersion.getBal6());
        Viewholder.ddesc.setText(androidVersion.getDdesc());
        Viewholder.ddesc6.setText(androidVersion.getDesc6());
        Viewholder.vptpname.setText(androidVersion.getVptpname());
        Viewholder.sptpname.setText(androidVersion.getSptpname());
        Viewholder.dptpname.setText(androidVersion.getDptpname());
        Viewholder.dptpname6.setText(androidVersion.getPtpname6());
        Viewholder.ptpname1d.setText(androidVersion.getPtpname1d());
        Viewholder.balance1d.setText(androidVersion.getBalance1d());
        Viewholder.desc1d.setText(androidVersion.getDesc1d());
        // The type getters are numbered differently from the views. vtype, stype, dtype and dtype6
        // take getType(), getType1(), getType2() and getType6(), while vtype1, stype1 and dtype1
        // take getType3(), getType4() and getType5().
        Viewholder.vtype.setText(androidVersion.getType());
        Viewholder.stype.setText(androidVersion.getType1());
        Viewholder.dtype.setText(androidVersion.getType2());
        Viewholder.dtype6.setText(androidVersion.getType6());
        Viewholder.vtype1.setText(androidVersion.getType3());
        Viewholder.stype1.setText(androidVersion.getType4());
        Viewholder.dtype1.setText(androidVersion.getType5());
        Viewholder.ptpname2d.setText(androidVersion.getPtpname2d());
        Viewholder.balance2d.setText(androidVersion.getBalance2d());
        Viewholder.desc2d.setText(androidVersion.getDesc2d());
        // bindHeaders reads the record directly, not the text views, so its place after the
        // setText calls does not change what it shows.
        Viewholder.bindHeaders(androidVersion);
    }

    @Override
    public int getItemCount() {
        // The size is read on every call, so it follows the list's current length.
        return android.size();
    }

    /**
     * Inner, non-static class, so it can read the adapter's list. Text views are looked up once per
     * inflated card and reused across binds; header rows are looked up on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private TextView startdates;
        private TextView startdatestv,enddatestv;
        private TextView enddates;
        private TextView enddatestv1;
        private TextView startdatestv1;
        private TextView startdates1;
        private TextView statuss1;
        private TextView lf121;
        private TextView lf112;
        private TextView lf1112;
        private TextView lf12123;
        private TextView lf12c;
        private TextView lf12cs;
        private TextView lf4S6;
        private TextView lf4S6cc;
        private TextView lf4S16;
        private TextView lf4S6c;
        private TextView lf4S6456;
        private TextView lf4S61;
        private TextView lf12;
        private TextView lf41S6;
        private TextView namee,namee1,namee2;
        private TextView names1;
        private TextView data2;
        private TextView data4;
        private int position;
        private TextView layout_to_hide;
        LinearLayout mHeaderViewSt,mHeaderViewSt1;
        LinearLayout mHeaderViewPln;
        LinearLayout mHeaderViewEd;
        LinearLayout mHeaderViewEstart,mHeaderViewEname,mHeaderViewEid,mHeaderViewEend;
        LinearLayout mHeaderViewEname1,mHeaderViewEid1,mHeaderViewEend1;
        LinearLayout mHeaderViewEname2,mHeaderViewEid2,mHeaderViewEend2;
        LinearLayout mHeaderViewEidd1,mHeaderViewEidd2;
        private TextView vptpname;
        private TextView sptpname,dptpname,dptpname6,ptpname;
        private TextView vbalance;
        private TextView Estartr;
        private TextView Estartr1;
        private TextView Estartr2;
        private TextView Eendr;
        private TextView Eendr1;
        private TextView Eendr2;
        private TextView Eid;
        private TextView Eid1;
        private TextView Eid2;
        private TextView vdesc;
        private TextView sbal;
        private TextView sdesc;
        private TextView dbal;
        private TextView dbal6;
        private TextView ddesc;
        private TextView ddesc6;
        private TextView planname;
        private TextView ptpid;
        private TextView ptpid1;
        private TextView vtype;
        private TextView stype;
        private TextView dtype;
        private TextView dtype6;
        private TextView vtype1;
        private TextView stype1;
        private TextView dtype1;
        private TextView ptpname1d;
        private TextView balance1d;
        private TextView desc1d;
        private TextView ptpname2d;
        private TextView balance2d;
        private TextView desc2d;
        AndroidVersion3 androidVersion = android.get(position);
        public ViewHolder(View view) {
            super(view);

            // Each of these ids must exist in list_card3. A missing id leaves its field null, and
            // the matching setText in onBindViewHolder then throws.
            startdates = (TextView) view.findViewById(R.id.startdates);
            ptpid = (TextView) view.findViewById(R.id.ptpid);
            // ptpid1 is bound to the view with id planname2, and that view later shows
            // getPtpid1().
            ptpid1 = (TextView) view.findViewById(R.id.planname2);
            enddates = (TextView) view.findViewById(R.id.enddates);
            startdatestv = (TextView) view.findViewById(R.id.startdatestv);
            enddatestv = (TextView) view.findViewById(R.id.enddatestv);
            startdates1 = (TextView) view.findViewById(R.id.startdates1);
            statuss1 = (TextView) view.findViewById(R.id.statuss1);
            vbalance = (TextView) view.findViewById(R.id.vbalance);
            vdesc=(TextView) view.findViewById(R.id.vdesc);
            sbal = (TextView) view.findViewById(R.id.sbal);
            sdesc = (TextView) view.findViewById(R.id.sdesc);
            dbal = (TextView) view.findViewById(R.id.dbal);
            dbal6 = (TextView) view.findViewById(R.id.dbal6);
            ddesc = (TextView) view.findViewById(R.id.ddesc);
            ddesc6 = (TextView) view.findViewById(R.id.ddesc6);
            ptpname= (TextView) view.findViewById(R.id.ptpname);
            vptpname= (TextView) view.findViewById(R.id.vptpname);
            sptpname= (TextView) view.findViewById(R.id.sptpname);
            dptpname= (TextView) view.findViewById(R.id.dptpname);
            dptpname6= (TextView) view.findViewById(R.id.dptpname6);
            vtype= (TextView) view.findViewById(R.id.vtype);
            stype= (TextView) view.findViewById(R.id.stype);
            dtype= (TextView) view.findViewById(R.id.dtype);
            dtype6= (TextView) view.findViewById(R.id.dtype6);
            vtype1= (TextView) view.findViewById(R.id.vtype1);
            stype1= (TextView) view.findViewById(R.id.stype1);
            dtype1= (TextView) view.findViewById(R.id.dtype1);
            ptpname1d=(TextView) view.findViewById(R.id.ptpname1d);
            balance1d=(TextView) view.findViewById(R.id.balance1d);
            desc1d=(TextView) view.findViewById(R.id.desc1d);
            ptpname2d=(TextView) view.findViewById(R.id.ptpname2d);
            balance2d=(TextView) view.findViewById(R.id.balance2d);
            desc2d=(TextView) view.findViewById(R.id.desc2d);
        }

        /**
         * Runs once per bind with the record for the bound position. The parameter hides the
         * holder's androidVersion field, so that field plays no part in this method.
         */
        void bindHeaders(AndroidVersion3 androidVersion) {
            // itemView here resolves to the inherited RecyclerView.ViewHolder field, the root of
            // this card, because an inherited member hides the adapter's field of the same name.
            // Every lookup below therefore stays inside this card.
            View view = itemView;

            // Each bind first restores these header rows to their list_card3 state, then the
            // checks below switch a row to VISIBLE only when its match succeeds.
            mHeaderViewSt = (LinearLayout ) view.findViewById(R.id.mHeaderViewSt);
            mHeaderViewSt1 = (LinearLayout ) view.findViewById(R.id.mHeaderViewSt1);
            LinearLayout mHeaderViewP = (LinearLayout ) view.findViewById(R.id.mHeaderView);
            LinearLayout mHeaderViewP1 = (LinearLayout ) view.findViewById(R.id.mHeaderView1);
            LinearLayout mHeaderViewP2 = (LinearLayout ) view.findViewById(R.id.mHeaderView2);
            LinearLayout mHeaderViewP3 = (LinearLayout ) view.findViewById(R.id.mHeaderView3);
            LinearLayout mHeaderViewP4 = (LinearLayout ) view.findViewById(R.id.mHeaderView4);
            LinearLayout mHeaderViewP5 = (LinearLayout ) view.findViewById(R.id.mHeaderView5);
            LinearLayout mHeaderViewP6 = (LinearLayout ) view.findViewById(R.id.mHeaderView6);
            LinearLayout mHeaderViewP7 = (LinearLayout ) view.findViewById(R.id.mHeaderView7);
            LinearLayout mHeaderViewP8 = (LinearLayout ) view.findViewById(R.id.mHeaderView8);
            LinearLayout mHeaderViewP9 = (LinearLayout ) view.findViewById(R.id.mHeaderView9);
            LinearLayout mHeaderViewP10 = (LinearLayout ) view.findViewById(R.id.mHeaderView10);
            LinearLayout mHeaderViewPd1 = (LinearLayout ) view.findViewById(R.id.mHeaderView3);
            LinearLayout mHeaderViewPd2 = (LinearLayout ) view.findViewById(R.id.mHeaderView106);
            LinearLayout mHeaderViewPd3 = (LinearLayout ) view.findViewById(R.id.mHeaderView11);
            LinearLayout mHeaderViewPd4 = (LinearLayout ) view.findViewById(R.id.mHeaderView116);
            LinearLayout mHeaderViewPP4 = (LinearLayout ) view.findViewById(R.id.mHeaderViewV1);
            LinearLayout mHeaderViewPP5 = (LinearLayout ) view.findViewById(R.id.mHeaderViewS1);
            LinearLayout mHeaderViewPP6 = (LinearLayout ) view.findViewById(R.id.mHeaderViewD1);
            LinearLayout mHeaderViewPP7 = (LinearLayout ) view.findViewById(R.id.mHeaderViewV2);
            LinearLayout mHeaderViewPP8 = (LinearLayout ) view.findViewById(R.id.mHeaderViewS2);
            LinearLayout mHeaderViewPP9 = (LinearLayout ) view.findViewById(R.id.mHeaderViewD2);
            LinearLayout mHeaderViewPP10 = (LinearLayout ) view.findViewById(R.id.mHeaderViewD26);
            LinearLayout mHeaderViewPln =   view.findViewById(R.id.mHeaderViewPln);
            LinearLayout mHeaderViewEd  =   view.findViewById(R.id.mHeaderViewEd);
            LinearLayout mHeaderViewSt  =   view.findViewById(R.id.mHeaderViewSt1);
            LinearLayout mHeaderViewEditText1  =   view.findViewById(R.id.mHeaderViewPln1);
            LinearLayout mHeaderViewEditText2  =   view.findViewById(R.id.mHeaderViewEd1);
            LinearLayout mHeaderViewEdt  =   view.findViewById(R.id.mHeaderViewSt);
            LinearLayout mHeaderViewPlnn  =   view.findViewById(R.id.mHeaderViewEd);
            LinearLayout mHeaderViewd  =   view.findViewById(R.id.mHeaderViewPln);
            // resetRows sits outside both try blocks, so every row passed here must be found in
            // the layout; a null row makes getVisibility throw and ends the bind. The 21 rows are
            // exactly the ones the checks below can show.
            resetRows(mHeaderViewP, mHeaderViewP1, mHeaderViewPP4, mHeaderViewP2, mHeaderViewPd1,
                    mHeaderViewPP5, mHeaderViewP4, mHeaderViewP5, mHeaderViewPP6, mHeaderViewP6,
                    mHeaderViewP7, mHeaderViewPP7, mHeaderViewP8, mHeaderViewP9, mHeaderViewPP8,
                    mHeaderViewP10, mHeaderViewPd3, mHeaderViewPP9, mHeaderViewPd2, mHeaderViewPd4,
                    mHeaderViewPP10);
            // String.equals compares getPtpid() with the second value as plain text. A null
            // getPtpid() throws, and the catch ends this block at that check, so the later checks
            // in it do not run.
            try {
                // The checks are independent, and each one shows its own three rows. For example,
                // if getPtpid() equals both getPtpname2d() and getPtpname(), six rows become
                // visible. equals with a null argument returns false, so a null name only skips
                // its own group.
                if (androidVersion.getPtpid().equals(androidVersion.getPtpname2d())) {
                    mHeaderViewP.setVisibility(mHeaderViewP.VISIBLE);
                    mHeaderViewP1.setVisibility(mHeaderViewP1.VISIBLE);
                    mHeaderViewPP4.setVisibility(mHeaderViewPP4.VISIBLE);
                }
                if (androidVersion.getPtpid().equals(androidVersion.getPtpname1d())) {
                    mHeaderViewP2.setVisibility(mHeaderViewP2.VISIBLE);
                    mHeaderViewPd1.setVisibility(mHeaderViewPd1.VISIBLE);
                    mHeaderViewPP5.setVisibility(mHeaderViewPP5.VISIBLE);
                }
                if (androidVersion.getPtpid().equals(androidVersion.getPtpname())) {
                    mHeaderViewP4.setVisibility(mHeaderViewP4.VISIBLE);
                    mHeaderViewP5.setVisibility(mHeaderViewP5.VISIBLE);
                    mHeaderViewPP6.setVisibility(mHeaderViewPP6.VISIBLE);


                }
            }
            catch (Exception e){
                // The exception is logged with its stack trace, and binding goes on to the second
                // block. A failure here therefore does not stop the rows the second block would
                // show.
                Log.w("Data3", "Header row check failed", e);
            }
            // This separate block compares getPtpid1() instead of getPtpid(), so a null getPtpid()
            // above does not affect these four checks. A null getPtpid1() throws at the first
            // check and skips all four.
            try {
                if (androidVersion.getPtpid1().equals(androidVersion.getVptpname())) {

                    mHeaderViewP6.setVisibility(mHeaderViewP6.VISIBLE);
                    mHeaderViewP7.setVisibility(mHeaderViewP7.VISIBLE);
                    mHeaderViewPP7.setVisibility(mHeaderViewPP7.VISIBLE);
                }
                if (androidVersion.getPtpid1().equals(androidVersion.getSptpname())) {
                    mHeaderViewP8.setVisibility(mHeaderViewP8.VISIBLE);
                    mHeaderViewP9.setVisibility(mHeaderViewP9.VISIBLE);
                    mHeaderViewPP8.setVisibility(mHeaderViewPP8.VISIBLE);

                }
                if (androidVersion.getPtpid1().equals(androidVersion.getDptpname())) {
                    mHeaderViewP10.setVisibility(mHeaderViewP10.VISIBLE);
                    mHeaderViewPd3.setVisibility(mHeaderViewPd3.VISIBLE);
                    mHeaderViewPP9.setVisibility(mHeaderViewPP9.VISIBLE);
                }
                // The fourth group matches getPtpname6(), the same value onBindViewHolder shows in
                // dptpname6.
                if (androidVersion.getPtpid1().equals(androidVersion.getPtpname6())) {

                    mHeaderViewPd2.setVisibility(mHeaderViewPd2.VISIBLE);
                    mHeaderViewPd4.setVisibility(mHeaderViewPd4.VISIBLE);
                    mHeaderViewPP10.setVisibility(mHeaderViewPP10.VISIBLE);
                }
            }
            catch (Exception e){
                // Unlike the first block, this log call passes no exception, so only the fixed
                // message reaches the log.
                Log.wtf("DO THIS"," WHEN SAVE() FAILS");
            }

        }

        /**
         * Records each header row's visibility as it was when this holder first saw it, keyed by
         * the row view itself. The card is inflated once per holder, and findViewById returns the
         * same row objects on every bind, so each row gets exactly one entry.
         */
        private final HashMap<View, Integer> initialVisibility = new HashMap<>();

        /**
         * Example: a row inflated as GONE is recorded on the first bind and left as it is. If that
         * record's ptpid matches, the row turns VISIBLE. On the next bind, for a different record,
         * the map yields GONE and the row is hidden again before the checks run.
         */
        private void resetRows(LinearLayout... rows) {
            for (LinearLayout row : rows) {
                Integer initial = initialVisibility.get(row);
                // A missing entry means this holder has not seen the row yet. No check has run on
                // it, so its current state is still the inflated one, and it is stored instead of
                // set.
                if (initial == null) {
                    initialVisibility.put(row, row.getVisibility());
                } else {
                    row.setVisibility(initial);
                }
            }
        }


    }
}
