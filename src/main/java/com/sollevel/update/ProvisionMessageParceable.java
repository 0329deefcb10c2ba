/*
 * Carries a provisioning operation state and its result across a Parcel so they can travel in
 * intents. writeToParcel flattens each enum to its int ordinal, writing -1 for null, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. The getters
 * return the decoded values.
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

	/**
	 * Either argument may be null; writeToParcel encodes a null as -1.
	 */
	public ProvisionMessageParceable(ProvisionOperationState operationState,
			ProvisionResult result) {
		mProvisionOperationState = operationState;
		mProvisionResult = result;
	}

	public ProvisionMessageParceable(Parcel in) {
		// Reads two enum ordinals (-1 meaning null) in the order writeToParcel writes them. Reordering either enum's
		// constants changes what existing parcels decode to, and an out-of-range ordinal throws.
		int state = in.readInt();
		mProvisionOperationState = state == -1 ? null : ProvisionManager.ProvisionOperationState.values()[state];
		int result = in.readInt();
		mProvisionResult = result == -1 ? null : ProvisionManager.ProvisionResult.values()[result];
	}

	@Override
	public int describeContents() {
		// Returns 0 because only ints are written and no file descriptors are carried.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mProvisionOperationState != null ? mProvisionOperationState.ordinal() : -1);
		dest.writeInt(mProvisionResult != null ? mProvisionResult.ordinal() : -1);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances; newArray only
	 * allocates an empty array of the requested size.
	 */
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
