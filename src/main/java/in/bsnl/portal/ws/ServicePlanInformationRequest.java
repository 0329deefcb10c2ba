/*
 * Carries the three string keys of a service plan lookup: billing account, broadband user ID and
 * landline number. ksoap2 serializes it by reading getPropertyCount, then calling getPropertyInfo
 * and getProperty for each index in turn, so the three methods must keep the same order. The
 * SoapObject constructor rebuilds the fields from element names.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ServicePlanInformationRequest implements KvmSerializable {  
	public String billingAccountNumber;

	public String broadbandUserID;

	public String landLineNumber;

	public ServicePlanInformationRequest()
	{
	}

	/**
	 * Returns with all fields null for a null argument. Each present element is copied when it is
	 * a SoapPrimitive, via its text, or a String; any other value leaves the field null.
	 */
	public ServicePlanInformationRequest(SoapObject soapObject)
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
		if(soapObject.hasProperty("broadbandUserID"))
		{
			Object broadbandUserIDRaw = soapObject.getProperty("broadbandUserID");
			if (broadbandUserIDRaw != null && broadbandUserIDRaw.getClass().equals(SoapPrimitive.class))
			{
				this.broadbandUserID = ((SoapPrimitive)broadbandUserIDRaw).toString();
			}
			else if (broadbandUserIDRaw != null && broadbandUserIDRaw instanceof String)
			{
				this.broadbandUserID = (String) broadbandUserIDRaw;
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
	}
	/**
	 * Index 0 is billingAccountNumber, 1 is broadbandUserID and 2 is landLineNumber. Any other
	 * index, for example 3, returns null.
	 */
	public Object getProperty(int propertyIndex)
	{
		switch(propertyIndex){
		case 0:
			return this.billingAccountNumber;

		case 1:
			return this.broadbandUserID;

		case 2:
			return this.landLineNumber;

		}
		return null;
	}
	/**
	 * Has to match the three cases in getProperty and getPropertyInfo.
	 */
	public int getPropertyCount() {
		return 3;
	}
	public void setProperty(int index, Object arg1){
	}
	/**
	 * The names set here become the element names in the request, so renaming one changes what is
	 * sent.
	 */
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "billingAccountNumber";
			break;

		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "broadbandUserID";
			break;

		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "landLineNumber";
			break;

		}
	}
}
