/*
 * Holds the four string inputs of the unbilled usage query and exposes them to ksoap2 through
 * KvmSerializable. ksoap2 first reads getPropertyCount, then calls getPropertyInfo for each index
 * to get the element name and type, and getProperty for the value. Those three methods must
 * therefore agree on one index order. The SoapObject constructor works the other way, reading each
 * named element when it is present.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LandLineUnbilledUsageRequest implements KvmSerializable {  
	public String billingAccountNumber;

	public String fromDate;

	public String landLineNumber;

	public String toDate;

	public LandLineUnbilledUsageRequest()
	{
	}

	/**
	 * A null argument leaves every field null. For each element, a SoapPrimitive is taken by its
	 * text and a plain String is used as is. A missing element or any other value type leaves the
	 * field null.
	 */
	public LandLineUnbilledUsageRequest(SoapObject soapObject)
	{
		if(soapObject == null)
			return;
		if(soapObject.hasProperty("billingAccountNumber"))
		{
			Object billingAccountNumberRaw = soapObject.getProperty("billingAccountNumber");
			if (billingAccountNumberRaw != null && billingAccountNumberRaw.getClass().equals(SoapPrimitive.class))
			{
				this.billingAccountNumber = ((SoapPrimitive)billingAccountNumberRaw).toString();
			}
			else if (billingAccountNumberRaw != null && billingAccountNumberRaw instanceof String)
			{
				this.billingAccountNumber = (String) billingAccountNumberRaw;
			}
		}
		if(soapObject.hasProperty("fromDate"))
		{
			Object fromDateRaw = soapObject.getProperty("fromDate");
			if (fromDateRaw != null && fromDateRaw.getClass().equals(SoapPrimitive.class))
			{
				this.fromDate = ((SoapPrimitive)fromDateRaw).toString();
			}
			else if (fromDateRaw != null && fromDateRaw instanceof String)
			{
				this.fromDate = (String) fromDateRaw;
			}
		}
		if(soapObject.hasProperty("landLineNumber"))
		{
			Object landLineNumberRaw = soapObject.getProperty("landLineNumber");
			if (landLineNumberRaw != null && landLineNumberRaw.getClass().equals(SoapPrimitive.class))
			{
				this.landLineNumber = ((SoapPrimitive)landLineNumberRaw).toString();
			}
			else if (landLineNumberRaw != null && landLineNumberRaw instanceof String)
			{
				this.landLineNumber = (String) landLineNumberRaw;
			}
		}
		if(soapObject.hasProperty("toDate"))
		{
			Object toDateRaw = soapObject.getProperty("toDate");
			if (toDateRaw != null && toDateRaw.getClass().equals(SoapPrimitive.class))
			{
				this.toDate = ((SoapPrimitive)toDateRaw).toString();
			}
			else if (toDateRaw != null && toDateRaw instanceof String)
			{
				this.toDate = (String) toDateRaw;
			}
		}
	}
	/**
	 * The index order is billingAccountNumber, fromDate, landLineNumber, toDate. An index outside
	 * 0 to 3 gives null, so 4 returns null.
	 */
	public Object getProperty(int propertyIndex)
	{
		switch(propertyIndex){
		case 0:
			return this.billingAccountNumber;

		case 1:
			return this.fromDate;

		case 2:
			return this.landLineNumber;

		case 3:
			return this.toDate;

		}
		return null;
	}
	/**
	 * Must equal the number of cases handled in getProperty and getPropertyInfo.
	 */
	public int getPropertyCount() {
		return 4;
	}
	public void setProperty(int index, Object arg1){
	}
	/**
	 * Sets only the name and type; an index outside 0 to 3 leaves info unchanged. These names are
	 * written as the element names, so renaming one here changes the request on the wire.
	 */
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "billingAccountNumber";
			break;

		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fromDate";
			break;

		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "landLineNumber";
			break;

		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "toDate";
			break;

		}
	}
}
