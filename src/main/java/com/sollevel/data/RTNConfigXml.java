/*
 * Parses the RTNConfig XML file into a DNS hostname suffix, a DNS response timeout and two TCP
 * endpoints, one for key exchange and one for CDB upload. processXml stores each value when its
 * element's end tag is reached. The two endpoint getters pass their stored text through
 * ServerConfig.route. The timeout getter falls back to AppParams when no nonzero timeout was read.
 */
package com.sollevel.data;

import com.sollevel.util.AppParams;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RTNConfigXml extends XmlConfig 
{
   public static final OMFilename RTN_CONFIG_FILENAME = new OMFilename("RTNConfig", "XML");
   private final String RTN_CONFIG = "RTNConfig";
   private final String DNS_CONFIG = "DNSConfig";
   private final String HOSTNAME_SUFFIX = "HostnameSuffix";
   private final String TCP_CONFIG = "TCPConfig";
   private final String KEY_EXCHANGE = "KeyExchange";
   private final String CDB_UPLOAD_URL = "RtnCdbUploadURL";
   private final String DNS_RESPONSE_TIMEOUT = "DNSResponseTimeout";
   private String mHostNameSuffix;
   private String mEcdhKeyExchnageUrl;
   private String mCdbUploadUrl;
   private final String[] HOSTNAME_SUFFIX_PATH = {RTN_CONFIG,DNS_CONFIG,HOSTNAME_SUFFIX};
   private final String[] DNS_RESPONSE_TIMEOUT_PATH = {RTN_CONFIG,DNS_CONFIG,DNS_RESPONSE_TIMEOUT};
   private final String[] ECDH_KEY_EXCHANGE_URL_PATH = {RTN_CONFIG,TCP_CONFIG, KEY_EXCHANGE};
   private final String[] CDB_UPLOAD_URL_PATH = {RTN_CONFIG,TCP_CONFIG, CDB_UPLOAD_URL};
   private int mDNSResponseTimeout;
   public RTNConfigXml() 
   {
      // The strings start as "" rather than null, so a file missing one of these elements leaves
      // an empty string behind.
      mHostNameSuffix ="";
      mEcdhKeyExchnageUrl = "";
      mCdbUploadUrl = "";
   }
   
   public String getHostNameSuffix() {
        return mHostNameSuffix;
   }
    
   public String getRtnEcdhKeyExchangeUrl() {
        return ServerConfig.route(mEcdhKeyExchnageUrl);
   }
	
   public int getDNSResponseTimeout() 
   {
	// Zero means not configured, whether the element was missing or held 0. A file value of 3000
	// is returned unchanged. A zero is replaced by the AppParams value and cached, so the lookup
	// is repeated only if AppParams also returns 0.
	if(0==mDNSResponseTimeout)
        { 
	    mDNSResponseTimeout = AppParams.getRtnDnsResponseTimeout();
	}
        return mDNSResponseTimeout;
   }
   
   public String getCdbUploadUrl() {
       return ServerConfig.route(mCdbUploadUrl);
   }
   
   @Override
   protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException 
   {
      switch (parser.getEventType()) 
      {
          case XmlPullParser.END_TAG:
          {
              if(isCurrentPath(HOSTNAME_SUFFIX_PATH)){
                  mHostNameSuffix = getText();
              } else if(isCurrentPath(DNS_RESPONSE_TIMEOUT_PATH)) {
                  // Integer.parseInt throws NumberFormatException on empty or non-numeric text,
                  // and nothing here catches it, so it propagates out of processXml.
                  mDNSResponseTimeout = Integer.parseInt(getText());
              } 
              else if(isCurrentPath(ECDH_KEY_EXCHANGE_URL_PATH)){
                  mEcdhKeyExchnageUrl = getText();
              }
              else if(isCurrentPath(CDB_UPLOAD_URL_PATH)){
                  mCdbUploadUrl = getText();
              }
          }
          break;
          
         case XmlPullParser.START_DOCUMENT:
             break;
         case XmlPullParser.START_TAG:
             break;
         case XmlPullParser.TEXT:
             break;
         default:
          break;
      }
      
      // Returns true for every event; only END_TAG events store anything.
      return true;
   }
}
