package com.sollevel.usage;

import android.content.Context;

import com.sollevel.R;

/**
 * Provides methods supporting scale change on the Y axis of the graphical data usage chart display
 * 
 */
public class ScaleHelper
{
	/**
	 * Binary units: KB 1024, MB 1,048,576, GB 1024 MB, TB 1024 GB.
	 */
	private static final double BASE = 1024;
	private static final double KB=BASE;
    private static final double MB=KB*KB;
    private static final double GB=MB*BASE;
    private static final double TB=GB*BASE;
    
    private Context mContext;
    
    /**
     * These are static but written by each constructor, so the most recent Context's strings are
     * used by every instance.
     */
    private static String byteUnit; //Bite
    private static String kb; //KB
    private static String mb; //MB
    private static String gb; //GB
    private static String tb; //TB
    
    public ScaleHelper(Context ctx)
    {
    	mContext = ctx;
    	byteUnit = mContext.getResources().getString(R.string.bite);
    	kb = mContext.getResources().getString(R.string.kilobyte);
    	mb = mContext.getResources().getString(R.string.megabyte);
    	gb = mContext.getResources().getString(R.string.gigabyte);
    	tb = mContext.getResources().getString(R.string.terabyte);
    }
    
	/**
	 * Returns the Y Axis scale unit
	 *
	 * @param data MAX total (tx + rx) of the graph is used to calculate the Y axis scale unit
	 * @return unit of the Y axis scale
	 * 
	 */
	public String getScaleForData(double[][] data)
	{
		String units = kb;
		double maxUsage = 0;
    	// Each column sums row 0 and row 1, so data needs at least two rows and row 1 must be as
    	// long as row 0. An empty row 0 yields kb.
    	for(int i = 0; i < data[0].length; i++)
    	{
    		double usage = data[0][i] + data[1][i];
    		if(usage > maxUsage)
    			maxUsage = usage;
    	}
    	
		// For example, a peak of 3,000,000 bytes is at least MB and below GB, so mb is chosen.
		// This overload never picks bytes or TB.
		if(maxUsage < MB)
			units = kb;
		else if(maxUsage >= MB && maxUsage < GB)
			units = mb;
		else if(maxUsage >= GB)
			units = gb;
		
		return units;
	}
	
	public String getScaleForData(double data)
	{		
		String units = byteUnit;
		if(data > KB && data < MB)
			units = kb;
		else if(data >= MB && data < GB)
			units = mb;
		else if(data >= GB)
			units = gb;
		
		return units;
	}
	
	/**
	 * Converts the byte values in place into the given display unit.
	 * 
	 * 
	 * @param values array of double to be converted based on the display units
	 * @param unit
	 * @return the same array, holding the converted values
	 * 
	 *  
	 */	
	public double[][] doConversion(double[][] values, String unit)
	{		
		// Converts in place and assumes every row is as long as row 0.
		for(int i = 0; i < values.length; i++)
			for(int j = 0; j < values[0].length; j ++)
			{
				double value = values[i][j];
				values[i][j] = doConversion(value, unit);
			}
		
		return values;
	}
	
	
	/**
	 * Converts a byte value into the given display unit.
	 * 
	 * @param value double value to be converted based on the display units
	 * @param unit
	 * @return converted value 
	 * 
	 *  
	 */
	private double doConversion(double value, String unit)
	{		   
		// Units are matched against the localized strings loaded in the constructor. An unmatched
		// unit, including bytes, leaves the value unchanged.
		if (unit.equals(kb))
		{
			value = value / KB;			
		}
		else if(unit.equals(gb))
		{
			value = value / GB;
		}
		else if(unit.equals(mb))
		{
			value = value / MB;
		}
		else if(unit.equals(tb))
		{
			value = value / TB;
		}
			
		return value;		
	}
    
	public String getDefaultBaseUnit()
	{
		return mb;
	}
}
