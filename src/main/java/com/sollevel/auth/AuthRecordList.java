/*
 * Holds an ordered list of authentication records plus an exclusive flag. Callers can disable
 * records by rule, ask about enabled records, and pull out subsets by auth method or unique
 * network. Disabling only clears a record's enabled flag, so the size and positions stay the same.
 * The two-argument constructor copies the list as given and logs each entry; the four-argument one
 * can drop records whose context string repeats.
 */
package com.sollevel.auth;

import android.content.Context;

import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.jsonlog.connection.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AuthRecordList
{

	static final String TAG = "OM.AuthRecordList"; 
	
	private boolean mExclusive;
    final ArrayList <AuthNetworkRecord> mList;

    public AuthRecordList (Context context, List<AuthNetworkRecord> list, boolean filterDuplicates, boolean exclusive) {
    	
    	mList = new ArrayList <AuthNetworkRecord> ();
        mExclusive = exclusive;
        
        HashSet<String> uniqueRecordNais = new HashSet<String>();
        
        // With filterDuplicates set, the first record for each toString(context) value wins; for
        // example, keys A, B, A keep only the first two records. Without it, every record is kept.
        for(AuthNetworkRecord rec: list) {
        	String nai = rec.toString(context);
        	
        	if (filterDuplicates && uniqueRecordNais.contains(nai)) {
        		continue;
        	}
        	
    		mList.add(rec);
        	uniqueRecordNais.add(nai);
        }
    }

    public AuthRecordList (List<AuthNetworkRecord> authRecs, boolean exclusive) {
    	mList = new ArrayList <AuthNetworkRecord> ();
        mExclusive = exclusive;
        
        // A null list gives an empty record list instead of failing.
        if (authRecs != null) {
            mList.addAll(authRecs);
        }
        log();
    }
    
    public void log() {
        int i = 0;
    	for (AuthNetworkRecord item : mList) {
            Log.d(TAG, "Network: " + item.getNwRecord().getSsid() + "-AuthRecord (" + i + ")" + " => " + item.getAuthMethod().name());
            i++;
        }
    }
    
    public String getLogString() {
    	StringBuffer sb = new StringBuffer();
    	int i=0;
    	for (AuthNetworkRecord item : mList) {
    		sb.append(String.format("Network:%s -AuthRecord(%s)  => %s\n",item.getNwRecord().getSsid(), i, item.getAuthMethod().name())); 
    		i++;
    	}
    	return sb.toString();
    }
    
    void add(AuthNetworkRecord item) {
    	mList.add(item);
    }

    public int size() {
    	return mList.size();
    }
    
    public void enableAllRecords() {
    	for (AuthNetworkRecord record: mList) {
    		record.setEnabled(true);
    	}
    }
    
    /**
     * Get the authNetworkRecord at position pos. If pos is >= size, then null is returned.
     * @param pos
     * @return AuthNetworkRecord
     */
    public AuthNetworkRecord get (int pos) {
    	AuthNetworkRecord rec = null;
    	
    	if (pos < mList.size()) {
    		rec = mList.get(pos);
    	}
    	return rec;
    }

    public void skipNonOffloadRecords(Context context) {
        for (AuthNetworkRecord authRec: mList) {
            IpassNwRecord rec = authRec.getNwRecord();
            boolean forcedAutoConnect = rec.isForcedAutoConnectEnabled(context);
            // Records whose network does not force auto-connect are disabled, not removed, so
            // positions used with get stay valid.
            if (!forcedAutoConnect) {
                authRec.setEnabled(false);
            }
        }
    }
    
    public boolean requiresCredentialsVerification() {
    	boolean res = false;
    	
    	for (AuthNetworkRecord rec : mList) {
    		// Disabled records are ignored, and the loop stops at the first enabled record that
    		// needs credentials.
    		if (rec.isEnabled() && rec.requiresCreds()) {
    			res = true;
    			break;
    		}
    	}    	
    	return res;
    }
    
    public boolean isContainsAuthMethod(EnumAuthenticationMethod authMethod) {
    	boolean res = false;
    	
    	for (AuthNetworkRecord rec : mList) {
    		// Only enabled records count here, unlike getAuthRecordsForAuthMethod, which matches
    		// whether or not a record is enabled.
    		if (rec.isEnabled() && rec.getAuthMethod() == authMethod) {
    			res = true;
    			break;
    		}
    	}
    	return res;
    }
    
    /**
     * Returns only unique Ipass Nw records from the AuthRecord list
     * @return IpassNwRecordList
     */
    public IpassNwRecordList getUniqueNwRecords() {
    	IpassNwRecordList list = new IpassNwRecordList();
    	Set<IpassNwRecord> uniqueRecs = new HashSet<IpassNwRecord>();
    	// Uniqueness depends on IpassNwRecord's equals and hashCode. The first occurrence of each
    	// network keeps its order in the returned list.
    	for (AuthNetworkRecord authRec: mList) {
    		IpassNwRecord nwRec = authRec.getNwRecord();
    		if (uniqueRecs.contains(nwRec))
    			continue;
    		
    		uniqueRecs.add(nwRec);
            list.add(nwRec);
    	}
    	return list;
    }
    
    public void setExclusive (boolean val) {
        mExclusive = val;
    }

    public boolean isExclusive () {
    	return mExclusive;
    }

    public List <AuthNetworkRecord> getAuthRecordsForAuthMethod (EnumAuthenticationMethod authMethod) {
    	ArrayList <AuthNetworkRecord> records = new ArrayList<AuthNetworkRecord> ();
        for (AuthNetworkRecord rec: mList) {
    		if (rec.getAuthMethod() == authMethod) {
    			records.add(rec);
    		}
        }
    	return records;
    }
    
    public List <AuthNetworkRecord> getAllRecords() {
    	// Returns a copy, so callers can change the returned list without altering this one; the
    	// record objects themselves are shared.
    	return new ArrayList <AuthNetworkRecord> (mList);
    }
    
    public void dropAllRecords() {
    	mList.clear();
    }
    
    public void skipThemisProbeRecords() {
    	for(AuthNetworkRecord authRec: mList) {
    		if (authRec.isThemisProbe()) {
    			// As in skipNonOffloadRecords, matching records are disabled but stay in the list.
    			authRec.setEnabled(false);
    		}
    	}
    }


}
