package com.sollevel.sqm;

/**
 * Collects the authentication and am-i-on traces of a connection for its SQM record.
 */
public interface ISQMDiagnosticsHelper {
	void addAuthLoginUrlTrace(String url);

	void addAuthDiscoveryAttemptTrace(String url, String resp);

	void addAuthLoginPollTrace(String url, String resp);

	void addErrorTrace(String code, String detail);

	void addAmIOnTrace(String url, String userAgent, String resp, int httpStatus, boolean proxyUsed);

	void setGisReplyMessage(String gisReplyMessage);
}
