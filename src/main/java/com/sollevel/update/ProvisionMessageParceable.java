/*
 * Carries a provisioning state and result inside Android Parcels by writing each enum's ordinal as
 * an int and rebuilding it with values()[ordinal]. CREATOR is how Android rebuilds instances from
 * a Parcel. The write order, state then result, must match the read order in the Parcel
 * constructor. Because ordinals rather than names are stored, both ends must use the same constant
 * order in the ProvisionManager enums.
 */
package com.sollevel.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollevel.update.ProvisionManager.ProvisionOperationState;
import com.sollevel.update.ProvisionManager.ProvisionResult;

/*
 * Necessary for bundling provisioning information for Parcelable intents.
 * 
 */
public class ProvisionMessageParceable implements android.os.Parcelable {
	private ProvisionOperationState mProvisionOperationState;
	private ProvisionResult mProvisionResult;

	public ProvisionMessageParceable(ProvisionOperationState operationState,
			ProvisionResult result) {
		mProvisionOperationState = operationState;
		mProvisionResult = result;
	}

	public ProvisionMessageParceable(Parcel in) {
		// An int outside the enum's range throws ArrayIndexOutOfBoundsException here.
		mProvisionOperationState = ProvisionManager.ProvisionOperationState.values()[in.readInt()];
		mProvisionResult = ProvisionManager.ProvisionResult.values()[in.readInt()];
	}

	@Override
	public int describeContents() {
		// Returns 0 because the contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (mProvisionOperationState != null) {
			dest.writeInt(mProvisionOperationState.ordinal());
		}
		if (mProvisionResult != null) {
			dest.writeInt(mProvisionResult.ordinal());
		}
	}

	public static final Parcelable.Creator<ProvisionMessageParceable> CREATOR = new Parcelable.Creator<ProvisionMessageParceable>() {
		public ProvisionMessageParceable createFromParcel(Parcel in) {
			return new ProvisionMessageParceable(in);
		}

		public ProvisionMessageParceable[] newArray(int size) {
			return new ProvisionMessageParceable[size];
		}
	};

	public ProvisionResult getResult() {
		return mProvisionResult;
	}

	public ProvisionOperationState getOperationState() {
		return mProvisionOperationState;
	}
}
