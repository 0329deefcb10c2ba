/*
 * Reports the progress of a provisioning run: the ProvisionManager operation state and its result.
 * Two flags say whether the run came from a persistent Wi-Fi scan and whether it came at start-up.
 * Fields are set only in the constructor and read back through getters.
 */
package com.sollevel.events;

import com.sollevel.update.ProvisionManager;

public class OMProvisionEvent extends OMEvent {
    private boolean mIsPersistentWifiScan;
    private boolean mIsStartUp;
    private ProvisionManager.ProvisionOperationState mProvisionOperationState;
    private ProvisionManager.ProvisionResult mProvisionResult;

    public OMProvisionEvent(ProvisionManager.ProvisionOperationState op, ProvisionManager.ProvisionResult res, boolean isPersistentWifiScan, boolean isStartUp) {
        mProvisionOperationState = op;
        mProvisionResult = res;
        mIsPersistentWifiScan = isPersistentWifiScan;
        mIsStartUp = isStartUp;
    }

    public ProvisionManager.ProvisionOperationState getOperationState() {
        return mProvisionOperationState;
    }

    public ProvisionManager.ProvisionResult getResult() {
        return mProvisionResult;
    }

    public boolean isPersistentWifiScan() { return mIsPersistentWifiScan; }

    public boolean isStartUp() { return mIsStartUp; }
}
