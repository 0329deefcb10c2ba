package com.sollevel.auth.gis.util;

import com.sollevel.util.Log;

/**
 * Generates the GIS message and populate WISPAccessGatewayParam.
 * <p>
 * GISMessage is return via getGISMessage() after parse()
 */
public class GISMessageParser
{
    private static final String TAG = "OM.GISMessageParser";
    private static final String kCommentStart = "<!--";
    private static final String kCommentEnd = "-->";
    protected static final String kGISStart = "<WISPAccessGatewayParam";
    protected static final String kGISEnd = "</WISPAccessGatewayParam";
    protected static final String REPLY_MESSAGE_TAG = "ReplyMessage";

    /**
     * The same object is kept across parse() calls, since parse never replaces it. Fields set by
     * an earlier call stay unless a later message sets the same tag again.
     */
    protected GISMessage mMessage;
    /**
     * This holds the unparsed remainder of the response. Every helper below consumes from its
     * front.
     */
    protected String buffer = null;
    /**
     * This stays "" until a parse reaches the message element. It keeps the last name found even
     * when that parse later fails.
     */
    protected String mMessageName = "";

    public GISMessageParser()
    {
        initialize();
    }

    protected void initialize()
    {
        mMessage = new GISMessage();
    }

    /**
     * Returns the tagname of the message inside WISPAccessGatewayParam.
     * 
     * @return
     */
    public String GetGISMessageName()
    {
        return mMessageName;
    }

    @Override
    public String toString()
    {

        return mMessage != null ? mMessage.toString() : "";
    }

    /**
     * Returns GISMessage object, populated by parse()
     * 
     * @return GISMessage
     */
    public GISMessage getGISMessage()
    {
        return mMessage;
    }

