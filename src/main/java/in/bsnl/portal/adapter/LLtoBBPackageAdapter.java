/*
 * Binds a list of PLAN objects to ftth_package_row_item rows, hiding each part of a row whose
 * value is missing, and passes the chosen plan to a listener. When a row's select button is
 * pressed, the holder looks up the plan at its current adapter position, writes the landline
 * number given to the constructor into it, and hands that same object to
 * FTTHPackageAdapterListener. The caller therefore receives an element of the shared list, changed
 * in place.
 */
package in.bsnl.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.model.PLAN;

import java.util.List;

/**
 * Lists the FTTH plans offered for a landline conversion, in the rows of FTTHPackageAdapter. The
 * select button stamps the landline number on the plan and reports it to the listener.
 */
public class LLtoBBPackageAdapter extends RecyclerView.Adapter<LLtoBBPackageAdapter.MyViewHolder> {

    private Context context;
    private FTTHPackageAdapterListener listener;
    private List<PLAN> servicePackageList;
    private String phoneNo, rmn, zoneCode, userId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_parent;
        public LinearLayout ll_LOCAL_STD;
        public LinearLayout ll_BB_SPEED;
        public TextView txt_planName, txt_planamount;
        public TextView txt_LOCAL_STD;
        public TextView txt_BB_SPEED;
        Button sel_btn;

        public MyViewHolder(View view) {
            super(view);
            ll_parent = view.findViewById(R.id.ll_parent);
            txt_planName = view.findViewById(R.id.txt_planName);
            txt_planamount = view.findViewById(R.id.txt_planamount);
            txt_BB_SPEED = view.findViewById(R.id.txt_BB_SPEED);
            ll_LOCAL_STD = view.findViewById(R.id.ll_LOCAL_STD);
            ll_BB_SPEED = view.findViewById(R.id.ll_BB_SPEED);
            txt_LOCAL_STD = view.findViewById(R.id.txt_LOCAL_STD);
            sel_btn = view.findViewById(R.id.sel_btn);
            sel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so the
                    // plan matches the row as the adapter currently sees it even after items
                    // shift.
                    PLAN plan = servicePackageList.get(getAdapterPosition());
                    // Mutates the list element itself, so the number stays on that plan for every
                    // later reader of the list.
                    plan.setPhoneNoftth(phoneNo);
                    listener.onFTTHPackageSelected(plan);
                }
            });
        }
    }

    public LLtoBBPackageAdapter(Context context, List<PLAN> servicePackageList, String phoneNo, String rmn,
                                String zoneCode, String userId, FTTHPackageAdapterListener listener) {
        this.context = context;
        this.servicePackageList = servicePackageList;
        this.phoneNo = phoneNo;
        this.rmn = rmn;
        this.zoneCode = zoneCode;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ftth_package_row_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        PLAN servicePackage = servicePackageList.get(position);
        // A row with no plan name, null or empty, collapses as a whole; otherwise name X and
        // service type Y are shown as "X(Y)".
        if (servicePackage.getPLANNAME() != null && !servicePackage.getPLANNAME().isEmpty()) {
            holder.txt_planName.setText(servicePackage.getPLANNAME() + "(" + servicePackage.getSERVICETYPE() + ")");
        } else {
            holder.ll_parent.setVisibility(View.GONE);
        }
        // A rent of 499 is shown as "Rs.499(Per Month)"; a null or empty rent hides only the
        // amount view.
        if (servicePackage.getBBMONTHLYRENT() != null && !servicePackage.getBBMONTHLYRENT().isEmpty()) {
            holder.txt_planamount.setText("Rs." + servicePackage.getBBMONTHLYRENT() + "(Per Month)");
        } else {
            holder.txt_planamount.setVisibility(View.GONE);
        }
        // Unlike the two checks above, only an empty, non-null value hides the block; a null value
        // goes to the else branch and is passed to setText. The speed check below works the same
        // way.
        if (servicePackage.getLOCALSTD() != null && servicePackage.getLOCALSTD().isEmpty()) {
            holder.ll_LOCAL_STD.setVisibility(View.GONE);
        } else {
            holder.txt_LOCAL_STD.setText(servicePackage.getLOCALSTD());
        }
        if (servicePackage.getBBSPEEDDUP() != null && servicePackage.getBBSPEEDDUP().isEmpty()) {
            holder.ll_BB_SPEED.setVisibility(View.GONE);
        } else {
            holder.txt_BB_SPEED.setText(servicePackage.getBBSPEEDDUP());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return servicePackageList != null ? servicePackageList.size() : 0;
    }

    public interface FTTHPackageAdapterListener {
        void onFTTHPackageSelected(PLAN servicePackage);
    }
}
