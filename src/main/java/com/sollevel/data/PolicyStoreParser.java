package com.sollevel.data;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the id, delimiter and version attributes of the CMPolicy element
 * and reports them, together with the file name, to the policy store.
 */
public class PolicyStoreParser extends XmlConfig {

    public static interface ICMPolicyStore {
        void addStoreInfo(String filename, String id, String delimiter, String version);
    }

    private String mFileName = null;
    private final String   CMPOLICY = "CMPolicy";
    private final String   ATTR_ID = "id";
    private final String   ATTR_DELIMITER = "delimiter";
    private final String   ATTR_VERSION = "version";

    private final String[] CMPOLICY_PATH =
        {CMPOLICY};

    // The CM policy store that receives the parsed store info
    private ICMPolicyStore mPoliciesMgr = null;

    public PolicyStoreParser( ICMPolicyStore mgr, String filename ) {
        mFileName = filename;
        mPoliciesMgr = mgr;
    }

    @Override
    protected boolean processXml( XmlPullParser xpp ) throws IOException, XmlPullParserException {
        switch (xpp.getEventType()) {
        case XmlPullParser.START_TAG:
            // Each matching start tag triggers one call to the store. Missing attributes are
            // passed on as null. The store is used without a null check, so the constructor must
            // receive a non-null store.
            if ( isCurrentPath(CMPOLICY_PATH) ) {
                String id = xpp.getAttributeValue(null, ATTR_ID);
                String delim = xpp.getAttributeValue(null, ATTR_DELIMITER);
                String version = xpp.getAttributeValue(null, ATTR_VERSION);
                // add to the policy manager
                mPoliciesMgr.addStoreInfo( mFileName, id, delim, version );
            }
            break;
        default:
        }
        // Always returns true, so parsing continues past the CMPolicy element.
        return true;
    }
}
