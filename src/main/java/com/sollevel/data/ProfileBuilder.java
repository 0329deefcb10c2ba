/*
 * Resolves service endpoint URLs by combining two bundled XML resources. The profile config
 * supplies URL templates that begin with a server placeholder such as "@PROFILE_SERVER/", and the
 * server config supplies the value that replaces it. The constructor reads both resources and logs
 * a summary, swallowing errors. Most getters substitute the placeholder on each call. The SQM
 * client, connection quality, false-positive and ISEEL URLs and the profile and company ids are
 * instead stored by setters that fall back to defaults, so their getters return null until the
 * matching setter has run.
 */
package com.sollevel.data;

import android.content.Context;
import android.content.res.Resources;

import com.sollevel.R;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

class ProfileBuilder 
{
  private String TAG = "OM.ProfileBuilder";
  
  private String PARAM_PROFILESTRING = "@PROFILE_SERVER/";
  private String PARAM_DATACOLLECTORSTRING = "@DATA_COLLECTOR_SERVER/";
  private String PARAM_ACTIVATIONSERVERSTRING = "@ACTIVATION_SERVER/";
  private String PARAM_ACTIVATIONLOGSTRING = "@ACTIVATION_LOG_SERVER/";
  private String PARAM_GCMREGSTRING = "@GCM_REG_SERVER/";
  /**
   * Sentinels: passing exactly one of these strings to setProfileId or setCompanyId selects the
   * server config default instead.
   */
  private String PARAM_PROFILEID = "@SERVER_CONFIG_PROFILEID";
  private String PARAM_COMPANYID = "@SERVER_CONFIG_COMPANYID";
  private String PARAM_KRONOSSERVER = "@KRONOS_SERVER/";
  private String PARAM_LOG_ANALYSIS_SERVER = "@LOG_ANALYSIS_SERVER/";
  /**
   * Null until the matching setter is called after construction.
   */
  private String mSQMClientURL;
  private String mSQMConnectionQualityURL;
  private String mSQMFalsePositiveURL;
  private String mISEELVerificationURL;
  private String mProfileID;
  private String mCompanyID;
  
  /**
   * Filled by readXML in the constructor; if a read fails, the object keeps whatever was parsed
   * before the failure.
   */
  private ProfileConfig mProfileConfig = new ProfileConfig();
  private ServerConfig mServerConfig = new ServerConfig();
  
  public ProfileBuilder(Context context) 
  {
    loadProfile(context);
  }
  private void readProfileConfig(Context context) 
  {
    InputStream inputStream = null;
    try
    {
      // Create a resource object to fetch file from the raw folder
      Resources res = context.getResources();
      // Open a raw resource as an inputstream object.
      inputStream = res.openRawResource(R.raw.profileconfig);
      // Any exception is logged with its message and not rethrown, so construction continues with
      // whatever was parsed.
      mProfileConfig.readXML(inputStream);  
    }
    catch (Exception e) 
    {
      Log.e(TAG, "Exception: ", e.getMessage()); 
    } 
    finally 
    {
      // Runs whether or not the read succeeded; close accepts a null stream.
      close(inputStream);
    }   

  } 
  private void readServerConfig(Context context) 
  {
    InputStream inputStream = null;
    try
    {
      // Create a resource object to fetch file from the raw folder
      Resources res = context.getResources();
      // Open a raw resource as an inputstream object.
      inputStream = res.openRawResource(R.raw.serverconfig);
      mServerConfig.readXML(inputStream);

    }
    catch (Exception e) 
    {
      Log.e(TAG, "Exception: ", e.getMessage()); 
    }
    finally 
    {
      close(inputStream);
    }   
  }

  private void loadProfile(Context context) 
  {
    try 
    {
      // Both configs must be loaded before profileInfo, which reads templates from one and server
      // values from the other.
      readProfileConfig(context);
      readServerConfig(context);
      // Building this summary calls String.replace on each template, which throws
      // NullPointerException if a template or server value is null. The catch below logs that, so
      // the constructor still returns.
      Log.v(TAG, profileInfo());
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      Log.e(TAG, "Exception : " + e.getMessage());
    }
  } 
  public void setProfileId(String profileId)
  {
    // Only the exact sentinel is swapped for the default; any other value, including null or
    // empty, is stored unchanged.
    if (profileId != null && profileId.equals(PARAM_PROFILEID))
      mProfileID = mServerConfig.getDefaultProfileID();
      else
        mProfileID = profileId;
  }
  public void setCompanyId(String companyId) 
  {
    // Same rule as setProfileId: only the exact company sentinel selects the server default.
    if (companyId!=null && companyId.equals(PARAM_COMPANYID))
      mCompanyID = mServerConfig.getDefaultCompanyID();
      else
        mCompanyID = companyId;
  }

  public String getDefaultHSFHostname() 
  {
    return mServerConfig.getDefaultHSFHostname();
  }

