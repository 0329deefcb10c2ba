/*
 * Reads Contract.xml from a configured directory and passes the contract identifier and preferred
 * rate selection type to a caller-supplied IContractXmlMgr. load opens the file and hands it to
 * the base class's readXML, which calls processXml back for parser events. On the opening Contract
 * tag the id, delimiter and version attributes are joined into one identifier. On the closing
 * RateSelector tag its text picks time-based or volume-based rates.
 */
package com.sollevel.data;

import com.sollevel.util.Constants;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContractXml extends XmlConfig
{
    private static final String TAG = "OM.ContractXml";
    private final static String FILENAME = "Contract.xml";
    
    private static final String ROOT = "Contract";
    private static final String CONTRACT = ROOT;
    private static final String RATESELECTOR = "RateSelector";
    
    private static final String ATTR_ID = "id";
    private static final String ATTR_DELIMITER = "delimiter";
    private static final String ATTR_VERSION = "version";
    
    private IContractXmlMgr mContractXmlMgr;


    /**
     * Element paths matched against the parser's current position by isCurrentPath; the first
     * matches the root Contract element, the second a RateSelector directly inside it.
     */
    private static final String[] CONTRACT_PATH =
    {
        ROOT
    };
    private static final String[] RATE_SELECTOR_PATH = 
    {
        ROOT,
        RATESELECTOR,
    };
    
    /**
     * Directory prefix joined to FILENAME by plain string concatenation, so it must end with a
     * path separator, e.g. "/cfg/" gives "/cfg/Contract.xml".
     */
    private String mPath = "";
    
    public ContractXml(String ConfigPath, IContractXmlMgr contractXmlMgr)
    {
        mContractXmlMgr = contractXmlMgr;
        mPath = ConfigPath;
    }
    
    /**
     * Callback function called from base class to process each element that it encounters during parsing
     * of Contract.xml.
     * We process the contract ID and rate selection preference here.
     */
    @Override
    protected boolean processXml(XmlPullParser p) throws IOException, XmlPullParserException
    {
        switch(p.getEventType())
        {
            case XmlPullParser.START_TAG:
            {
                // Attributes are read on the start tag because they are available there; a null
                // attribute is joined as an empty string, so id "ABC", delimiter "_" and version
                // "2" give "ABC_2", while only version "2" gives "2".
                if (isCurrentPath(CONTRACT_PATH))
                {
                    String contractId = p.getAttributeValue(null, ATTR_ID);
                    String contractDelimiter = p.getAttributeValue(null, ATTR_DELIMITER);
                    String contractVersion = p.getAttributeValue(null, ATTR_VERSION);
                    // The identifier is posted unless all three attributes are null or empty, so a
                    // bare Contract tag leaves the manager's contract id untouched.
                    if (!(StringUtil.isNullOrEmpty(contractId) && StringUtil.isNullOrEmpty(contractDelimiter) && StringUtil.isNullOrEmpty(contractVersion)))
                    {
                        // Post config contract ID
                        mContractXmlMgr.setContractId((contractId == null ? "" : contractId)
                                + (contractDelimiter == null ? "" : contractDelimiter)
                                + (contractVersion == null ? "" : contractVersion));
                    }
                }
                break;
            }
            case XmlPullParser.END_TAG:
            {
               // The rate selector is read at the end tag so that its text content has been
               // collected by the base class.
               if (isCurrentPath(RATE_SELECTOR_PATH))
               {
                   String rateSelector = getText();
                   // The comparison is exact and case-sensitive: only "T" or "V" change the
                   // preference, and any other text leaves it as it was.
                   if (0 == rateSelector.compareTo("T"))
                   {
                       mContractXmlMgr.setPreferedRateSelectionType(Constants.EnumAccessRateType.Time);
                   }
                   else if (0 == rateSelector.compareTo("V"))
                   {
                       mContractXmlMgr.setPreferedRateSelectionType(Constants.EnumAccessRateType.Volume);
                   }
               }
               break;
            }
        }// End of switch-block

        // Returns true for every event, whatever was matched.
        return true;
    }
    
    /**
     * This loads (calls readXml) if config file exists.
     */
    public void load()
    {
        FileInputStream fis = null;
        try
        {
            File file = new File(mPath + FILENAME);

            // A missing file is skipped silently with no log, so load never fails; any exception
            // while opening or parsing is caught and logged instead of thrown.
            if (file.exists())
            {
                fis = new FileInputStream(file);
                readXML(fis);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, String.format("%s does not exist", FILENAME));
        }
        finally
        {
            Config.close(fis);
        }
    }
    
    /**
     * Receiver for values parsed from the file; each setter is called at most once per matching
     * element encountered.
     */
    public interface IContractXmlMgr
    {
        void setContractId(String contractId);
        void setPreferedRateSelectionType(Constants.EnumAccessRateType type);
    }
}
