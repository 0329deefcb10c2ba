/*
 * Reads rebranding settings from a UIConfig XML file. The ReBrand start tag supplies an id
 * attribute, and the TitleText, SplashScreenImage, NetworkAlertMsg and LogoImage children supply
 * their text at their end tags. Each field keeps its initial default until the matching element is
 * parsed, and isRebranded reports whether a non-empty id was found.
 */
package com.sollevel.data;

import com.sollevel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UIConfigXml extends XmlConfig
{
	private static final String LOGOIMAGE = "LogoImage";
	private static final String NETWORKALERTMESG = "NetworkAlertMsg";
	private static final String REBRAND = "ReBrand";
	private static final String SPLASHSCREENIMAGE = "SplashScreenImage";
	private static final String TITLETEXT = "TitleText";
	private static final String UICONFIG = "UIConfig";
	
	public static final OMFilename FILENAME = new OMFilename("UIConfig", "XML");

	private static final String[] REBRAND_PATH = {UICONFIG, REBRAND};
	private static final String[] TITLETEXT_PATH = {UICONFIG, REBRAND, TITLETEXT};
	private static final String[] SPLASHSCREENIMAGE_PATH = {UICONFIG, REBRAND, SPLASHSCREENIMAGE};
	private static final String[] NETWORKALERTMESG_PATH = {UICONFIG, REBRAND, NETWORKALERTMESG};
	private static final String[] LOGOIMAGE_PATH = {UICONFIG, REBRAND, LOGOIMAGE};
	/**
	 * The built-in title stays in place when the file has no TitleText element.
	 */
	private String mTitle = "Open Mobile";
	private String mSplashScreen = "";
	private String mNetworkAlertMessage = "";
	private String mLogoImage = "";
    private String mId = "";

	public String getTitle()
	{
		return mTitle;
	}

	public String getNetworkAvailableMessage()
	{
		return mNetworkAlertMessage;
	}

	public String getSplashScreen()
	{
		return mSplashScreen;
	}

	public String getLogoImage()
	{
		return mLogoImage;
	}

	@Override
	protected boolean processXml(XmlPullParser parser)
		throws IOException, XmlPullParserException
	{
		switch (parser.getEventType())
		{
			case XmlPullParser.START_TAG:
				if (isCurrentPath(REBRAND_PATH))
				{
				    // XmlPullParser returns null when the attribute is absent, and isRebranded
				    // then reports false.
				    mId = parser.getAttributeValue(null, "id");
				}
					
				break;

			case XmlPullParser.END_TAG:
				// Text values are taken at end tags, after the element's content has been read.
				// Elements outside UIConfig/ReBrand are ignored.
				if (isCurrentPath(TITLETEXT_PATH))
				{
					mTitle = getText();
				}
				else if (isCurrentPath(SPLASHSCREENIMAGE_PATH))
				{
					mSplashScreen = getText();
				}
				else if (isCurrentPath(NETWORKALERTMESG_PATH))
				{
					mNetworkAlertMessage = getText();
				}
				else if (isCurrentPath(LOGOIMAGE_PATH))
				{
					mLogoImage = getText();
				}

				break;
		}
		return true;
	}

    boolean isRebranded()
    {
        // Depends only on the ReBrand id, not on whether any image or text element was present.
        return !StringUtil.isNullOrEmpty(mId);
    }
}