    /**
     * Parse the gatewayResponse string Initial parse will have no results since
     * there are no defaults for this object.
     * 
     * @param gatewayResponse response to be parsed
     * @return true if response parsed, else false.
     */
    public boolean parse(String gatewayResponse)
    {
        // The expected layout is the gateway element wrapping one message element whose children
        // are the fields. The result is true only when the message end tag is followed, after
        // whitespace and comments, by the gateway end tag.
        boolean messageParsed = false;
        try
        {
            Log.i(TAG, "Start GISMessageParser.Parse");

            // Load the message Buffer for parsing
            if (gatewayResponse != null && gatewayResponse != "")
            {
  	            // Parse the Gateway Information from the WISPAccess tag.
                int tIndex = gatewayResponse.indexOf(kGISStart);
               	if (tIndex >= 0)
               	{
                    // Everything before the first start tag is dropped. The loop below then
                    // consumes the start tag itself.
                    buffer = gatewayResponse
                            .substring(tIndex);
                }
               	else
               	{
    	            Log.i(TAG, "Start Tag not found");
    	            messageParsed = false;
    	            return messageParsed;
               	}
               	
                // If the closing sequence is not matched, the scan moves on one character at a
                // time to look for a later gateway element. A missing end tag empties the buffer
                // and ends the loop with false.
                while (!messageParsed && buffer.length() > 0)
                {
                    // Find the start Tag
                    if (!compareBuffer(kGISStart))
                    {
                        buffer = buffer.substring(1);
                        continue;
                        // Start not yet found, keep looking
                    }

                    // Skip through attributes till end of start tag.
                    // this allows some wiggle room, in case their is new tags
                    // that I did not code for
                    skipWhitespace();
                    // This skips the attributes of the gateway tag, such as xmlns, up to its '>'.
                    skipPastChar('>');
                    skipInnerspace();

                    // FIXME: Should add code to match mMessage with Name, and
                    // return parsed false if they do not match.
                    if (compareBuffer("<"))
                    {
                        String messageName = nextString();
                        if (messageName.length() <= 0)
                        {
                            return messageParsed;
                            // Something is wrong, tag has no message name.
                            // Parse failed.
                        }

                        mMessageName = messageName;
                        // Move past tag attributes to end of tag
                        skipWhitespace();

                        // Skip to end of Tag
                        if (!compareBuffer(">"))
                        {
                            return messageParsed;
                            // Something is wrong, no code to handle message
                            // attributes.
                            // Parse failed
                        }

                        skipInnerspace();
                        // replace() swaps the whole constant, so this is "</" + messageName, e.g.
                        // "</Redirect". No '>' is included; it is matched separately after the
                        // loop.
                        String messageEndTag = kGISEnd.replace(kGISEnd, "</"
                                + messageName);// Ends this loop when found

                        // Stop at the end of the buffer in case the end tag
                        // is missing.
                        while (!compareBuffer(messageEndTag) && buffer.length() > 0)
                        {
                            // Keep processing response.
                            if (compareBuffer("<"))
                            {
                                String tagName = nextString();
                                if (tagName.length() > 0)
                                {
                                    skipWhitespace();
                                    // Attributes are not read: they are skipped up to the end of
                                    // the start tag, so "<LoginURL type="x">" reads as "<LoginURL>".
                                    int tagEnd = buffer.indexOf('>');
                                    if (tagEnd > 0 && !buffer.startsWith("/>"))
                                    {
                                        buffer = buffer.substring(buffer.charAt(tagEnd - 1) == '/' ? tagEnd - 1 : tagEnd);
                                    }
                                    // This branch is reached only when whitespace or attributes
                                    // precede "/>", as in "<Delay />", because nextString stops only at
                                    // whitespace or '>'. An empty value for Delay, MessageType or
                                    // ResponseCode makes parseInt throw, so parse returns false.
                                    if (compareBuffer("/>"))
                                    {
                                        // This is an empty tag, set an empty
                                        // value.
                                        tagName = StripEscapeChars(tagName);
                                        setGISTagValue(tagName, "");
                                    }
                                    else if (compareBuffer(">"))
                                    {
                                        String tagValue = "";
                                        // This collects one text run or one CDATA section. It
                                        // keeps going only while nothing has been appended yet,
                                        // and stops at the closing "</", which compareBuffer
                                        // consumes.
                                        while (!compareBuffer("</")
                                                && tagValue == ""
                                                && buffer.length() > 0)
                                        {
                                            String tagTemp = stringToChar('<');
                                            if (tagTemp.length() > 0)
                                            {
                                                tagTemp = StripEscapeChars(tagTemp);
                                                tagValue += tagTemp;
                                            }
                                            if (compareBuffer("<![CDATA["))
                                            {
                                                // The CDATA content runs up to "]]>", and
                                                // skipPastChar then drops the "]]>". For
                                                // example, "<![CDATA[a&amp;b]]>" yields "a&b".
                                                int tEnd = buffer.indexOf("]]>");
                                                tagTemp = (tEnd >= 0) ? buffer.substring(0, tEnd) : buffer;
                                                buffer = (tEnd >= 0) ? buffer.substring(tEnd) : "";
                                                tagValue += tagTemp;
                                                tagValue = StripEscapeChars(tagValue);
                                                skipPastChar('>');
                                            }
                                            else if (tagTemp.length() == 0)
                                            {
                                                skipPastChar('>');
                                            }

                                        } // End While compareBuffer("</")

                                        // An element such as <LoginURL></LoginURL> leaves the
                                        // field untouched, unlike "<LoginURL />", which sets it to
                                        // "".
                                        if (tagValue.length() > 0)
                                        {
                                            setGISTagValue(tagName,
                                                    tagValue.trim());
                                        }

                                        // This drops the rest of the closing tag, e.g.
                                        // "LoginURL>", since "</" was already consumed.
                                        skipPastChar('>');
                                    } // end checking if end of start tag
                                } // end parse tag Name
                            } // end check for start of tagName
                            else
                            {
                                buffer = buffer.substring(1);
                            }

                            skipInnerspace();

                        } // end process until close tag, we normally exit loop
                          // here.

                        if (compareBuffer(">"))
                        { // Process until we exit the GIS object
                            skipInnerspace();

                            if (compareBuffer(kGISEnd))
                            {
                                // Make Sure we are at the end of message.
                                messageParsed = true;
                            }
                        } // end check for end of GIS message

                    } // end Made mMessage
                    else
                    {
                        // No message tag after the start tag. Parse failed.
                        return messageParsed;
                    }

                } // end Process GIS message
                Log.i(TAG, "End GISMessageParser.Parse");
            }
            else
                messageParsed = false;
        }
        catch (Exception e)
        {
            // Exceptions end here, for example NumberFormatException from a non-numeric Delay,
            // MessageType or ResponseCode. Fields stored before the failure stay in mMessage.
            Log.e(TAG, "Exception: " + e.getMessage());
            messageParsed = false;
        }
        return messageParsed;
    }

