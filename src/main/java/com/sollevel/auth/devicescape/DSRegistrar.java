package com.sollevel.auth.devicescape;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.sollevel.data.DsPref;
import com.sollevel.jsonlog.connection.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DSRegistrar performs registration with the Devicescape SDK.
 * 
 */
public class DSRegistrar implements ServiceConnection
{
    private static String TAG = "OM.DSRegistrar";

    private Context mContext;

    private CountDownLatch mRegDataAvailableSignal;
    
    private Bundle mRegDataBundle;
    
    private static final Object syncObj = new Object();
    
    /**
     * Constructs a DSRegistrar that is used to perform registration.
     * 
     * @param context
     *            the current application context.
     */
    public DSRegistrar(Context context)
    {
        mContext = context;
    }

    /**
     * Method to perform registration.
     * 
     * @param dialerId
     *            the dialer ID of the user.
     * @return boolean the registration result.
     */
    public boolean register(String dialerId)
    {
        boolean bRet = false;

        try 
        {
            if (dialerId == null) // Did we get a dialerId set ?
            {
                Log.e(TAG, "dialerId cannot be null");
                return bRet;
            }
                
            String userName = normalize(dialerId) + "@device.example";
            String password = normalize(dialerId);
            
            // A default dialer ID starts with zeros, skip DS registration
            if (userName.startsWith("00000"))
            {
                Log.e(TAG, "default dialer ID, skipping registration");
                bRet = false;
            }
            else
            {
                bRet = registerUsingAS(userName, password);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e);
        }
        
        return bRet;
    }

    ////////////////////////////////////////////////////////////////////////////
    //  Private methods
    ////////////////////////////////////////////////////////////////////////////
    private boolean registerUsingDS(String userName, String password) 
    {
        Log.i(TAG, "registerUsingDS entry");
        boolean bRet = false; // return value
        
        Intent intent = new Intent(mContext, DSService.class);
        intent.setAction("com.iPass.intent.DSRegister_UsingDS");
        intent.putExtra("email", userName);
        intent.putExtra("password", password);
        
        ComponentName compName = mContext.startService(intent);
        if (compName != null)
        {
            Log.i(TAG, String.format("DSService started; package info - %s", compName.toShortString()));
            bRet = true;
        }
        else
        {
            Log.e(TAG, "DSService may not be started!!!");
        }

        Log.i(TAG, "registerUsingDS exit");
        return bRet;
    }

    // Registers via DSRegistrationHelper; succeeds only when it returns 1.
    private boolean registerUsingAS(String userName, String password) {

        synchronized (syncObj) {
            boolean bRet = false;      

            Log.i(TAG, "registerDSUsingAS called");
            int iRet = registerDSUsingAS(userName, password);
            Log.i(TAG, "registerDSUsingAS return=", iRet);

            bRet = (1 == iRet) ? true : false;
            
            return bRet;            
        }        
    }
    
    private int registerDSUsingAS(String email, String password)
    {
        int iRet = -1;

        // If already registered then that step can be skipped.
        // The status of registration is tracked in DsPref class.
        if (!DsPref.getInstance(mContext).isDsRegistered())
        {
            DSRegData dsRegData = getDSRegData(email, password);

            if (dsRegData != null)
            {
                DSRegistrationHelper dsRegistrationHelper = new DSRegistrationHelper();
                dsRegistrationHelper.registerCallback(new DSRegistrationCallback());
                iRet = dsRegistrationHelper.registerDSUsingAs(mContext,dsRegData);
            }
            else
            {
                Log.e(TAG, "DS Registration data is null, registration cannot proceed!!!");
            }
        }
        return iRet;
    }

    private class DSRegistrationCallback implements DSRegistrationHelper.IDSRegistrationCallback 
    {
        @Override
        public void onDSRegistrationCallback(boolean regState) {
            // Update registration status in DS preferences
            setDSRegistered(regState);
        }
    }