  public void setSQMClientURL(String url) 
  {
    // A null or empty url selects the default built from the profile template and the data
    // collector server.
    boolean isUrlEmpty = StringUtil.isNullOrEmpty(url);
    if (isUrlEmpty) 
      mSQMClientURL = getDefaultSQMClientURL();
    else 
      mSQMClientURL = url;

  }
  public void setSQMConnectionQualityURL(String url) 
  {
    boolean isUrlEmpty = StringUtil.isNullOrEmpty(url);
    if (isUrlEmpty) 
      mSQMConnectionQualityURL = getDefaultSQMConnectionQualityURL();
    else 
      mSQMConnectionQualityURL = url;

  }
  public void setSQMFalsePositiveURL(String url) 
  {
    boolean isUrlEmpty = StringUtil.isNullOrEmpty(url);
    // This default is null when the profile has no false-positive template, so the stored URL can
    // end up null.
    if (isUrlEmpty) 
      mSQMFalsePositiveURL = getDefaultSQMFlasePositiveURL();
    else 
      mSQMFalsePositiveURL = url;
  }
  public void setISEELVerificationURL(String url) 
  {
    boolean isUrlEmpty = StringUtil.isNullOrEmpty(url);
    // The ISEEL default is built from the profile server, not the data collector.
    if (isUrlEmpty)
      mISEELVerificationURL = getDefaultISEELVerificationURL();
    else
      mISEELVerificationURL = url;
  }
  public String getSQMConnectionQualityURL() 
  {
    return mSQMConnectionQualityURL;
  }
  public String getSQMFalsePositiveURL() 
  {
    return mSQMFalsePositiveURL;  
  } 
  private String getDefaultSQMClientURL() 
  {
    String mProfileText = mProfileConfig.getSQMClientURL();
    // String.replace substitutes every occurrence, and a template without the placeholder comes
    // back unchanged. Both the template and the server value must be non-null, or replace throws.
    String URL = mProfileText.replace(PARAM_DATACOLLECTORSTRING, mServerConfig.getDataCollector());
    return URL;
  }
  private String getDefaultSQMConnectionQualityURL() 
  {
    String mProfileText = mProfileConfig.getSQMConnectionQualityURL();
    String URL = mProfileText.replace(PARAM_DATACOLLECTORSTRING, mServerConfig.getDataCollector());
    return URL;
  }
  private String getDefaultSQMFlasePositiveURL() 
  {
    // Returns null when the profile has no template, where the other default builders would throw.
    String URL = null;
    String mProfileText = mProfileConfig.getSQMFalsePositiveURL();
    if(mProfileText != null) {
      URL = mProfileText.replace(PARAM_DATACOLLECTORSTRING, mServerConfig.getDataCollector());
    }
    return URL;
  } 
  private String getDefaultISEELVerificationURL()
  {
    String URL = null;
    String mProfileText = mProfileConfig.getISEELVerificationURL();
    if(mProfileText != null) {
    	URL = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer());
    }
    return URL;
  }  
  public String getProfileFinderURL() 
  {
    String mProfileText = mProfileConfig.getProfileFinderURL();
    // Recomputed on every call, so it always reflects the configs as loaded.
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer()); 
    return url; 
  }
  public String getLoginURL() 
  {
    String mProfileText = mProfileConfig.getLoginURL();
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer()); 
    return url;
  }
  public String getUpdateURL() 
  {
    String mProfileText = mProfileConfig.getUpdateURL();
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer()); 
    return url;
  }
  public String getActivationServerURL() 
  {
    String mProfileText = mProfileConfig.getmActivationServerURL();
    // The activation server family of templates all use the same placeholder and server value.
    String URL = mProfileText.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
    return URL;
  }
  public String getCredentialsCheckURL() 
  {
    String mProfileText = mProfileConfig.getCredentialsCheckURL();
    String URL = mProfileText.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
    return URL; 
  }
  public String getDynamicCodeActivationURL()
  {
	  String activationCodeUrl = mProfileConfig.getDynamicCodeValidationURL();
	  String URL = activationCodeUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
	  return URL;
	  
  }

  public String getCfcRegistrationCheckURL()
  {
	  String cfcRegCheckUrl = mProfileConfig.getCFCRegistrationChekURL();
	  String URL = cfcRegCheckUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
	  return URL;
  }
  public String getACAMigrationURL()
  {
	  String acaMigrationUrl= mProfileConfig.getACAMigrationURL();
	  String URL = acaMigrationUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
	  return URL;
  }
  public String getACACredReissueURL()
  {
	  String acaCredsReissueUrl = mProfileConfig.getACACredReissueURL();
	  String URL = acaCredsReissueUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
	  return URL;
  }
  public String getActivationRecordPostURL()
  {
    String mProfileText = mProfileConfig.getActivationRecordURL();
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer());
    return url;
  }
  public String getGcmRegistrationPostURL() 
  {
    String mProfileText = mProfileConfig.getGcmRegistrationURL();
    // Both GCM URLs use the GCM registration server, not the profile server.
    String url = mProfileText.replace(PARAM_GCMREGSTRING, mServerConfig.getGcmRegistrationServer());
    return url;
  }
  public String getGcmAcknowledgmentPostURL()
  {
    String mProfileText = mProfileConfig.getGcmAcknowledgmentURL();
    String url = mProfileText.replace(PARAM_GCMREGSTRING, mServerConfig.getGcmRegistrationServer());
    return url;
  }
  public String getBlackListURL()
  {
    String mProfileText = mProfileConfig.getBlackListURL();
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer());
    return url;
  }
  public String getwhiteListURL()
  {
    String mProfileText = mProfileConfig.getWhiteListURL();
    String url = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer());
    return url;
  }

  public String getAuthorizationURL()
  {
    String mProfileText = mProfileConfig.getUserAuthorizationURL();
    String URL = mProfileText.replace(PARAM_PROFILESTRING, mServerConfig.getProfileServer());
    return URL;
  }
  public String getSQMClientURL() 
  {
    return mSQMClientURL;
  }
  public String getProfileID() 
  {
    return mProfileID;
  }
  public String getCompanyID() 
  {
    return mCompanyID;
  }
  public String getRtnDnsHostName() 
  {
    return mServerConfig.getRtnDnsHostname();
  }
  public String getRtnKeyExchangeUrl() 
  {
    return mServerConfig.getRtnKeyExchangeUrl();
  }
  public String getCdbUploadUrl() 
  {
    return mServerConfig.getCdbUploadUrl();
  }
  public String getISEELVerificationURL() 
  {
    return mISEELVerificationURL;
  }
  public String getTokenValidationURL() 
  {
    String formatValidationUrl = mProfileConfig.getTokenValidationURL();
    return formatValidationUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
  }
  
  public String getDialerIdURL() 
  {
	String formatValidationUrl = mProfileConfig.getDialerIdURL();
    return formatValidationUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
  }

  public String getKronosRestAPQueryApi() 
  {
     String mProfileText = mProfileConfig.getKronosRestAPQueryAPI();
     String URL = mProfileText.replace(PARAM_KRONOSSERVER, mServerConfig.getKronosRestServer());
     return URL;
  }
  public String getKronosKeyExchangeUrl() 
  {
     String mProfileText = mProfileConfig.getKronosRestKeyExchangeAPI();
     String URL = mProfileText.replace(PARAM_KRONOSSERVER, mServerConfig.getKronosRestServer());
     return URL;
  }
  
  public String getDSRegistrationURL()
  {
	  String dsRegUrl = null;
	    String formatValidationUrl = mProfileConfig.getDSRegistrationURL();
	    // A null or an empty template both give null rather than an empty URL.
	    if(!StringUtil.isNullOrEmpty(formatValidationUrl)){
	    	dsRegUrl = formatValidationUrl.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
	    }
	    return dsRegUrl;
  }

  /**
   * @return activation server url to use with SDK calls
   */
  public String getSdkActivationServerUrl()
  {
    String mProfileText = mProfileConfig.getSdkActivationServerUrl();
    String url = mProfileText.replace(PARAM_ACTIVATIONSERVERSTRING, mServerConfig.getActivationServer());
    return url;
  }

  private String profileInfo()
  {
    // Logs the default SQM client URL and the default ids because no setter has run yet during
    // construction.
    return "ProfileFinderURL = "
           + getProfileFinderURL() + " " + "LoginURL = "
           + getLoginURL() + " " + "UpdateURL = " + getUpdateURL() + " "
           + "ActivationConfirmationURL = " 
           + getActivationRecordPostURL() + " " + "SQMClientURL = "
           + getDefaultSQMClientURL() + " " + "ActivationServerURL = "
           + getActivationServerURL()+ " " + "ProfileID = " + mServerConfig.getDefaultProfileID()
           + " " + "CompanyID = " + mServerConfig.getDefaultCompanyID();
  }
  private void close(InputStream fis)
  {
      // A failure to close is logged and ignored.
      if(fis != null)
      {
          try {
              fis.close();
          } catch (IOException io){
              Log.e(TAG,"IOException: ",io.getMessage());
          }
      }
  } 
  public String getKronosDnsHostNameSuffix()
  {
	  // Returned exactly as stored in the server config, with no placeholder substitution.
	  return mServerConfig.getKronosDnsServer();
  }
public String getLogServiceUrl() {
  String mProfileText = mProfileConfig.getLogServiceUrl();
	// Uses the log analysis placeholder with the server config's log service server.
	String url = mProfileText.replace(PARAM_LOG_ANALYSIS_SERVER, mServerConfig.getLogServiceServer());
	return url;
}
}
