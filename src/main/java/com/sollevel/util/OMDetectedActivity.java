package com.sollevel.util;

import com.sollevel.constants.EnumActivityType;

/*
 * Instances of this class represent a detected activity, such as walking,
 * driving, etc. The activity type is accompanied by a confidence level, specified as
 * an int.
 */
public class OMDetectedActivity {

	// The mapping of integer values to activity types:
	// 0 - In a vehicle
	// 1 - On a bicycle
	// 2 - On foot
	// 3 - Still (not moving)
	// 4 - Unknown (unable to detect the current activity)
	// 5 - Tilting (signifies a change in the device's orientation)
	// 6 - Currently not defined
	// 7 - Walking
	// 8 - Running

	private final EnumActivityType mActivityType;
	private final int mConfidence;

	public OMDetectedActivity(int activity, int confidence) {
		mActivityType = getActivityType(activity);
		mConfidence = confidence;
	}

	public EnumActivityType getActivityType() {
		return mActivityType;
	}

	public int getConfidence() {
		return mConfidence;
	}

	private EnumActivityType getActivityType(int activity) {
		EnumActivityType enumActivity;
		switch(activity) {
		case 0:
			enumActivity = EnumActivityType.IN_VEHICLE;
			break;
		case 1:
			enumActivity = EnumActivityType.ON_BICYCLE;
			break;
		case 2:
			enumActivity = EnumActivityType.ON_FOOT;
			break;
		case 3:
			enumActivity = EnumActivityType.STILL;
			break;
		case 4:
			enumActivity = EnumActivityType.UNKNOWN;
			break;
		case 5:
			enumActivity = EnumActivityType.TILTING;
			break;
		case 7:
			enumActivity = EnumActivityType.WALKING;
			break;
		case 8:
			enumActivity = EnumActivityType.RUNNING;
			break;
		default:
			enumActivity = EnumActivityType.UNKNOWN;
			break;
		}
		return enumActivity;
	}

	@Override
	public String toString() {
		return "Activity -> " + mActivityType + " Confidence -> " + mConfidence;
	}


}
