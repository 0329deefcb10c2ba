/*
 * Routes Android runtime-permission requests for coarse location, phone state, external storage
 * and SMS through one shared instance. Each ask method either skips an already granted permission
 * or asks for it without checking. It stores its callback under each permission name and hands a
 * RuntimePermissionData to the request callback set by setPermissionRequestCallback, passing this
 * instance as the way to reply. Results come back either through onRequestPermissionsResult, which
 * turns grant codes into GRANTED or DENIED, or straight through onPermissionResponse. Either way,
 * each result goes to the callback stored for that permission. The request callback should be set
 * before asking, because requests made while it is null are recorded but never forwarded.
 */
package com.sollevel.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.sollevel.osplugin.location.LocationHelper;
import com.sollevel.permissions.PermissionRequestCallback.PermissionResponseType;
import com.sollevel.util.Log;

import java.util.HashMap;

/**
 * This class helps to manage access to the various system services like
 * Location, sms, storage and phone identifier that are exposed to SMCApp. It
 * has the ability to request access for these services; during the request it
 * will invoke the client's callback and then provide the processed response
 * based on the permission response received from the client.
 * 
 */
public class RuntimePermissionHelper implements ISMCPermissionResponseCallback {

    // Permission types
    public static final int ACTIVATION = 1;

    public static final int NETWORK = 2;

    public static final int LOG = 3;

    // Permission Request Type
    public static final int REQUEST_CODE = 100;

    /**
     * The derived codes are 150 here, 200 for network and 250 for log, while
     * onRequestPermissionsResult acts only on the plain REQUEST_CODE of 100, so a result carrying
     * one of these values reaches no callback.
     */
    public static final int REQUEST_CODE_ACTIVATION = REQUEST_CODE + 50;

    public static final int REQUEST_CODE_NETWORK = REQUEST_CODE * 2;

    public static final int REQUEST_CODE_LOG = REQUEST_CODE * 2 + 50;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static RuntimePermissionHelper permissions;

    /**
     * Context from the first getInstance call, used for every grant check and for LocationHelper.
     */
    private Context context;

    /**
     * Receiver of outgoing requests; while it is null, askPermission records callbacks but sends
     * nothing.
     */
    private ISMCPermissionRequestCallback mRequestCallback;

    /**
     * Maps a permission name to the callback of the most recent request that included it. Entries
     * are overwritten, never removed, so a later answer for the same permission goes to the latest
     * asker.
     */
    private HashMap<String, PermissionRequestCallback> mPermissionsCallbackMap = new HashMap<String, PermissionRequestCallback>();

    // true until the first request callback has been set
	private boolean mIsFirstRequestDone = true;

    private RuntimePermissionHelper(Context context) {
        this.context = context;
    }
    

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static RuntimePermissionHelper getInstance(Context context) {
        if (permissions == null) {
            permissions = new RuntimePermissionHelper(context);
        }
        return permissions;
    }

    /**
     * Stores the channel used to forward requests. The first call may start a combined request,
     * while each later call instead registers LocationHelper directly without checking any grant.
     */
    public void setPermissionRequestCallback(
            ISMCPermissionRequestCallback callback) {
        this.mRequestCallback = callback;

        // This is a first permission request During the SMCApp init sequence
        // this value will be true and hence the following section will execute
        // once.
            if (mIsFirstRequestDone) {
                // Cleared before asking, so the combined request runs at most once even if another
                // call arrives while responses are pending.
                mIsFirstRequestDone = false;
               
            // If any one of the three is already granted, nothing is asked, and on this first call
            // LocationHelper is not registered either.
            if (
            // ask for all permissions only if none of them is granted yet
                    !hasLocationPermission() && !hasTelephonyPermission()
                            && !hasStoragePermission()) {

                // mRequestCallback was assigned just above, so this request is forwarded to the
                // new callback at once.
                askAllPermissions(new PermissionRequestCallback() {

                         @Override
                         public void onPermissionResponse(String permission,
                                 PermissionResponseType response) {
                             switch (response) {
                                 case GRANTED: {
                                     if (permission
                                             .equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                         // A location grant is the only response that changes
                                         // state here; every other outcome is only logged.
                                         LocationHelper
                                                 .getInstance(context).register(true);
                                     } else if (permission
                                             .equals(Manifest.permission.READ_PHONE_STATE)) {
                                         Log.i("RuntimePermission", permission, "Granted");
                                     } else {
                                         Log.i("RuntimePermission", permission, "Granted");
                                     }
                                     break;
                                 }
                                 case DENIED: {
                                     if (permission
                                             .equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                         Log.i("RuntimePermission", permission, "Denied");
                                     } else if (permission
                                             .equals(Manifest.permission.READ_PHONE_STATE)) {
                                         Log.i("RuntimePermission", permission, "Denied");
                                     } else {
                                         Log.i("RuntimePermission", permission, "Denied");
                                     }
                                     break;
                                 }
                             }
                         }
                     });
            }
        } else {
            // not the first request to ask permission for.

            LocationHelper.getInstance(context).register(true);
        }

    }

