package com.sollevel.conn;

import android.content.Context;

import com.sollevel.auth.IAuthenticator;
import com.sollevel.auth.devicescape.DSAuthenticator;
import com.sollevel.auth.fhis.FHISAuthenticator;
import com.sollevel.auth.gis.CGAuthenticator;
import com.sollevel.auth.gis.GCAuthenticator;
import com.sollevel.auth.gis.GISAuthenticator;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.jsonlog.connection.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This static class is used to create and possesses all authenticator objects.
 * The connection manager uses this class to get authenticator objects.
 */
public class AuthenticatorFactory {
	private static final String TAG = "OM.AuthenticatorFactory";
	
	/**
	 * Holds one authenticator per method, created on first request. Creation and lookup in
	 * getAuthenticator happen under this map's lock.
	 */
	static Map<EnumAuthenticationMethod, IAuthenticator> mMap = new HashMap<EnumAuthenticationMethod, IAuthenticator>();

	/**
	 * Gets authentication object
	 * @param authMethod The type of authenticator to return
	 * @param context
	 * @return the authenticator object
	 */
	public static IAuthenticator getAuthenticator(EnumAuthenticationMethod authMethod, Context context) {
		
		synchronized (mMap) {
			IAuthenticator authenticator = mMap.get(authMethod);
			if (authenticator == null) {

				// An unhandled method returns null and is not cached, so each later call tries
				// again.
				switch (authMethod) {
					case GIS :
						authenticator = new GISAuthenticator(context);
						break;
                    case CG :
						authenticator = new CGAuthenticator(context);
						break;
					case GC :
						authenticator = new GCAuthenticator(context);
						break;
					case FHIS:
						authenticator = new FHISAuthenticator(context);
						break;
					case DS:
						authenticator = new DSAuthenticator(context);
						break;
					default :
						break;
				}
				if (authenticator != null) {
					// initialize runs inside the lock, so other callers wait until the new
					// authenticator is ready.
					mMap.put(authMethod, authenticator);
					authenticator.initialize();
				}
			}
			return authenticator;
		}
		
	}
	
	/**
	 * Closes authenticator for the specified type
	 * @param authMethod The authenticator to close
	 */
	public static void closeAuthenticator(EnumAuthenticationMethod authMethod) {
		
		// The entry stays in the map after uninitialize. Only closeAuthenticators removes entries.
		IAuthenticator authenticator;
		synchronized (mMap) {
			authenticator = mMap.get(authMethod);
		}
		
		if (authenticator != null) {
			authenticator.uninitialize();
            Log.i(TAG, String.format("closed %s authenticator", authMethod));
		}
		
	}
	/**
	 * Closes all known authenticators
	 */
	public static void closeAuthenticators() {
		
		
		synchronized (mMap) {
			for (EnumAuthenticationMethod authMethod : mMap.keySet()) {
				closeAuthenticator(authMethod);
			}

			// The map is cleared after the loop, because removing keys while iterating keySet would
			// throw ConcurrentModificationException.
			mMap.clear();
		}
	}

}
