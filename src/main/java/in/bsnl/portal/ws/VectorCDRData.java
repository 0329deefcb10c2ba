/*
 * Turns the children of a cdrs element into a Vector of CDRData and lets ksoap2 walk that list as
 * indexed properties. Property index equals list position, and the count is the list size.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * The cdrs list of a landline unbilled usage answer: one CDRData for each child element.
 */
public class VectorCDRData extends Vector<CDRData> implements KvmSerializable {

    public VectorCDRData() {
    }

    public VectorCDRData(SoapObject soapObject) {
        if (soapObject == null)
            return;
        // Children that are not SoapObjects, such as plain text values, are skipped, so the size
        // can be smaller than getPropertyCount of the source.
        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            Object obj = soapObject.getProperty(i);
            if (obj instanceof SoapObject)
                add(new CDRData((SoapObject) obj));
        }
    }

    @Override
    public Object getProperty(int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus
        // one.
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void setProperty(int index, Object value) {
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every index gets the same name and type, since all entries are CDRData.
        info.name = "CDRData";
        info.type = CDRData.class;
    }
}