    /**
     * This API is used to get SMS permission.
     * 
     * @param callback
     */
    public synchronized void askSMSPermission(PermissionRequestCallback callback) {

        // If SEND_SMS is already granted, nothing is sent and the callback is never called; the
        // same holds for the other single-permission ask methods below.
        if (ActivityCompat
                .checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            askPermission(new String[] { Manifest.permission.SEND_SMS },
                    callback, REQUEST_CODE);
        }

    }

    /**
     * This API helps request access to Storage if it is not already enabled.
     * 
     * @param callback
     */
    public synchronized void askStoragePermission(
            PermissionRequestCallback callback) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            askPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    callback, REQUEST_CODE);
        }
    }

    /**
     * This API helps request access to Telephony Services if it is not already
     * enabled.
     * 
     * @param callback
     */
    public synchronized void askTelephonyPermission(
            PermissionRequestCallback callback) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            askPermission(new String[] { Manifest.permission.READ_PHONE_STATE },
                    callback, REQUEST_CODE);
        }

    }

    /**
     * This API helps request access to location services if it is not already
     * enabled.
     * 
     * @param callback
     */
    public synchronized void askLocationPermission(
            PermissionRequestCallback callback) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            askPermission(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                    callback, REQUEST_CODE);
        }

    }

    /**
     * This API helps request access to Location,Storage,Telephony services.
     * 
     * @param callback
     */
    public synchronized void askAllPermissions(PermissionRequestCallback callback) {
        // Asks for all three at once without checking current grants, so an already granted
        // permission is included too, and all three names are mapped to the same callback.
        askPermission(new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE },
            callback, REQUEST_CODE);
    }

    
    /**
     * Helpers used by checkPermissions; unlike the public ask methods, they take the request code
     * from the caller instead of using REQUEST_CODE.
     */
    private synchronized void askActivationPermissions(
            PermissionRequestCallback callBack, int requestCode) {
        askPermission(new String[] { Manifest.permission.READ_PHONE_STATE }, callBack,
                requestCode);
    }

    
    private synchronized void askNetworkPermissions(
            PermissionRequestCallback callBack, int requestCode) {
        askPermission(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                callBack, requestCode);
    }

    private synchronized void askLogPermissions(PermissionRequestCallback callBack,
            int requestCode) {
        askPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                callBack, requestCode);
    }

    
    /**
     * Shared path for every request; requestType becomes the request code carried in the forwarded
     * data.
     */
    private synchronized void askPermission(String[] permissions,
            PermissionRequestCallback callback, int requestType) {
        for (int i = 0; i < permissions.length; i++) {
            // Registering before forwarding means a response delivered synchronously from inside
            // onPermissionRequest still finds its callback.
            mPermissionsCallbackMap.put(permissions[i], callback);
        }

        // The data bundles the request code, the names asked for and the original callback for the
        // receiver.
        RuntimePermissionData data = new RuntimePermissionData();
        data.setRequestCode(requestType);
        data.setPermissions(permissions);
        data.setRequestCallback(callback);

        // inform the SMCApp about the permissions it needs to now pre-prompt
        // for.
        if (mRequestCallback != null) {
            // Passing this lets the receiver answer through onPermissionResponse directly,
            // bypassing onRequestPermissionsResult.
            mRequestCallback.onPermissionRequest(data, this);
        }
    }

    /**
     * This API helps determine if we have access to Location services or not.
     */
    public boolean hasLocationPermission() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This API helps determine if we have access to Storage services or not.
     */
    public boolean hasStoragePermission() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This API helps determine if we have access to SMS permission or not.
     */
    public boolean hasSMSPermission() {
        return ActivityCompat
                .checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This API helps determine if we have access to Telephony services or not.
     */
    public boolean hasTelephonyPermission() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as hasLocationPermission; both test ACCESS_COARSE_LOCATION.
     */
    public boolean hasNetworkPermissions() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as hasTelephonyPermission; both test READ_PHONE_STATE.
     */
    public boolean hasActivationPermissions() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as hasStoragePermission; both test WRITE_EXTERNAL_STORAGE.
     */
    public boolean hasLogPermissions() {
        return ActivityCompat
                .checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pairs grant codes with permission names by index, so permissions must be at least as long as
     * grantResults; empty results produce no callbacks.
     */
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Only code 100 is handled; for example, a result with code 150 matches no case and no
        // callback runs.
        case REQUEST_CODE: {
            for (int i = 0; i < grantResults.length; i++) {
                // Any code other than PERMISSION_GRANTED, not only PERMISSION_DENIED, is reported
                // as DENIED.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResponse(permissions[i],
                            PermissionResponseType.GRANTED);
                } else {
                    onPermissionResponse(permissions[i],
                            PermissionResponseType.DENIED);
                }
            }
            break;
        }
        }
    }

    @Override
    public void onPermissionResponse(String permission,
            PermissionResponseType responseType) {
        // The permission must have been passed to askPermission first; otherwise get returns null
        // and the next line throws NullPointerException.
        PermissionRequestCallback callbacks = mPermissionsCallbackMap
                .get(permission);
        callbacks.onPermissionResponse(permission, responseType);
    }

    /**
     * Returns whether the group for permissionType is granted right now. If not, a request starts
     * and false is returned at once; the later outcome is only logged and never changes this
     * return value. An unknown type returns false and asks nothing.
     */
    public boolean checkPermissions(int permissionType, int requestCode) {
        boolean result = false;

        switch (permissionType) {
        // Activation needs READ_PHONE_STATE; the callback below ignores a denial.
        case ACTIVATION:
            result = hasActivationPermissions();
            if (!result) {
                askActivationPermissions(
                        new PermissionRequestCallback() {

                            @Override
                            public void onPermissionResponse(String permission,
                                    PermissionResponseType response) {
                                switch (response) {
                                case GRANTED:
                                    Log.i("RuntimePermission", permission, "Granted");
                                    break;
                                }

                            }

                        }, requestCode);
            }
            break;

        // Network maps to ACCESS_COARSE_LOCATION, so only the second check in the callback can
        // match a response to this request.
        case NETWORK:
            result = hasNetworkPermissions();
            if (!result) {
                askNetworkPermissions(new PermissionRequestCallback() {

                            @Override
                            public void onPermissionResponse(String permission,
                                    PermissionResponseType response) {
                                switch (response) {
                                case GRANTED:
                                    if (permission
                                            .equals(Manifest.permission.READ_PHONE_STATE)) {
                                        Log.i("RuntimePermission", permission, "Granted");
                                    }
                                    if (permission
                                            .equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                        Log.i("RuntimePermission", permission, "Granted");
                                    }
                                    break;
                                }

                            }
                        }, requestCode);
            }

            break;

        // Log maps to WRITE_EXTERNAL_STORAGE; this is the only callback in checkPermissions that
        // also logs denials.
        case LOG:
            result = hasLogPermissions();
            if (!result) {
                askLogPermissions(new PermissionRequestCallback() {

                            @Override
                            public void onPermissionResponse(String permission,
                                    PermissionResponseType response) {
                                switch (response) {
                                case GRANTED:
                                    Log.i("RuntimePermission", permission, "Granted");
                                    break;
                                case DENIED:
                                    Log.i("RuntimePermission", permission, "Denied");
                                    break;
                                }

                            }

                        }, requestCode);
            }
            break;

        }
        return result;
    }
}
