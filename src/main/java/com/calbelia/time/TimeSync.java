/*
 * Keeps a clock correction. syncTimeDelta asks an NTP server for the time, stores its offset from
 * the device clock in AppConfig and persists it through IAmLiveDao. getCurrentTime reloads that
 * stored offset and adds it to the device clock.
 */
package com.calbelia.time;

import com.calbelia.common.AppConfig;
import com.calbelia.response.CallController;
import com.calbelia.db.IAmLiveDao;

import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeSync {
	
	/**
	 * Asks one NTP server for the time and returns its transmit timestamp in epoch milliseconds,
	 * or 0 on any exception, which syncTimeDelta skips.
	 */
	private long fetchNetworkTime() {
		NTPUDPClient timeClient = new NTPUDPClient();
		try {
			InetAddress inetAddress = InetAddress.getByName("time.google.com");
			timeClient.setDefaultTimeout(10000);
			TimeInfo timeInfo = timeClient.getTime(inetAddress);
			long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();
			return returnTime;
		} catch (Exception e) {
			CallController.logException(e);
		} finally {
			timeClient.close();
		}
		return 0;
	}

	public synchronized long getCurrentTime() {
		@SuppressWarnings("UnusedAssignment")
		long result = 0;
		try {
			// Reloads the persisted offset on every call, so a value saved by syncTimeDelta takes
			// effect here; local 1,000,000 with delta -250 gives 999,750.
			AppConfig.timeDeltaMs = IAmLiveDao.getSettingLong("setings_time_delta");
			if (AppConfig.timeDeltaMs != 0) {
				result = new Date().getTime() + AppConfig.timeDeltaMs;
			} else {
				result = new Date().getTime();
			}
			// A result below this fixed lower bound is treated as a bad clock and replaced by the
			// uncorrected UTC now.
			if (result < 1537431227703L) {
				AppConfig.logger.info("time error..");
				DateTime nowUtc = new DateTime().withZone(DateTimeZone.UTC);
				result = nowUtc.getMillis();
			}
		} catch (Exception e) {
			CallController.logException(e);
			result = new Date().getTime();
		}
		return result;
	}

	public void syncTimeDelta() {
		try {
			AppConfig.serverTimeMs = fetchNetworkTime();
			if (AppConfig.serverTimeMs == 0) {
				return;
			} else {
				// The offset is NTP time minus device time, positive when the device clock runs
				// slow.
				AppConfig.timeDeltaMs = (AppConfig.serverTimeMs - new Date().getTime());
			}
			// Only reached after a successful fetch, so a failed one keeps any earlier correction.
			IAmLiveDao.updateSettingLong("setings_time_delta", AppConfig.timeDeltaMs);
		} catch (Exception e) {
			CallController.logException(e);
		}
	}
}
