package com.norbevio.admin.infomosdk.service;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.utils.LogE;

/**
 * The daily "wake_up" job: initializes the SDK again, which fetches the endpoints, syncs the
 * publisher config and schedules the alarms anew.
 */
public class WakeUpService extends Worker {

    public WakeUpService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            InfomoSDK.getInstance(getApplicationContext()).initialize(getApplicationContext());
        } catch (Exception e) {
            LogE.printMe(e);
        }
        return Result.success();
    }
}
