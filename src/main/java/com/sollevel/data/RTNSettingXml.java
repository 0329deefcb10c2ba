/*
 * Reads the RTNSetting XML file to learn whether RTN is disabled, and exposes the flag through
 * isRTNDisabled.
 */
package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RTNSettingXml extends XmlConfig 
{
   public static final OMFilename RTN_SETTING_FILENAME = new OMFilename("RTNSetting", "XML");
   private final String RTN_SETTING = "RTNSetting";
   private final String DISABLE_RTN = "DisableRTN";
   private final String[] DISABLE_RTN_PATH = {RTN_SETTING,DISABLE_RTN};
   private boolean mDisableRTN;
   public RTNSettingXml() 
   {
      mDisableRTN = false;
   }

        public boolean isRTNDisabled() {
            return mDisableRTN;
        }

   @Override
   protected boolean processXml(XmlPullParser parser) throws IOException, XmlPullParserException 
   {
      switch (parser.getEventType()) 
      {
          case XmlPullParser.END_TAG:
          {
              if(isCurrentPath(DISABLE_RTN_PATH)){
                  // Only "true", in any case, sets the flag, and nothing clears it. One true
                  // element keeps it set for this instance even if a later one says false, and a
                  // missing element leaves it false.
                  if ( getText().equalsIgnoreCase("true")) {
                      mDisableRTN = true;
                   }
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

      return true;
   }
}
