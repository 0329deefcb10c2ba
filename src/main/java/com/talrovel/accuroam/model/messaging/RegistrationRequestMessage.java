/*
 * Builds the parameters of a registration POST. The constructor runs each setter once. Each setter
 * stores its value in a field and copies it into the inherited map under its wire name. Calling a
 * setter again later overwrites only that one map entry.
 */
package com.talrovel.accuroam.model.messaging;

public class RegistrationRequestMessage extends GenericPostMessage {
	
	private String devicetype;
	private int ssidListRevision;
	private String imsi;
	private String uuid;
	private String publicKey;
	private String groupId;
	
	public RegistrationRequestMessage(String devicetype, int ssidListRevision, String imsi,
			String uuid, String publicKey, String groupId) {
		
		setDevicetype(devicetype);
		setSsidListRevision(ssidListRevision);
		setImsi(imsi);
		setUuid(uuid);
		setPublicKey(publicKey);
		setGroupId(groupId);
	}
	
	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
		setParam("device_type", devicetype);
	}
	public int getSsidListRevision() {
		return ssidListRevision;
	}
	public void setSsidListRevision(int ssidListRevision) {
		this.ssidListRevision = ssidListRevision;
		// The revision is sent as decimal text, so 3 becomes "3".
		setParam("ssid_list_rev", String.valueOf(ssidListRevision));
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String iMSI) {
		imsi = iMSI;
		setParam("imsi", imsi);
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
		setParam("uuid", uuid);
	}
	public String getPublicKey() {
		return publicKey;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
		// The public key goes out under the wire name "key".
		setParam("key", publicKey);
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
		setParam("group_id", groupId);
	}
}
