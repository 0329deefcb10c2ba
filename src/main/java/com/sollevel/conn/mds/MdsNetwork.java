/*
 * Captures a one-time snapshot of the mobile data network from the telephony service: cell ID,
 * country, SIM operator, device and subscriber IDs, network type and roaming flag. The constructor
 * does all the querying and the getters only return the stored values, so a new object is needed
 * to see later changes. Values guarded by a runtime permission are read only when that permission
 * is granted.
 */
package com.sollevel.conn.mds;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumOMNetworkType;
import com.sollevel.permissions.RuntimePermissionHelper;

public class MdsNetwork extends BaseNetwork {

	private String mNetworkTypeStr;
	private String mSubscriberId = "";
	private String mDeviceId = "";
	private String mCellId = "";
	private String mCountryIso, mSimOperator, mSimOperatorName;
	private int mNetworkType;
	private boolean mIsRoaming;

	public MdsNetwork(Context context, String networkTypeStr) {
		super(EnumOMNetworkType.MDS);
		mNetworkTypeStr = networkTypeStr;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// If the telephony service is unavailable, the cell, device and subscriber IDs keep their
		// empty defaults, while country and operator fields stay null, the type stays 0 and
		// roaming stays false.
		if (tm != null) {
			// Without location permission the cell ID stays empty.
			if (RuntimePermissionHelper.getInstance(context).hasLocationPermission()) {
				CellLocation cellLoc = tm.getCellLocation();
				// The checks below use exact class matches, so only GsmCellLocation or
				// CdmaCellLocation themselves fill the cell ID; any other location type leaves it
				// empty.
				if (cellLoc == null) {
					mCellId = "";
				} else if (cellLoc.getClass().equals(GsmCellLocation.class)) {
					mCellId = Integer.toString(((GsmCellLocation) cellLoc).getCid());
				} else if (cellLoc.getClass().equals(CdmaCellLocation.class)) {
					mCellId = Integer.toString(((CdmaCellLocation) cellLoc).getBaseStationId());
				}
			}
			mCountryIso = tm.getNetworkCountryIso();
			if (RuntimePermissionHelper.getInstance(context).hasTelephonyPermission()) {
				mDeviceId = tm.getDeviceId();
				mSubscriberId = tm.getSubscriberId();
			}
			mSimOperator = tm.getSimOperator();
			mSimOperatorName = tm.getSimOperatorName();
			mNetworkType = tm.getNetworkType();
			mIsRoaming = tm.isNetworkRoaming();
		}
	}

	public String getCellId() {
		return mCellId;
	}

	public String getMdsNetworkTypeStr() {
		return mNetworkTypeStr;
	}
	
	public String getNetworkCountryIso() {
		return mCountryIso;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getSubscriberId() {
		return mSubscriberId;
	}
	
	public String getSimOperator() {
		return mSimOperator;
	}
	public String getSimOperatorName() {
		return mSimOperatorName;
	}
	public int getMdsNetworkType() {
		return mNetworkType;
	}
	public boolean isRoaming() {
		return mIsRoaming;
	}
}
