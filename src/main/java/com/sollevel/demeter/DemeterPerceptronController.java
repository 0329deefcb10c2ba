/*
 * Decides after each completed Wi-Fi scan whether scan-list collection should run and at what
 * frequency, and announces changes as OMDemeterPerceptronEvent broadcasts. A subscriber registered
 * in the constructor wraps each OMAvailableNetworksEvent and passes it to postEvent, and onEvent
 * hands the wrapped event to onAvailableNetworksEvent. For ScanCompleted updates,
 * captureEnvironment compares the new list with the previous one, reads battery and detected
 * activity, and builds a prediction. broadcastDemeterPerceptronEvent turns that prediction into
 * START, MERGE, RESTART or STOP based on the last type sent. The previous network list and the
 * previous event type are the state carried from one scan to the next.
 */
package com.sollevel.demeter;

import android.app.PendingIntent;
import android.content.Context;

import com.sollevel.conn.ConnectionManagerSM;
import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumActivityType;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMAvailableNetworksEvent;
import com.sollevel.events.OMDemeterPerceptronEvent;
import com.sollevel.networksvc.NetworkCollection;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.util.ActivityDetectionUtil;
import com.sollevel.util.BatteryStatus;
import com.sollevel.util.BatteryUtil;
import com.sollevel.util.Log;
import com.sollevel.util.OMDetectedActivity;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DemeterPerceptronController extends iPassHandlerThread {

	private static String TAG = "OM.DemeterPerceptronController";
	private Context mContext;
	private int mTrainingThreshold;
	private DemeterNetworkListInfo mRecentNetworkList;
	private HashMap<String,String> mScanListMap;
	private PendingIntent mDemeterPendingIntent;
	public static String ACTION_DEMETER_UPDATE_SCANLIST = "com.iPass.OpenMobile.demeterUpdateScanlist";
	private boolean mIsIntervalElapsed;
	private EnumDemeterEventType mPrevDemeterEventType;

	/**
	 * START is sent when collection turns on with nothing sent yet or after STOP, and STOP when it
	 * turns off; while it stays on, MERGE marks overlap above 0.5 and RESTART marks overlap of 0.5
	 * or less.
	 */
	public enum EnumDemeterEventType {
		START, STOP, MERGE, RESTART
	}

	{
		mTrainingThreshold = 5; 
		mIsIntervalElapsed = false;
		// These initializers run after the superclass constructor but before start() and event
		// registration, so the fields are ready before any scan is handled; the empty starting
		// list makes the first scan's overlap 0.
		mRecentNetworkList = new DemeterNetworkListInfo(new ArrayList<WiFiNetwork>()); // empty list
		mScanListMap = new HashMap<String,String>();
	}
	
	public DemeterPerceptronController(Context context) {
		super("DemeterPerceptronController");
		super.start();
		// With a null context nothing is subscribed, so no scans ever reach this controller.
		if(context != null) {
			mContext = context;
			registerEvents();
		}
	}
	
	private void registerEvents() {
		EventCenter eventCenter = EventCenter.getInstance();
		eventCenter.subscribe(OMAvailableNetworksEvent.class, 
				              new AvailableNetworksEventReceiver());	
	}
	
	/**
	 * Battery tiers: charging or at least 70% gives 600, 50 to under 70 gives 900, 30 to under 50
	 * gives 1200, and under 30 disables collection with frequency 0; for example, unplugged at 45%
	 * yields collect with 1200.
	 */
	private OutputResponse powerfunction(boolean isCharging, float batteryRemainingPercentage) {
		OutputResponse outputResponse = new OutputResponse();
		
		if(isCharging) {
			outputResponse.shouldCollect = true;
			outputResponse.frequency = 600;		
			
		} else {
			if(batteryRemainingPercentage >= 70) {
				outputResponse.shouldCollect = true;
				outputResponse.frequency = 600;
			} else if(batteryRemainingPercentage >= 50 && batteryRemainingPercentage < 70) {
				outputResponse.shouldCollect = true;
				outputResponse.frequency = 900;
			} else if(batteryRemainingPercentage >= 30 && batteryRemainingPercentage < 50) {
				outputResponse.shouldCollect = true;
				outputResponse.frequency = 1200;
			} else {
				outputResponse.shouldCollect = false;
				outputResponse.frequency = 0;  
			}
		}
		return outputResponse;
	}
	
	private void captureEnvironment(DemeterNetworkListInfo newNetworkList){
		//STEP 1) : Build Input parameters.
		Log.v(TAG,"captureEnvironment");
		InputParams inputParams = new InputParams();
		OutputResponse outputResponse = new OutputResponse();
		boolean isTrained = false;
		double overlapPercentage =1;
		// Overlap stays at its default of 1 only without a previous list; normally it is measured
		// against the last scan's list.
		if(mRecentNetworkList != null){
			overlapPercentage = mRecentNetworkList.overlap(newNetworkList) ;
		    inputParams.networkListOverlapPercent = overlapPercentage;
		}
		
		BatteryStatus batteryStatus = BatteryUtil.getCurrentBatteryStatus();
		inputParams.batterypercentage = batteryStatus.getBatteryPercent();
		inputParams.charging = (batteryStatus.isCharging() ? 1 : 0);

		OMDetectedActivity omDetectedActivity = ActivityDetectionUtil.getLastDetectedActivity();
		String newSessionId = ConnectionManagerSM.getInstance(mContext).getCurrentSessionId();

		// With no detected activity the device is treated as still, and so as stationary.
		EnumActivityType enumActivityType = EnumActivityType.STILL;
		if(omDetectedActivity != null) {
			enumActivityType = omDetectedActivity.getActivityType();
		}

		// These four activity types count as stationary; any other type marks the device as
		// moving, which makes the prediction not collect with frequency 0.
		if(enumActivityType == EnumActivityType.STILL ||
		   enumActivityType == EnumActivityType.ON_FOOT ||
		   enumActivityType == EnumActivityType.TILTING ||
		   enumActivityType == EnumActivityType.WALKING) {
			inputParams.stationary = true;
		} else {
			inputParams.stationary = false;
		}
		
		// These starting values are replaced, because isTrained stays false and defaultPrediction
		// supplies both entries for a non-null inputParams.
		double prediction[] = new double[2];
		prediction[0]=1; //should_collect
		prediction[1]=300; //frequency
		
		//STEP 2) : Get Predictions
		if(!isTrained){
			// DEFAULT SCENARIO: use some naive rules to make prediction
			prediction = defaultPrediction(inputParams);
			outputResponse.shouldCollect = (prediction[0] == 1) ? true : false ;
		}
		outputResponse.frequency = prediction[1];
				
		broadcastDemeterPerceptronEvent(overlapPercentage,outputResponse.shouldCollect,outputResponse.frequency,newNetworkList.getWifiNetworksList(),newSessionId);
		
		// Saving the new list after broadcasting makes it the baseline for the next scan's
		// overlap, whether or not an event was sent.
		mRecentNetworkList =  newNetworkList;
	}
	
	private void broadcastDemeterPerceptronEvent ( double overlapPercentage,
			boolean shouldCollect, 
			double frequency,
			List<WiFiNetwork> wifinetworks,
			String sessionId ){
		// Transitions: collect with nothing sent yet or after STOP gives START; collect after
		// START, MERGE or RESTART gives MERGE when overlap is above 0.5, else RESTART; no collect
		// while running gives STOP; no collect when already stopped sends nothing. For example,
		// previous START with overlap 0.6 gives MERGE.
		EnumDemeterEventType enumDemeterEventType=null;
		if(shouldCollect ){
			if(mPrevDemeterEventType == null || mPrevDemeterEventType == EnumDemeterEventType.STOP ){
				enumDemeterEventType = EnumDemeterEventType.START;
			} else {
				if(overlapPercentage > 0.5){
					enumDemeterEventType = EnumDemeterEventType.MERGE;
					
				} else {
					enumDemeterEventType = EnumDemeterEventType.RESTART;
				}
			}
		} else {
			if(mPrevDemeterEventType == null || mPrevDemeterEventType == EnumDemeterEventType.STOP ){
				// do nothing
			} else {
				enumDemeterEventType = EnumDemeterEventType.STOP;
			}
		}


		if( enumDemeterEventType != null) { // broadcast event
			Log.d(TAG,"broadcast event:",enumDemeterEventType,"overlap:",overlapPercentage);
			// The frequency is truncated to int, so 43350.05 becomes 43350.
			EventCenter.getInstance().broadcast(new OMDemeterPerceptronEvent(enumDemeterEventType,(int)frequency,wifinetworks,sessionId));
			// The previous type changes only when something is broadcast, so repeated non-collect
			// scans after a STOP stay silent.
			mPrevDemeterEventType = enumDemeterEventType;
		}

	}

	/**
	 * Builds the prediction as [collect flag as 1 or 0, frequency]. The flag follows
	 * inputParams.stationary and the frequency comes from calculateFrequency, replacing the values
	 * powerfunction produced.
	 */
	private double[] defaultPrediction(InputParams inputParams) {
		if(inputParams==null){
			Log.e(TAG,"inputParams  cannot be null");
			return null;
		}
		double[] predictionResult = null;
		BatteryStatus batteryStatus = BatteryUtil.getCurrentBatteryStatus();
		float batteryRemainingPercentage = batteryStatus.getBatteryPercent();
		boolean isCharging = batteryStatus.isCharging();
		OutputResponse outputResponse = powerfunction(isCharging,batteryRemainingPercentage); //should_collect, frequency
		if(inputParams.stationary){
			outputResponse.shouldCollect = true;
		} else {
			outputResponse.shouldCollect = false;
		}
		outputResponse.frequency = calculateFrequency(inputParams);
		predictionResult = new double[2];
		predictionResult[0] = outputResponse.shouldCollect ? 1 : 0;
		predictionResult[1] = outputResponse.frequency;
		Log.d(TAG,outputResponse.toString());
		return predictionResult;
	}

	/**
	 * Adds the overlap and battery terms to the weighted screen-visit, wake-frequency and
	 * awake-duration terms, then zeroes the sum when not stationary. captureEnvironment sets only
	 * overlap, battery and stationary, so the other terms stay 0; for example, overlap 0.5 and
	 * battery 60 give 43350 + 0.05 = 43350.05, or 0 when moving.
	 */
	private double calculateFrequency (InputParams inputParams) {
		if(inputParams==null)
		{
			Log.e(TAG,"inputParams cannot be null");
			return 0;
		}
		double stable_wifiScreenVisitFreq = normalizeWifiScreenVisitFrequency(inputParams.wifiScreenVisitFreq);
		double stable_deviceWakeFreq = normalizeDeviceWakeFrequency(inputParams.deviceWakeFreq);
		double stable_deviceAwakeDuration = normalizeDeviceAwakeDuration(inputParams.deviceWakeDuration);
		double stable_freqCalculatedForBattery = normalizeBattery(inputParams.batterypercentage);
		double stable_freqCalculatedForNetworkListOverlap = normalizeScanListOverlapPercentage(inputParams.networkListOverlapPercent);
		double SUM = stable_freqCalculatedForNetworkListOverlap +
					 stable_freqCalculatedForBattery +
				     InputParams.WEIGHT_WIFI_SCREEN_VISIT_FREQ * stable_wifiScreenVisitFreq +
					 InputParams.WEIGHT_DEVICE_WAKE_FREQUENCY * stable_deviceWakeFreq +
					 InputParams.WEIGHT_DEVICE_AWAKE_DURATION * stable_deviceAwakeDuration;
		// Multiplying by 0 when moving gives frequency 0, which matches the not-collect decision
		// made in defaultPrediction.
		SUM = SUM * (inputParams.stationary ? 1:0);
		Log.v(TAG,"calculateFrequency, SUM:",SUM,"inputParams:",inputParams.toString());
		return SUM;
	}

	private double calculateFreqForNetworkListOverlap(Double networkListOverlapPercent) {	
		double frequency = normalizeScanListOverlapPercentage(networkListOverlapPercent);
		return frequency;
	}
	
	/**
	 * Maps the overlap fraction 0..1 linearly onto 300..86400 as overlap × 86100 + 300, so 0 gives
	 * 300, 0.5 gives 43350 and 1 gives 86400.
	 */
	private double normalizeScanListOverlapPercentage(double networkListOverlapPercent) {	
		double lowerBound = 300; // frequency when networklist has zero overlap
		double upperBound = 86400;  // frequency when networklist overlap is 100%
		double span = span(upperBound,lowerBound);
		double frequency = (networkListOverlapPercent * span) + lowerBound ; 
    	return frequency;
    }

	/**
	 * Divides by 1200 instead of mapping into a range, so a battery percent of 0..100 adds only 0
	 * to about 0.083, for example 60 gives 0.05.
	 */
	private double normalizeBattery (double batteryPercent) {
		double lowerBound = 0; 
		double upperBound = 1200;  
		double span = span(upperBound,lowerBound);
		double frequency = ((batteryPercent - lowerBound)/span) ;
    	return frequency;
    }

	/**
	 * This helper and the next two scale their input by 1200, 86400 and 3600 respectively, so an
	 * input equal to the upper bound gives 1.
	 */
	private double normalizeWifiScreenVisitFrequency(double value) {
		double lowerBound = 0; 
		double upperBound = 1200;  
		double span = span(upperBound,lowerBound);
		double frequency = ((value - lowerBound)/span) ; 
    	return frequency;
	}

	private double normalizeDeviceWakeFrequency(double value) {
		double lowerBound = 0; 
		double upperBound = 86400;  
		double span = span(upperBound,lowerBound);
		double frequency = ((value - lowerBound)/span) ;
    	return frequency;
	}

	private double normalizeDeviceAwakeDuration(double value) {
		double lowerBound =0; 
		double upperBound = 3600;  
		double span = span(upperBound,lowerBound);
		double frequency = ((value - lowerBound)/span) ; 
    	return frequency;
	}
	
	private double span(double upperBound,double lowerBound){
		return (upperBound - lowerBound);
	}
	
	
	/**
	 * Inputs to the prediction. All numeric fields start at 0, so any field left unset drops out
	 * of the sum; the weights apply only to the screen-visit, wake-frequency and awake-duration
	 * terms, while overlap and battery enter unweighted.
	 */
	class InputParams {
		
		public InputParams() {}
		
		@Override
		public String toString() {
			return "battery: "+batterypercentage+" dwf: "+deviceWakeFreq+" dwd: "+deviceWakeDuration+" charging: "+charging+
		" networks visit :" + wifiScreenVisitFreq + " stationary:"+ (stationary? "true":"false");
		}
		
		public static final double WEIGHT_WIFI_SCREEN_VISIT_FREQ = 4;
		public static final double WEIGHT_DEVICE_WAKE_FREQUENCY = 2;
		public static final double WEIGHT_DEVICE_AWAKE_DURATION = 2;

		
		public double batterypercentage = 0;
		public double deviceWakeFreq = 0;
		public double  deviceWakeDuration = 0;
		public double charging = 0;
		public double wifiScreenVisitFreq = 0;
		public double connectionAttempts = 0;
		public boolean stationary = false;
		public double networkListOverlapPercent = 0;
	}
	
	/**
	 * Pairs the collect flag with a frequency; the defaults are false and 5 until a rule sets
	 * them.
	 */
	class OutputResponse {
		public OutputResponse(){
		}
		@Override
		public String toString() {
			return "collect: " +shouldCollect+" freq: "+frequency;
		}
		public boolean shouldCollect = false;
		public double frequency = 5;
	}
	
	/**
	 * Only wraps the update type and network collection into an AvailableNetworksEvent for
	 * postEvent, so the capture itself runs from this controller's onEvent.
	 */
	private class AvailableNetworksEventReceiver extends
	OMEventReceiver< OMAvailableNetworksEvent > {

		@Override
		public void onEvent(OMAvailableNetworksEvent evt) {
			if (evt != null) {
				OMAvailableNetworksEvent.EnumUpdateType enumUpdateType = evt.getUpdateType();
				NetworkCollection networks = evt.getNetworkList();

				postEvent( new AvailableNetworksEvent(networks,enumUpdateType));
			}
		}
	}

	
	@Override
	protected void onEvent(AbstractEvent evt) {
		Log.d(TAG ,"received available networks event");
		// Only the wrapped network events are acted on; any other AbstractEvent is ignored.
		if(evt != null && evt instanceof AvailableNetworksEvent) {
			onAvailableNetworksEvent((AvailableNetworksEvent) evt);
		}
	}



	
	private void onAvailableNetworksEvent(AvailableNetworksEvent evt) {
		// The lock keeps each capture, including its updates to the previous list and previous
		// event type, from interleaving with another.
		synchronized (this) {			
			OMAvailableNetworksEvent.EnumUpdateType enumUpdateType = evt.mUpdateType;
			Log.v(TAG,"onAvailableNetworksEvent");
			// Only completed scans with a non-null network collection feed the prediction; other
			// update types are dropped.
			if (enumUpdateType == OMAvailableNetworksEvent.EnumUpdateType.ScanCompleted) {			
				NetworkCollection networks = evt.mNetworkCollection;
				if ( networks != null) {
					ArrayList<WiFiNetwork>wifiNetworks = networks.getAllNetworks();
					DemeterNetworkListInfo newNetworkList = new DemeterNetworkListInfo(wifiNetworks);
					captureEnvironment(newNetworkList);
				}
			}
		} 
	}
	/**
	 * Carries the network collection and update type from the subscriber to onEvent.
	 */
	private class AvailableNetworksEvent extends AbstractEvent {

		private NetworkCollection mNetworkCollection; 
		private OMAvailableNetworksEvent.EnumUpdateType mUpdateType;
		public AvailableNetworksEvent(NetworkCollection networks, OMAvailableNetworksEvent.EnumUpdateType type) {
			super("AvailableNetworksEvent");
			mNetworkCollection = networks;
			mUpdateType = type;
		}
	}

}
