/*
 * Carries why a network association failed, together with the connection mode and network, and
 * turns that reason into a numeric failure code.
 */
package com.sollevel.conn.payload;

import com.sollevel.conn.BaseNetwork;
import com.sollevel.constants.EnumAssociationFailReason;
import com.sollevel.constants.EnumConnectionMode;

public class AssociationFailedPayload extends ConnectivityPayload {

	protected final EnumAssociationFailReason mAssociationFailureReason;
	
	public AssociationFailedPayload(EnumAssociationFailReason reason, EnumConnectionMode connectionMode,
									BaseNetwork network) {
		super(connectionMode, network);
		this.mAssociationFailureReason = reason;
	}
	
	public EnumAssociationFailReason getAssociationFailureReason() {
		return mAssociationFailureReason;
	}

	/**
	 * FAILED_TO_OBTAIN_IP gives 19002, the two EAP reasons give 21001 and 21002, and every other
	 * reason falls through to 19001.
	 */
	public int getFailureCode() {
		switch (mAssociationFailureReason) {
			case FAILED_TO_OBTAIN_IP :
				return 19002;
			case EAP_AUTHENTICATION_FAILURE :
				return 21001;
			case EAP_CERTIFICATE_FAILURE :
				return 21002;
			default :
				return 19001;
		}
	}
}
