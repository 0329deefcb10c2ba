/*
 * A Gson model that maps the top-level JSON key RESPONSE onto an OTPResponse. toString embeds that
 * nested object's own toString.
 */
package in.bsnl.portal.model;

import com.google.gson.annotations.SerializedName;

public class APIResponse {

	@SerializedName("RESPONSE")
	private OTPResponse response;

	public OTPResponse getResponse() {
		return response;
	}

	public void setResponse(OTPResponse response) {
		this.response = response;
	}

	@Override
	public String toString() {
		return "APIResponse{" +
				"response=" + response +
				'}';
	}
}