    /**
     * Replacement order matters. "&amp;" becomes "&#38" and is turned into "&" only by the last
     * step, after the other entities were handled, so "&amp;lt;" ends as "&lt;" and not "<".
     */
    String StripEscapeChars(String ioString)
    {
        ioString = ioString.replaceAll("(&#(?:60|62|39|34|38|x3C|x3c|x3E|x3e|x27|x22|x26));", "$1");
        ioString = ioString.replace("&lt;", "<");
        ioString = ioString.replace("&#60", "<");
        ioString = ioString.replace("&#x3C", "<");
        ioString = ioString.replace("&#x3c", "<");
        ioString = ioString.replace("&gt;", ">");
        ioString = ioString.replace("&#62", ">");
        ioString = ioString.replace("&#x3E", ">");
        ioString = ioString.replace("&#x3e", ">");
        ioString = ioString.replace("&apos;", "'");
        ioString = ioString.replace("&#39", "'");
        ioString = ioString.replace("&#x27", "'");
        ioString = ioString.replace("&quot;", "\"");
        ioString = ioString.replace("&#34", "\"");
        ioString = ioString.replace("&#x22", "\"");
        ioString = ioString.replace("&amp;", "&#38");
        ioString = ioString.replace("&#x26", "&");
        ioString = ioString.replace("&#38", "&");
        
        return ioString;
    }

