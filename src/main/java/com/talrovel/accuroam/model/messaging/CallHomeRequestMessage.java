/*
 * Assembles the form parameters of a call-home request. Every setter stores its value in a field
 * for the getters and also writes it, as a string, into the inherited parameter map under a fixed
 * key. The constructor runs the setters once each, so a new message already carries working_uuid,
 * ssid_list_rev, wifi_connected, server_key_rev, group_id and device_type. The keys geo_loc,
 * connected_ssid and billing_day appear only when their inputs allow.
 */
package com.talrovel.accuroam.model.messaging;

import java.util.Locale;

import com.talrovel.accuroam.model.GeoLocation;

public class CallHomeRequestMessage extends GenericPostMessage {

	private String workingUuid = null;
	private int ssidListRevision = 1;
	private boolean wifiConnected = false;
	private String connectedSsid = null;
	private GeoLocation geoLocation = null; 
	
	private int serverKeyRev;
	private String groupId;
	private String deviceType = null;
	
	public int getServerKeyRev() {
		return serverKeyRev;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public String getConnectedSsid() {
		return connectedSsid;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}

	public int getSsidListRevision() {
		return ssidListRevision;
	}

	public String getWorkingUuid() {
		return workingUuid;
	}

	public boolean isWifiConnected() {
		return wifiConnected;
	}
	
	public CallHomeRequestMessage(String workingUuid, int ssidListRevision, String connectedSsid, GeoLocation geoLocation, 
			int serverKeyRev, String groupId, String deviceType, int billingDay, boolean appUsageMetersEnabled) {
		
		setWorkingUuid(workingUuid);
		setSsidListRevision(ssidListRevision);
		// The SSID doubles as the Wi-Fi flag: a null SSID means not connected.
		setWifiConnected(connectedSsid);
		setGeoLocation(geoLocation);
		setServerKeyRev(serverKeyRev);
		setGroupId(groupId);
		setDeviceType(deviceType);
		setBillingDay(billingDay, appUsageMetersEnabled);
	}
	
	/**
	 * A null location is ignored, so any earlier field value and geo_loc param stay in place.
	 * Locale.US keeps a dot as the decimal separator, and longitude comes first: longitude 13.4
	 * and latitude 52.52 give "(13.400000,52.520000)".
	 */
	public void setGeoLocation(GeoLocation geoLocation) {
		
		if (geoLocation != null) {
			this.geoLocation = geoLocation;
			setParam("geo_loc", 
					String.format(Locale.US, "(%f,%f)", geoLocation.getLongitude(), geoLocation.getLatitude()));
		}
	}

	public void setSsidListRevision(int ssidListRevision) {
		this.ssidListRevision = ssidListRevision;
		setParam("ssid_list_rev", String.valueOf(ssidListRevision));
	}
	
	private void applyWifiConnected(boolean wifiConnected) {
		this.wifiConnected = wifiConnected;
		setParam("wifi_connected", this.wifiConnected ? "1" : "0");
	}
	
	/**
	 * A null SSID sends wifi_connected=0 and touches neither connectedSsid nor connected_ssid. A
	 * non-null SSID sends 1 together with the SSID itself.
	 */
	public void setWifiConnected(String connectedSsid) {
		
		if (connectedSsid == null) {
			
			applyWifiConnected(false);
		}
		else {
		
			applyWifiConnected(true);
			this.connectedSsid = connectedSsid;
			setParam("connected_ssid", connectedSsid);
		}
	}
	
	public void setWorkingUuid(String workingUuid) {
		this.workingUuid = workingUuid;
		setParam("working_uuid", workingUuid);
	}
	
	public void setServerKeyRev(int serverKeyRev) {
		this.serverKeyRev = serverKeyRev;
		setParam("server_key_rev", String.valueOf(serverKeyRev));
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
		setParam("group_id", groupId);
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		setParam("device_type", deviceType);
	}
	
	/**
	 * billing_day is added only when usage meters are on and the day is zero or more, so
	 * billingDay -1 or a false flag leaves the request without it.
	 */
	public void setBillingDay(int billingDay, boolean appUsageMetersEnabled) {
		if(appUsageMetersEnabled && billingDay >= 0){
			setParam("billing_day", String.valueOf(billingDay));
		}
	}

	/**
	 * The value is written to the parameter map only; no field or getter keeps it.
	 */
	public void setWorkingUsername(String workingUsername) {
		setParam("working_username", workingUsername);
	}
}
