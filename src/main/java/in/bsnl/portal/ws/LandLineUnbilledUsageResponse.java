/*
 * Maps a SOAP reply node for unbilled landline usage into typed public fields and exposes those
 * fields back to ksoap2 by index through KvmSerializable. The SoapObject constructor reads each
 * field only when the node has it, accepting either a SoapPrimitive, parsed from its text, or a
 * value that is already typed. A field that is absent or holds another type keeps its Java default
 * (null, 0 or false). getProperty and getPropertyInfo must use the same index order and names, and
 * setProperty ignores writes.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LandLineUnbilledUsageResponse implements KvmSerializable {  
	public String billingAccountNumber;

	/**
	 * Keeps the raw cdrs node next to its parsed VectorCDRData form.
	 */
	public SoapObject cdrSoapObject;

	public VectorCDRData cdrs;

	public int errorCode;

	/**
	 * Read from the reply as sent; a missing errorCode leaves 0, which alone cannot be told apart
	 * from a real code of 0.
	 */
	public boolean errorCodeSpecified;

	public String errorDescription;

	public String landlineNumber;

	public LandLineUnbilledUsageResponse()
	{
	}

	public LandLineUnbilledUsageResponse(SoapObject soapObject)
	{
		// A null node yields an object with every field at its default.
		if(soapObject == null)
			return;
		if(soapObject.hasProperty("billingAccountNumber"))
		{
			Object billingAccountNumberRaw = soapObject.getProperty("billingAccountNumber");
			// Uses exact class equality, so only a plain SoapPrimitive takes the text branch.
			if (billingAccountNumberRaw != null && billingAccountNumberRaw.getClass().equals(SoapPrimitive.class))
			{
				this.billingAccountNumber = ((SoapPrimitive)billingAccountNumberRaw).toString();
			}
			else if (billingAccountNumberRaw != null && billingAccountNumberRaw instanceof String)
			{
				this.billingAccountNumber = (String) billingAccountNumberRaw;
			}
		}
		if(soapObject.hasProperty("cdrs"))
		{
			Object result = soapObject.getProperty("cdrs");
			int pc=soapObject.getPropertyCount();
			// A cdrs value that is not a SoapObject throws ClassCastException out of the
			// constructor; the service call catches it and returns null.
			cdrSoapObject = (SoapObject) result;
			cdrs = new VectorCDRData((SoapObject) soapObject.getProperty("cdrs"));
			pc=soapObject.getPropertyCount();
		}
		if(soapObject.hasProperty("errorCode"))
		{
			Object errorCodeRaw = soapObject.getProperty("errorCode");
			if (errorCodeRaw != null && errorCodeRaw.getClass().equals(SoapPrimitive.class))
			{
				// Text "12" gives 12; non-numeric text throws NumberFormatException out of the
				// constructor.
				this.errorCode = Integer.parseInt(((SoapPrimitive)errorCodeRaw).toString());
			}
			else if (errorCodeRaw != null && errorCodeRaw instanceof Number)
			{
				this.errorCode = (Integer) errorCodeRaw;
			}
		}
		if(soapObject.hasProperty("errorCodeSpecified"))
		{
			Object errorCodeSpecifiedRaw = soapObject.getProperty("errorCodeSpecified");
			if (errorCodeSpecifiedRaw != null && errorCodeSpecifiedRaw.getClass().equals(SoapPrimitive.class))
			{
				// parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
				// gives false.
				this.errorCodeSpecified = Boolean.parseBoolean(((SoapPrimitive)errorCodeSpecifiedRaw).toString());
			}
			else if (errorCodeSpecifiedRaw != null && errorCodeSpecifiedRaw instanceof Boolean)
			{
				this.errorCodeSpecified = (Boolean) errorCodeSpecifiedRaw;
			}
		}
		if(soapObject.hasProperty("errorDescription"))
		{
			Object errorDescriptionRaw = soapObject.getProperty("errorDescription");
			if (errorDescriptionRaw != null && errorDescriptionRaw.getClass().equals(SoapPrimitive.class))
			{
				this.errorDescription = ((SoapPrimitive)errorDescriptionRaw).toString();
			}
			else if (errorDescriptionRaw != null && errorDescriptionRaw instanceof String)
			{
				this.errorDescription = (String) errorDescriptionRaw;
			}
		}
		if(soapObject.hasProperty("landlineNumber"))
		{
			Object landlineNumberRaw = soapObject.getProperty("landlineNumber");
			if (landlineNumberRaw != null && landlineNumberRaw.getClass().equals(SoapPrimitive.class))
			{
				this.landlineNumber = ((SoapPrimitive)landlineNumberRaw).toString();
			}
			else if (landlineNumberRaw != null && landlineNumberRaw instanceof String)
			{
				this.landlineNumber = (String) landlineNumberRaw;
			}
		}
	}
	public Object getProperty(int propertyIndex)
	{
		// Index order is billingAccountNumber, cdrs, errorCode, errorCodeSpecified,
		// errorDescription, landlineNumber; indices outside 0 to 5 return null.
		switch(propertyIndex){
		case 0:
			return this.billingAccountNumber;

		case 1:
			return this.cdrs;

		case 2:
			return this.errorCode;

		case 3:
			return this.errorCodeSpecified;
		case 4:
			return this.errorDescription;
		case 5:
			return this.landlineNumber;
		}
		return null;
	}
	public int getPropertyCount() {
		// Must equal the number of cases handled in getProperty and getPropertyInfo.
		return 6;
	}
	/**
	 * Writes by index are dropped, so values reach this object only through the SoapObject
	 * constructor.
	 */
	public void setProperty(int index, Object arg1){
	}
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "billingAccountNumber";
			break;
		case 1:
			// Declares cdrs as a vector, matching the VectorCDRData held in that field.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "cdrs";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "errorCode";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "errorCodeSpecified";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "errorDescription";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "landlineNumber";
			break;

		}
	}
}
