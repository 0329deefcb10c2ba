/*
 * Parses the Profile XML file named by FILENAME into profile identity fields. These are the id
 * attribute of the root Profile element, the AccountID, Name, Version and Status children,
 * Platform and Version under TargetBundle, and the ReplaceProfile flag. processXml handles one
 * parser event per call: it reads the root attribute on its start tag and each child's text on its
 * end tag, and the getters expose the results.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileXml extends XmlConfig 
{
  
  public static final OMFilename FILENAME = new OMFilename("Profile", "XML");

  private String mProfileId;
  private String mAccountId;
  private String mProfileName;
  private String mVersion;
  private boolean mTestProfile;
  private String mPlatform;
  private String mPlatformVersion;
  

  private final String PROFILE = "Profile";
  private final String ID = "id";
  private final String ACCOUNTID = "AccountID";
  private final String NAME = "Name"; 
  private final String VERSION = "Version";
  private final String STATUS = "Status";
  private final String PLATFORM = "Platform";
  private final String TARGETBUNDLE = "TargetBundle";
  private final String REPLACEPROFILE = "ReplaceProfile";
  
  private final String[] PROFILE_PATH = {PROFILE};
  private final String[] ACCOUNTID_PATH = {PROFILE,ACCOUNTID};
  private final String[] NAME_PATH = {PROFILE,NAME};
  private final String[] VERSION_PATH = {PROFILE,VERSION};
  private final String[] STATUS_PATH = {PROFILE, STATUS};
  private final String[] REPLACEPROFILE_PATH = {PROFILE, REPLACEPROFILE};
  /**
   * The Version name appears in two paths. {Profile, Version} fills mVersion and {Profile,
   * TargetBundle, Version} fills mPlatformVersion, so the two values are told apart by their depth
   * under Profile.
   */
  private final String[] PLATFORM_PATH = {PROFILE,TARGETBUNDLE,PLATFORM};
  private final String[] PLATFORM_VERSION = {PROFILE,TARGETBUNDLE,VERSION};
  private boolean mReplaceProfile;

  /**
   * ProfileXml Constructor
   */
  public ProfileXml() 
  {
    // Replacement defaults to true when the file has no ReplaceProfile element. mTestProfile keeps
    // Java's default of false, so a missing Status counts as a production profile.
    this.mReplaceProfile = true;
  }

  public String getProfileId() {
    return mProfileId;
  }

  public String getAccountId() {
    return mAccountId;
  }

  public String getProfileName() {
    return mProfileName;
  }

  public String getVersion() {
    return mVersion;
  }

  public String getPlatform() {
    return mPlatform;
  }

  public String getPlatformVersion() {
    return mPlatformVersion;
  }

  public boolean isReplaceProfileEnabled() {
     return mReplaceProfile;
  }

  /**
   * Indicates whether we are dealing with Test Profile. 
   * Default is Production Profile
   * @return true if the profile status is "test"
   */
  public boolean isTestProfile() {
     return mTestProfile;
  }

  @Override
  protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException 
  {
    switch (parser.getEventType())
    {
      case XmlPullParser.START_TAG:
      {
        // The id is an attribute, so it is read on the start tag. With a null namespace,
        // getAttributeValue returns null when the attribute is absent.
        if(isCurrentPath(PROFILE_PATH))
	  mProfileId = parser.getAttributeValue(null, ID);	
      }
      
      break;

      case XmlPullParser.END_TAG:
      {
        if(isCurrentPath(ACCOUNTID_PATH))
	  mAccountId = getText();
        else if(isCurrentPath(NAME_PATH))
	  mProfileName = getText();
        else if(isCurrentPath(VERSION_PATH))
	  mVersion = getText(); 
        else if(isCurrentPath(STATUS_PATH))
	  mTestProfile = getText().equalsIgnoreCase("test");
        else if(isCurrentPath(PLATFORM_PATH))
	  mPlatform = getText();
        else if(isCurrentPath(PLATFORM_VERSION))
	  mPlatformVersion = getText();
        else if(isCurrentPath(REPLACEPROFILE_PATH))
          mReplaceProfile = getText().equalsIgnoreCase("Yes");
      }
      break;

      // These events, like all unlisted ones, are ignored, and the method returns true.
      case XmlPullParser.START_DOCUMENT:
      case XmlPullParser.TEXT:
      default:				
      break;
    }
    
    return true;
  } 
}
