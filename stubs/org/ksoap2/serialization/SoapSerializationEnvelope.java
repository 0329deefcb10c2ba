// Stand-in for the kSOAP2 library (not served here): writes SoapObject, KvmSerializable and plain
// values as SOAP 1.1 elements, and reads an answer back as SoapObject (elements with children) and
// SoapPrimitive (text-only elements). With dotNet set, child elements are qualified by the
// request's namespace, as .NET services expect; otherwise they are unqualified. Without
// implicitTypes each value carries an xsi:type.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;
    /** This envelope never writes id/root adornments; the flag is kept as the caller sets it. */
    private boolean addAdornments = true;
    private final Map<Class, String[]> classToQName = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void addMapping(String namespace, String name, Class clazz) {
        classToQName.put(clazz, new String[] {namespace, name});
    }

    /** The first property of the answer; all of them as a Vector when there are several. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) {
            return null;
        }
        if (body.getPropertyCount() == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<>();
        for (int i = 0; i < body.getPropertyCount(); i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    @Override
    protected void writeBody(XmlSerializer xw) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject obj = (SoapObject) bodyOut;
            writeElement(xw, obj.getNamespace(), obj.getName(), obj);
        } else {
            super.writeBody(xw);
        }
    }

    private void writeElement(XmlSerializer xw, String ns, String name, Object value) throws IOException {
        ns = ns == null ? "" : ns;
        String[] typeName = value instanceof KvmSerializable && !implicitTypes ? classToQName.get(value.getClass()) : null;
        if (typeName != null) {
            xw.setPrefix("n1", typeName[0]);
        }
        if (dotNet && !ns.isEmpty()) {
            xw.setPrefix("", ns);
        }
        xw.startTag(ns, name);
        if (value == null) {
            xw.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            SoapObject obj = (SoapObject) value;
            String childDefault = dotNet ? ns : "";
            for (int i = 0; i < obj.getPropertyCount(); i++) {
                PropertyInfo info = obj.getPropertyInfo(i);
                writeElement(xw, info.namespace != null ? info.namespace : childDefault, info.name, info.value);
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            if (typeName != null) {
                xw.attribute(XSI, "type", "n1:" + typeName[1]);
            }
            String childDefault = dotNet ? ns : "";
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, new Hashtable(), info);
                writeElement(xw, info.namespace != null ? info.namespace : childDefault, info.name, kvm.getProperty(i));
            }
        } else {
            if (!implicitTypes) {
                xw.attribute(XSI, "type", "d:" + xsdType(value));
            }
            xw.text(value.toString());
        }
        xw.endTag(ns, name);
    }

    /**
     * Any value other than an Integer, Long, Boolean or Double is typed string and written with
     * toString(), whereas kSOAP2 by default serializes only its mapped types and throws for
     * others, Double included unless MarshalFloat is registered.
     */
    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double) {
            return "double";
        }
        return "string";
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        Object read = readElement(parser);
        if (read instanceof SoapPrimitive) {
            SoapPrimitive p = (SoapPrimitive) read;
            return new SoapObject(p.getNamespace(), p.getName());
        }
        return read;
    }

    /** The parser stands on a start tag; returns a SoapObject, a SoapPrimitive, or null for xsi:nil. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = localName(parser);
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(ns, name);
                }
                PropertyInfo info = new PropertyInfo();
                info.name = localName(parser);
                info.namespace = parser.getNamespace();
                info.value = readElement(parser);
                info.type = info.value == null ? PropertyInfo.OBJECT_TYPE : info.value.getClass();
                obj.addProperty(info);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed element " + name);
            }
        }
        if (obj != null) {
            return obj;
        }
        return nil ? null : new SoapPrimitive(ns, name, text.toString());
    }
}
