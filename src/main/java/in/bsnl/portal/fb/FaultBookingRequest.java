/*
 * Adapts an already built SoapObject to ksoap2's KvmSerializable, so FaultBookingService can nest
 * it as one property of the raiseComplaint request. During serialization ksoap2 reads the count
 * and then each index's name and value through these methods.
 */
package in.bsnl.portal.fb;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Request body of the raiseComplaint SOAP operation: the properties of the given SoapObject, sent
 * in their order.
 */
public class FaultBookingRequest implements KvmSerializable {
    private final SoapObject soapObject;

    public FaultBookingRequest(SoapObject soapObject) {
        this.soapObject = soapObject;
    }

    public Object getProperty(int propertyIndex) {
        return soapObject.getProperty(propertyIndex);
    }

    public int getPropertyCount() {
        return soapObject.getPropertyCount();
    }

    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        info.setName(soapObject.getPropertyInfo(index).getName());
        // Every property is declared as a string, whatever class its value has, so the envelope
        // writes each value as string type.
        info.setType(PropertyInfo.STRING_CLASS);
    }

    /**
     * Values are never stored back; replies are read by FaultBookingResponse instead.
     */
    public void setProperty(int arg0, Object arg1) {
    }
}