    public DSRegData getDSRegData(String email, String password)
    {
        DSRegData dsRegData = null;

        if (!DsPref.getInstance(mContext).isDsRegistered()) //Check if already registered
        {

            //First register the action used for registering the listener
            IntentFilter filter = new IntentFilter();
             filter.addAction("com.iPass.intent.DSRegData_Available");
            
            // Create the Handler object on a dedicated handler thread
            HandlerThread handlerThread = new HandlerThread("DSRegData-Receiver");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            Handler handler = new Handler(looper);            

            // Register the broadcast receiver with the intent filter object, closed to other apps
            // where the platform allows it (DSService sends the data from this app)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                mContext.registerReceiver(_receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
            else
                mContext.registerReceiver(_receiver, filter,null,handler);

            Intent intent = new Intent(mContext, DSService.class);
            intent.setAction("com.iPass.intent.DSRegData_Retrieve");
            
            // Reset the countdown latch here. One may have been used previously
            mRegDataBundle = null;
            mRegDataAvailableSignal = new CountDownLatch(1);
            
            // First perform a start service to request the Intent
            ComponentName compName = mContext.startService(intent);
            if (compName != null)
            {
                Log.i(TAG, String.format("DSService started; package info - %s", compName.toShortString()));
            }
            else
            {
                Log.e(TAG, "DSService may not be started!!!");
            }
            
            // wait for result for 5 seconds
            waitForResult(5000);

            // Release the receiver and its dedicated handler thread
            mContext.unregisterReceiver(_receiver);
            handlerThread.quit();
              
            if (mRegDataBundle != null)
            {
                //process bundle
                String hotspotUuid = mRegDataBundle.getString("uuid");
                String hotspotSig = mRegDataBundle.getString("sig");
                String hotspotEncKeyStr = mRegDataBundle.getString("enckey");
                String hotspotKeyStr = mRegDataBundle.getString("key");
                String typeStr = mRegDataBundle.getString("type");
                String model = mRegDataBundle.getString("model");
                String country = mRegDataBundle.getString("country");
                String locale = mRegDataBundle.getString("locale");

                dsRegData = new DSRegData(typeStr, hotspotUuid, hotspotEncKeyStr,
                            hotspotKeyStr, locale, model, country, email,
                            password, hotspotSig);
            }
        }
        return dsRegData;
    }
    
    private void waitForResult(long timeOut)
    {
        try
        {
            Log.d(TAG, "Waiting for Regdata Result...");
            mRegDataAvailableSignal.await(timeOut, TimeUnit.MILLISECONDS);
            Log.d(TAG, "Waiting for Regdata Result Done");
        }
        catch (InterruptedException e)
        {
            Log.e(TAG, e);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }
    }

    private void setDataAvailableSignal()
    {
        Log.d(TAG, "Setting Data Available Signal");
        mRegDataAvailableSignal.countDown();
    }

    // Dialer ID normalization. This method masks the dialer id to be used
    // with Devicescape. 
    // It appends a mask with 'L' for each lower-case letter and 'X' for
    // every other character of the dialer id.
    private String normalize( String dialerId)
    {
        StringBuffer  buf = new StringBuffer(20);

        for (int i = 0; i < dialerId.length(); i++ ) 
        {
            if ( ( dialerId.charAt(i) >= 'a' ) && ( dialerId.charAt(i)<= 'z' ) )
            {
                buf.append('L');
            }
            else
            {
                buf.append('X');
            }    
        }
        return  dialerId + buf.toString();
    }


    // Set the device's DS registration status.
    public void setDSRegistered(boolean regState)
    {
        if (regState)
        {
            //Notify DSService that registration is done
            Intent intent = new Intent(mContext, DSService.class);
            intent.setAction("com.iPass.intent.DSRegister_Done");
            // First perform a start service to request the Intent
            ComponentName compName = mContext.startService(intent);
            if (compName != null)
            {
                Log.i(TAG, String.format("DSService started; package info - %s", compName.toShortString()));
            }
            else
            {
                Log.e(TAG, "DSService may not be started!!!");
            }
        }
        Log.i(TAG, "DSService regState ", regState);

        DsPref.getInstance(mContext).setDsRegistered(regState);
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Log.i(TAG, "service connected");
    }
    public void onServiceDisconnected(ComponentName name)
    {
        Log.i(TAG, "service disconnected");
    }    
    
    // Receives the registration data broadcast by DSService.
    private BroadcastReceiver _receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.i(TAG, hashCode() + "onReceive: " + intent.getAction());

            if (action.equals("com.iPass.intent.DSRegData_Available"))
            {
                Bundle responseBundle = intent.getExtras();
                mRegDataBundle = responseBundle;
                setDataAvailableSignal();
                Log.i(TAG,"responseBundle received:");
            }
        }  
    };
}
