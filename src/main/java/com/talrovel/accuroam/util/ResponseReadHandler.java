package com.talrovel.accuroam.util;

/*
 * An additional interface for RedirectHandler  
 */
public interface ResponseReadHandler {

		/**
		 * Implemented by redirect handlers that capture the body themselves; AndroidRestClient
		 * then takes the response from them instead of reading the entity.
		 */
		public int getHttpResultCode();
		public String getResponse();
		public byte[] getResponseAsByteArray();
}
