/*
 * Schedules two periodic WorkManager jobs: a daily WakeUpService run anchored at the next 8:00,
 * and an UploadWorker run repeating every syncInterVal minutes. wakeUpAlarm enqueues only when
 * isWorkToBeScheduled finds no work tagged "wake_up". setAlarm first rewrites the stored
 * "limit_from"/"limit_to" strings, then derives the interval from publisher info and the current
 * hour, then enqueues. Failures are logged through LogE, and most are also reported through
 * NetWorkCall.allModuleIssues. getInstance keeps one shared object built from the first Context
 * passed.
 */
package com.norbevio.admin.infomosdk.apis;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.norbevio.admin.infomosdk.network.NetWorkCall;
import com.norbevio.admin.infomosdk.service.UploadWorker;
import com.norbevio.admin.infomosdk.service.WakeUpService;
import com.norbevio.admin.infomosdk.utils.LogE;
import com.norbevio.admin.infomosdk.utils.SharedPreference;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AlarmCallEvent{

    private Context context;
    /**
     * Created on the first getInstance call and reused afterwards, so Contexts passed in later
     * calls are ignored.
     */
    private static AlarmCallEvent single_instance = null;
    /**
     * Minutes between UploadWorker runs; it stays 0 until setAlarm reads it from the publisher
     * info.
     */
    private int syncInterVal;
    SharedPreference sharedPreference =null;
    private InfomoSDK sdk;
    private NetWorkCall netWorkCall;

    /**
     *  constructor for initialising required variables
     * @param context
     */
    public AlarmCallEvent(Context context) {
        this.sharedPreference=SharedPreference.getInstance(context);
        this.context=context;
        this.netWorkCall= NetWorkCall.getInstance(context);
        if(InfomoSDK.getInstance(context)!=null) {
            this.sdk = InfomoSDK.getInstance(context);
        } else {
            this.sdk = InfomoSDK.getInstance(context);
        }
    }


    public void wakeUpAlarm(){
        try {
            // Once any "wake_up" work is known to WorkManager, later calls schedule nothing, so
            // the REPLACE policy below only applies on the first scheduling.
            if(isWorkToBeScheduled("wake_up")) {
                if (InfomoSDK.getSDKStatus(context)) {
                    try {
                        final String repeatJobTag = "wake_up";

                        final Calendar today = Calendar.getInstance();
                        final long now = today.getTimeInMillis();

                        // nextNoon is the same Calendar object as today, not a copy; now was
                        // captured before it is changed, so the delay is still measured from the
                        // current time.
                        Calendar nextNoon = today;

                        // pull down data at 8 am
                        int hourStart = 8;
                        int minuteStart = 0;

                        // Because minuteStart is 0, the second clause holds for any minute once
                        // the hour is 8, so any time from 8:00 onward moves to tomorrow. At 07:30
                        // the delay is 30 minutes; at 09:15 it is 22 h 45 min.
                        if (nextNoon.get(Calendar.HOUR_OF_DAY) > hourStart || (nextNoon.get(Calendar.HOUR_OF_DAY) == (hourStart) && (nextNoon.get(Calendar.MINUTE) + 1) >= minuteStart)) {
                            nextNoon.add(Calendar.DATE, 1);
                        }

                        nextNoon.set(Calendar.HOUR_OF_DAY, hourStart);
                        nextNoon.set(Calendar.MINUTE, minuteStart);
                        nextNoon.set(Calendar.SECOND, 0);
                        nextNoon.set(Calendar.MILLISECOND, 0);

                        final long delayInMillis = nextNoon.getTimeInMillis() - now;

                        // The job first runs at the next 8:00 and then once a day.
                        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(WakeUpService.class, 1, TimeUnit.DAYS)
                                .setInitialDelay(delayInMillis, TimeUnit.MILLISECONDS)
                                .addTag(repeatJobTag)
                                .setConstraints(Constraints.NONE)
                                // setting a backoff on case the work needs to retry
                                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                                .build();
                        WorkManager.getInstance().enqueueUniquePeriodicWork(
                                repeatJobTag,
                                ExistingPeriodicWorkPolicy.REPLACE,
                                workRequest);
                    } catch (Exception e) {
                        LogE.printMe(e);
                        netWorkCall.allModuleIssues("wakeUpAlarm","waking up Alarm at 8 AM", "ERROR", "Exception", e.toString());
                    }
                }
            }
        } catch (Exception e){
            LogE.printMe(e.toString());
            netWorkCall.allModuleIssues("wakeUpAlarm","waking up Alarm at 8 AM", "ERROR", "Exception", e.toString());
        }
    }

    /**
     * Blocks on the future until WorkManager answers. It returns true only for a null or empty
     * list, so work in any state the list reports counts as scheduled. A failed or interrupted
     * lookup returns false, which skips scheduling.
     */
    private boolean isWorkToBeScheduled(String repeatJobTag) {
        try {
            ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosByTag(repeatJobTag);
            // get all WorkStatus for a single tag
            List<WorkInfo> workInfoList = statuses.get();
            if (workInfoList != null && !workInfoList.isEmpty()) {
                LogE.printMe(" this periodic task has been previously scheduled");
                return false;
            }
            return true;

        } catch (ExecutionException e) {
            e.printStackTrace();
            netWorkCall.allModuleIssues("wakeUpAlarm","checking work scheduled or not", "ERROR", "Exception" , e.toString());
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            netWorkCall.allModuleIssues("wakeUpAlarm","checking work scheduled or not", "ERROR", "Exception" , e.toString());
            return false;
        }
    }

    /**
     * sets Alarm to make Network call to Server to get Ads for Notification
     **/
    public void setAlarm() {
        // When the SDK status is false, the whole method does nothing.
        if(InfomoSDK.getSDKStatus(context)) {
            LogE.printMe("scheduleAdInvoker : Ad interval registered ");
            SharedPreference sharedPreference = SharedPreference.getInstance(context);
            try {
                // Either value may be "HH:mm" or "hh:mm AM/PM". A null value throws inside the
                // try blocks below, after syncInterVal has been read from the publisher config.
                String FROM_TIME_FROM_DB = sharedPreference.getString("limit_from", null);
                String TO_TIME_FROM_DB = sharedPreference.getString("limit_to", null);
                LogE.printMe("FROM_TIME_FROM_DB:" + FROM_TIME_FROM_DB + " TO_TIME_FROM_DB:" + TO_TIME_FROM_DB + " AD_COUNT:");
                try {
                    // Identical bounds are treated as an empty window, and the end is reset to 8
                    // PM. A value longer than 5 characters is taken to be the "hh:mm AM" form, so
                    // the end uses the same form.
                    if (FROM_TIME_FROM_DB.equals(TO_TIME_FROM_DB)) {
                        TO_TIME_FROM_DB = FROM_TIME_FROM_DB.length() > 5 ? "08:00 PM" : "20:00";
                        sharedPreference.setString("limit_to", TO_TIME_FROM_DB);
                    }
                    // The 12-hour form is converted only in the local variables, while the
                    // preference keeps its AM/PM text. In the else branch, a suffix is appended
                    // and saved. For example, "14:30" is stored as "14:30 PM", which is the long
                    // form on the next call.
                    if (FROM_TIME_FROM_DB.length() > 5) {
                        FROM_TIME_FROM_DB = convertTimeTo24Hour(FROM_TIME_FROM_DB);
                        TO_TIME_FROM_DB = convertTimeTo24Hour(TO_TIME_FROM_DB);
                    } else {
                        // Hours 12 and above get " PM", so "09:00" becomes "09:00 AM" and "20:00"
                        // becomes "20:00 PM". The digits are left unchanged, and the hour parse
                        // below still reads the part before the colon.
                        if (Integer.parseInt(FROM_TIME_FROM_DB.substring(0, FROM_TIME_FROM_DB.indexOf(":"))) >= 12) {
                            FROM_TIME_FROM_DB = FROM_TIME_FROM_DB + " PM";
                            sharedPreference.setString("limit_from", FROM_TIME_FROM_DB);
                        } else {
                            FROM_TIME_FROM_DB = FROM_TIME_FROM_DB + " AM";
                            sharedPreference.setString("limit_from", FROM_TIME_FROM_DB);
                        }
                        if (Integer.parseInt(TO_TIME_FROM_DB.substring(0, TO_TIME_FROM_DB.indexOf(":"))) >= 12) {
                            TO_TIME_FROM_DB = TO_TIME_FROM_DB + " PM";
                            sharedPreference.setString("limit_to", TO_TIME_FROM_DB);
                        } else {
                            TO_TIME_FROM_DB = TO_TIME_FROM_DB + " AM";
                            sharedPreference.setString("limit_to", TO_TIME_FROM_DB);
                        }

                        LogE.printMe("FROM_TIME_CHANGED_TO:" + FROM_TIME_FROM_DB + " TO_TIME_FROM_DB:" + TO_TIME_FROM_DB + " AD_COUNT:");

                    }
                } catch (Exception e) {
                    LogE.printMe(e);
                }

                try {
                    // If this read throws, the field keeps its previous value. If a later hour
                    // parse throws, the new interval is kept without the reduction below.
                    syncInterVal = sdk.getPublisherInfo().getSyncInterval();
                    int FROM_HOUR = Integer.parseInt(FROM_TIME_FROM_DB.substring(0, FROM_TIME_FROM_DB.indexOf(":")));
                    int TO_HOUR = Integer.parseInt(TO_TIME_FROM_DB.substring(0, TO_TIME_FROM_DB.indexOf(":")));
                    int ac_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    // The interval is cut by 15 minutes during the morning window [FROM_HOUR, 11)
                    // or the evening window [16, TO_HOUR), but only if it is at least 30. With
                    // "09:00"–"20:00" and an interval of 60, a call at 10:xx gives 45, and a call
                    // at 13:xx keeps 60.
                    if (((ac_hour >= FROM_HOUR && ac_hour < 11) || (ac_hour >= 16 && ac_hour < TO_HOUR)) && (syncInterVal - 30 >= 0)) {
                        syncInterVal = syncInterVal - 15;
                    }
                }catch(Exception e){
                    LogE.printMe(e);
                }


                try {
                    SdkStats.displayStats(context);
                    LogE.printMe("initialising Alarm Call Event");
                    final String UNIQUE_WORK = "ad_display";
                    // building periodic work request
                    PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(UploadWorker.class, syncInterVal, TimeUnit.MINUTES)
                            .addTag(UNIQUE_WORK)
                            // associate with constraints
                            .setConstraints(Constraints.NONE)
                            // setting a backoff on case the work needs to retry
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                            .build();

                    // With KEEP, an existing "ad_display" job is left as it is, so an interval
                    // computed here takes effect only when no such work exists. WorkManager raises
                    // periodic intervals below its 15-minute minimum up to that minimum.
                    WorkManager.getInstance().enqueueUniquePeriodicWork(
                            UNIQUE_WORK,
                            ExistingPeriodicWorkPolicy.KEEP, //Existing Periodic Work policy
                            workRequest);
                }catch (Exception e){
                    LogE.printMe(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                netWorkCall.allModuleIssues("alarm event","setting alarm", "ERROR", "Exception" , e.toString());
            }
        }
    }

    /**
     * Tries a strict "hh:mm a" parse in the default locale, and on success formats the result as
     * "HH:mm" with its minutes. Any unexpected exception, such as a string with no colon reaching
     * substring, leaves the result as an empty string.
     */
    public static String convertTimeTo24Hour(String time) {
        String time_24hr = "";

        try {
            SimpleDateFormat sdf24Hr = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat sdf12Hr = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            sdf12Hr.setLenient(false);

            Date date24Hr = null;

            try {
                date24Hr = sdf12Hr.parse(time);
            } catch (ParseException pe) {
                LogE.printMe(pe.getMessage());
            }

            // The fallback handles strings the strict parser rejects, such as "14:30 PM", where hh
            // only accepts 1 to 12. The hour is reduced mod 12 and 12 is added if the text
            // contains "PM", so "14:30 PM" becomes "14:00". Minutes are always dropped to ":00",
            // and only AM hours are zero-padded, so "7:45 AM" becomes "07:00".
            if(date24Hr == null || date24Hr.getTime() <= 0)
            {
                int hour = Integer.parseInt(time.substring(0, time.indexOf(":"))) % 12;
                if(time.contains("PM")) {
                    hour = hour + 12;
                    time_24hr = hour + ":00";
                }
                else {
                    if(hour < 10){
                        time_24hr = "0" + hour + ":00";
                    } else {
                        time_24hr = hour + ":00";
                    }
                }
            } else {
                time_24hr = sdf24Hr.format(date24Hr);
            }
        } catch (Exception e) {
            LogE.printMe(e);
        }
        return time_24hr;
    }

    /**
     * Lazily creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static AlarmCallEvent getInstance(Context context)
    {
        if (single_instance == null)
            single_instance = new AlarmCallEvent(context);
        return single_instance;
    }
}
