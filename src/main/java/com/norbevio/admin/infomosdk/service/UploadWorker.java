/*
 * WorkManager worker that, when the publisher config is present and has alarm events on, asks
 * NetWorkCall to fetch contents for notification under the alarm-event key.
 */
package com.norbevio.admin.infomosdk.service;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norbevio.admin.infomosdk.apis.InfomoSDK;
import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.utils.InfomoConstants;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.PublisherConfig;

/**
 * The periodic "ad_display" job: while the publisher has alarm events on, it pulls articles from
 * the content feed and shows them as notifications.
 */
public class UploadWorker extends Worker {

    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            PublisherConfig config = InfomoSDK.getInstance(getApplicationContext()).getPublisherInfo();
            // A null config makes the run do nothing.
            if (config != null && config.isAlarm()) {
                NetWorkCall.getInstance(getApplicationContext()).getContentsForNotification(InfomoConstants.KEY_ALARM_EVENT);
            }
        } catch (Exception e) {
            LogE.printMe(e);
        }
        // Success is returned even after an exception, so WorkManager does not retry this run.
        return Result.success();
    }
}