    /**
     * Compare string to key, return false if there is no match. if there is a
     * match, set buffer to new string after match.
     * 
     * @param key
     * @return true is buffer and key match
     * @note side effect: buffer would have key removed from it's start. string
     *       "keyzzz" + "key" results in buffer="zzz"
     */
    protected Boolean compareBuffer(String key)
    {
        // This is always false on an empty buffer. A buffer shorter than the key counts as a match
        // when it is a prefix of the key, and the buffer is then emptied. For example, buffer
        // "</WISPAccess" matches kGISEnd, so a truncated trailing tag still passes.
        Boolean result = false;

        if (buffer.length() > 0)
        {
            if (key.length() <= buffer.length())
            {
                if (buffer.startsWith(key))
                {
                    buffer = buffer.substring(key.length());
                    result = true;
                }
            }
            else
            {
                // in case full key not yet in buffer
                if (key.startsWith(buffer))
                {
                    buffer = "";// so next check functions at outer level do
                                // not cause out of index error.
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Truncate any white space characters at start of string. will truncate
     * until 1st non space char.
     * <p>
     * example: if buffer = " ab c " after truncation, buffer = "ab c "
     * 
     * @return true if white space character was truncated, else false
     */
    protected Boolean skipWhitespace()
    {
        boolean tResult = false; // not yet skipped any white space

        // keep looping until end of buffer, or until end of white space
        while (buffer.length() > 0 && (Character.isWhitespace(buffer.charAt(0))))
        {
            buffer = buffer.substring(1);
            tResult = true; // we removed at least 1 white space
        }

        return tResult;
    } // end skipWhitespace

    /**
     * Removes white space or any comment blocks at the start of string. remove
     * all leading comment blocks & white space until a non white space and non
     * comment block character.
     * <p>
     * example: if buffer = "<!-- comment --> \t\t<test" after truncation,
     * buffer = "<test"
     * <p>
     * if buffer = "<!-- i always do <x> or </x> --> \t<**" after truncation,
     * buffer = "<**"
     */
    protected void skipInnerspace()
    {
        Boolean repeat = true;
        while (repeat)
        {
            repeat = false;

            if (compareBuffer(kCommentStart))
            {
                repeat = true;

                // An unterminated comment is trimmed one character at a time. The loop ends only
                // through the prefix match in compareBuffer, when the buffer ends in "-" or "--".
                // Otherwise substring on the empty buffer throws, and parse returns false.
                while (!compareBuffer(kCommentEnd))
                {
                    buffer = buffer.substring(1); // trim 1
                }
            }

            if (skipWhitespace())
            {
                repeat = true;
            }

            // did I remove anything
            // if it was content, if yes, check for more content.
            // if not, then we are done. -- else will execute for no reason.
            if (!repeat)
                break; // exit while repeat loop
            else
            {
                if (buffer.length() <= 0)
                {
                    // end of buffer
                    // not sure why we are here, did I just cut off all the
                    // content in file?
                    // or did the string have doubled comment blocks?

                    repeat = false;
                }
            }
        }

    } // end skipInnerspace

    /**
     * remove all characters until 1st occurrence of target char or to end of
     * string, then remove the target char as well.
     * <p>
     * example skipPastChar('X') -> ">XYZ" then buffer = "YZ" example
     * skipPastChar('X') -> "ABC" then buffer = ""
     * 
     * @param key character
     */
    protected void skipPastChar(char key)
    {
        if (buffer.length() > 0)
        {
            while ((buffer.length() > 0) && (buffer.charAt(0) != key))
            {
                buffer = buffer.substring(1);
            }

            if (buffer.length() > 0)
            {
                // remove target char itself
                buffer = buffer.substring(1);
            }
        }

    } // end skipPastChar

    /**
     * Returns parse string up to first occurrence of white space or '>'
     * 
     * @return
     */
    private String nextString()
    {

        String s;
        int tIndex = 0;

        // This returns "" without consuming when the buffer starts with whitespace or '>'. '/' is
        // not a stop character, so "<Foo/>" yields the name "Foo/".
        while (((buffer.length() - tIndex) > 0)
                && !(Character.isWhitespace(buffer.charAt(tIndex)))
                && !(buffer.charAt(tIndex) == '>'))
            tIndex++;
        if (tIndex == 0)
        {
            s = "";
        }
        else
        {
            s = buffer.substring(0, tIndex);
            buffer = buffer.substring(tIndex);
        }

        return s;
    }

    /**
     * returns parse string up to first occurrence of key;
     * 
     * @param key
     * @return
     */
    private String stringToChar(char key)
    {

        String s;
        int tIndex = 0;

        // The key itself stays at the front of the buffer. With no key present, the rest of the
        // buffer is returned and buffer becomes "". The result is "" when the key comes first.
        while (((buffer.length() - tIndex) > 0) && !(buffer.charAt(tIndex) == key))
            tIndex++;
        if (tIndex == 0)
            s = "";
        else
        {
            s = buffer.substring(0, tIndex);
            buffer = buffer.substring(tIndex);
        }

        return s;
    }

    /**
     * @param tagname
     * @param tagvalue
     */
    protected void setGISTagValue(String tagname, String tagvalue)
    {
        // Tag names match ignoring case, and unknown tags are ignored. The three numeric tags
        // throw NumberFormatException on non-integer text, which parse turns into false.
        Log.i(TAG, "GIS Tag Name: " + tagname + " GIS Tag value:" + tagvalue);

        if (tagname.equalsIgnoreCase("AccessProcedure"))
        {
            mMessage.setAccessProcedure(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("AccessLocation"))
        {
            mMessage.setAccessLocation(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("LocationName"))
        {
            mMessage.setLocationName(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("LoginURL"))
        {
            mMessage.setLoginURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("AbortLoginURL"))
        {
            mMessage.setAbortLoginURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("LoginResultsURL"))
        {
            mMessage.setLoginResultsURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("NextURL"))
        {
            mMessage.setNextURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("LogoffURL"))
        {
            mMessage.setLogoffURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase("Delay"))
        {
            String s = tagvalue.trim();
            mMessage.setDelay(Integer.parseInt(s));
        }
        else if (tagname.equalsIgnoreCase("MessageType"))
        {
            String s = tagvalue.trim();
            mMessage.setMessageType(Integer.parseInt(s));
        }
        else if (tagname.equalsIgnoreCase("ResponseCode"))
        {
            String s = tagvalue.trim();
            mMessage.setResponseCode(Integer.parseInt(s));
        }
        else if(tagname.equalsIgnoreCase("RedirectionURL"))
        {
        	mMessage.setRedirectionURL(tagvalue);
        }
        else if (tagname.equalsIgnoreCase(REPLY_MESSAGE_TAG))
        {
            mMessage.setReplyMessage(tagvalue);
        }
    }
}
