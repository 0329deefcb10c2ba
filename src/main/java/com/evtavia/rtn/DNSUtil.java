/*
 * Runs one uncached DNS lookup of type ANY with dnsjava and writes the first answer's record data
 * as text into the caller's StringBuilder. Before the first lookup it sets the process-wide
 * default resolver, if that resolver is exactly an ExtendedResolver, to one retry. Each request
 * then also sets that shared resolver's timeout, so the setting carries over to other lookups made
 * through it.
 */
package com.evtavia.rtn;

import com.sollevel.util.Log;

import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Type;

public class DNSUtil {
	
	private static final String TAG = "OM.DNSUtil";
	private boolean mIntializedDnsParams = false;
	private synchronized void initializeDnsParams()
	{
		try
		{
			if ( mIntializedDnsParams == false )
			{
	    		Resolver defaultResolver = Lookup.getDefaultResolver();
	    		
	    		// The exact class comparison means a subclass of ExtendedResolver keeps its own
	    		// retry count.
	    		if ( defaultResolver.getClass() == org.xbill.DNS.ExtendedResolver.class )
	    		{
	    			ExtendedResolver extendedResolver = (org.xbill.DNS.ExtendedResolver)defaultResolver;
	    			extendedResolver.setRetries(1);
	    		}
	    	
			    mIntializedDnsParams = true;
			}
		} catch (Exception e) {
		    Log.e(TAG, "initializeDnsParams: exception:", e.getMessage());  
		}
	}

	
	/**
	 * Returns true whenever the lookup runs without an exception, even if there are no answers,
	 * and false only when an exception is thrown; response is then left as it was.
	 */
	public Boolean sendDNSRequest(String query, int timeout, StringBuilder response)
	{
		Boolean bRet = false;
		Log.i(TAG, "Start sendDNSRequest: query=", query);
		try
		{
			if ( !mIntializedDnsParams )
			{
				initializeDnsParams();
			}
    		
    		Name   name = Name.fromString(query);
    		Lookup lookup = new Lookup(name, Type.ANY);
    		lookup.setCache(null);
		   
    		Resolver defaultResolver = Lookup.getDefaultResolver();
    		/* 
    		 * subtract a small constant to ensure that we dont wait too long
    		 * for the DNS result queries 
    		 */
			int dnsTimeout = timeout - 100;
    		// The resolver gets 100 ms less than the caller's timeout: 2000 becomes 1900. When the
    		// subtraction would leave zero or less, as for 80, the full 80 is used instead.
    		if ( dnsTimeout <= 0 )
    			dnsTimeout = timeout;
			// timeout is passed as milliseconds
	    	defaultResolver.setTimeout(0, dnsTimeout);
	    	lookup.run();
	    	
			// only the first answer goes into the response; all are logged

    		Record[] records = lookup.getAnswers();
		    if ( records != null )
		    {
			for ( int i = 0; i < records.length; i++ )
			{
				if ( i==0 )
				response.append(records[i].rdataToString());
			    
				// print all addresses
				Log.i(TAG, "DNS RESPONSE :" + records[i].rdataToString());
			 }
		    }
		    else
		    {
			Log.i(TAG, "DNS RESPONSE : <empty>, DNS Error:", lookup.getErrorString()); 
		    }
		    // Reaching this line means the lookup completed; an empty answer or a DNS error string
		    // is only logged, not reported through the return value.
		    bRet = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
		Log.i(TAG, "End sendDNSRequest: query=", query);
		
		return bRet;
	}
}
