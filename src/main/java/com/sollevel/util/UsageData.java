/*
 * Holds one snapshot of data-usage figures in public fields. These are per-period value tables
 * with unit labels, Wi-Fi totals for this month and last month, usage by network type, per-app
 * usage and recent connection records. It implements Serializable, so a whole snapshot can be
 * written or passed as one object. The full constructor stores the given references as they are,
 * while the no-argument constructor builds an empty, non-null placeholder.
 */
package com.sollevel.util;

import com.sollevel.data.RecentConnectionRecord;
import com.sollevel.usage.AppUsage;
import com.sollevel.usage.ByNetworkType;

import java.io.Serializable;
import java.util.ArrayList;

public class UsageData implements Serializable {
    /**
     * Each table is indexed [row][slot]; the default constructor gives two rows of seven slots.
     */
    public double [][] dayValues;
    public double [][] weekValues;
    public double [][] monthValues;
    
    public String  dayUnit;
    public String  weekUnit;
    public String  monthUnit;
    
    /**
     * Wi-Fi totals kept as whole numbers, separate from lastMonthWifi, a double that the
     * constructor sets on its own.
     */
    public long    wifiLastMonth;
    public long    wifiThisMonth;
    
    public double  lastMonthWifi;

    public ByNetworkType mdsUsage;
    public ByNetworkType wifiUsage;
    
    public ArrayList<AppUsage> appUsageList;
    public ArrayList<RecentConnectionRecord> recentConnList;
    
        
    public UsageData(
            long wifiLastMonth, 
            long wifiThisMonth, 
            double[][] dayValues,
            double[][] weekValues, 
            double[][] monthValues,
            String dayUnit,
            String weekUnit,
            String monthUnit,
            double lastMonthWifi,
            ByNetworkType mdsUsage,
            ByNetworkType wifiUsage,
            ArrayList<AppUsage> appUsageList,
            ArrayList<RecentConnectionRecord> recentConnList) {
        
        // Arrays and lists are stored by reference, not copied, so later changes the caller makes
        // to them show through in this object.
        this.wifiLastMonth = wifiLastMonth;
        this.wifiThisMonth = wifiThisMonth;
        
        this.dayValues      = dayValues;
        this.weekValues     = weekValues;
        this.monthValues    = monthValues;
        
        this.dayUnit        = dayUnit;
        this.weekUnit       = weekUnit;
        this.monthUnit      = monthUnit;
        
        this.lastMonthWifi  = lastMonthWifi;
        
        this.mdsUsage       = mdsUsage;
        this.wifiUsage      = wifiUsage;
        
        this.appUsageList   = appUsageList;
        this.recentConnList = recentConnList;
        
    }
    
    public UsageData() {
        // all rows share the same zero-filled array
        double [] zero  = {0,0,0,0,0,0,0};
        // Because the rows alias, writing dayValues[0][3] also changes dayValues[1][3] and every
        // row of weekValues and monthValues; give a row its own array before writing into it.
        dayValues       = new double[][] {zero, zero};
        weekValues      = new double[][] {zero, zero};
        monthValues     = new double[][] {zero, zero};
        
        dayUnit         = "";
        weekUnit        = "";
        monthUnit       = "";
        
        lastMonthWifi   = 0;
        
        // Empty strings and zero counts give non-null placeholders, so readers need no null checks
        // on these fields or on the two empty lists.
        mdsUsage        = new ByNetworkType("", "", 0L, 0L);
        wifiUsage       = new ByNetworkType("", "", 0L, 0L);
        
        appUsageList    = new ArrayList<AppUsage>();
        recentConnList  = new ArrayList<RecentConnectionRecord>();
    }
}
