// Stand-in for the kSOAP2 library (not served here): the SOAP envelope around a request or an
// answer. write() puts bodyOut into Envelope/Body; parse() reads Envelope/Body into bodyIn, a
// Fault becoming a SoapFault. SoapSerializationEnvelope says how body objects are written and read.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public int version;
    public String env;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV2003 : ENV;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("c", ENC);
        xw.setPrefix("v", env);
        xw.startTag(env, "Envelope");
        xw.startTag(env, "Header");
        xw.endTag(env, "Header");
        xw.startTag(env, "Body");
        writeBody(xw);
        xw.endTag(env, "Body");
        xw.endTag(env, "Envelope");
    }

    /** Writes bodyOut inside Body; the serialization envelope writes objects. */
    protected void writeBody(XmlSerializer xw) throws IOException {
        if (bodyOut != null) {
            // Writes bodyOut's toString() as plain text, whereas kSOAP2's base envelope writes
            // bodyOut as a kDOM element.
            xw.text(bodyOut.toString());
        }
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = parser.getEventType();
        // Seeks the Body start tag by local name in any namespace and does not first require an
        // Envelope element, whereas kSOAP2 requires an Envelope in the envelope's own namespace.
        while (event != XmlPullParser.START_TAG || !"Body".equals(localName(parser))) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body");
            }
            event = parser.next();
        }
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed SOAP Body");
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("Fault".equals(localName(parser))) {
                bodyIn = parseFault(parser);
            } else if (bodyIn == null) {
                bodyIn = parseBody(parser);
            } else {
                skip(parser);
            }
        }
    }

    /** Reads the first element of Body; the parser stands on its start tag and ends on its end tag. */
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Keeps only the text directly inside the first Body element and skips its child elements,
        // so the base envelope's bodyIn is a String rather than the kDOM element kSOAP2 gives.
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                skip(parser);
            }
        }
        return text.toString();
    }

    private SoapFault parseFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = localName(parser);
            if ("faultcode".equals(name)) {
                fault.faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                fault.faultstring = parser.nextText();
            } else if ("faultactor".equals(name)) {
                fault.faultactor = parser.nextText();
            } else {
                skip(parser);
            }
        }
        return fault;
    }

    /** The element name without a prefix, also when the parser does not process namespaces. */
    protected static String localName(XmlPullParser parser) {
        String name = parser.getName();
        return name == null ? null : name.substring(name.indexOf(':') + 1);
    }

    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
