/*
 * Wraps three native perceptron calls behind a lazily created shared instance. Each public wrapper
 * first checks the static library-loaded flag and, when it is false, logs an error and either
 * reports FAILURE or hands back a zero-filled array instead of calling into native code.
 */
package com.cytaren.demeter;

import com.sollevel.util.Log;

public class PerceptronJniHelper
{
	public static int SUCCESS =1;
	public static int FAILURE =0;
	
	private static PerceptronJniHelper mInstance;
	private static boolean mIsLibraryLoaded = false;
	private static String TAG = "OM.PerceptronJniHelper";
    
    public static boolean isLibraryLoaded()
    {
    	return mIsLibraryLoaded;
    }
    
    // getInstance() - Method to return a singleton instance of PerceptronJniHelper class
	public static PerceptronJniHelper getInstance()
	{
		// The outer test skips the lock once the instance exists, and the inner test stops two
		// threads that both passed the outer test from each creating an instance.
		if (mInstance == null)
		{
			synchronized(PerceptronJniHelper.class)
			{
				if(mInstance==null)
				{	
					mInstance = new PerceptronJniHelper();
				}
			}
		}
		return mInstance;
	}
    
	public native int train(PerceptronParams perceptronParams);
	public native double[] predict(PerceptronParams perceptronParams);
	public native int isTrained(int isPerceptronTrained);
	
	// isPerceptronTrained() - returns the trained status along with success or failure
	public int isPerceptronTrained( PerceptronResponse perceptronResponse) {
		int retVal = SUCCESS;
		if (mIsLibraryLoaded) {
			int isPerceptronTrained = 0;
			// The native call receives 0, and its return value carries the status; only a return
			// of exactly 1 counts as trained.
			isPerceptronTrained = this.isTrained(isPerceptronTrained);
			perceptronResponse.isPerceptronTrained = (isPerceptronTrained == 1) ? true : false;
		} else {
			Log.e(TAG, "library load error");
			retVal = FAILURE;
		}
		return retVal;
	}

	// trainData() - Method to train
	public int trainData(PerceptronParams perceptronParams) {
		int retVal = SUCCESS;
		if (mIsLibraryLoaded) {
			// The native result is discarded, so SUCCESS means only that the library was loaded
			// and the call returned.
			this.train(perceptronParams);
		} else {
			Log.e(TAG, "library load error");
			retVal = FAILURE;
		}
		return retVal;
	}
	
	// predictOutput() - Method to predict the Output values based on the inputValues
	public double[] predictOutput( PerceptronParams perceptronParams) {
		// When the library is not loaded, this two-element array of zeros is returned; otherwise
		// the native array replaces it, whatever its length.
		double[] output = new double[2];
		if (mIsLibraryLoaded) {
			output = this.predict(perceptronParams);
		} else {
			Log.e(TAG, "library load error");
		}
		return output;
	}
}
