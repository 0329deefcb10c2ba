/*
 * Collects the app's log files into a timestamped zip in the JSON log "send" folder and records
 * each zip in a database row, for an activation or a connection flow. A call first checks free
 * internal memory and trims old zips once the send folder grows past its limit. It then inserts a
 * "Pending" row and, only if that succeeds, stages logs in the "temp" folder: JSON log files
 * rewritten as arrays, an accumulator dump, a devicescape folder and other log files. It zips the
 * temp folder and deletes the staged devicescape copy. All public entry points end in
 * performCollection, which is synchronized on the single shared instance.
 */
package com.sollevel.jsonlog;

import android.content.Context;

import com.sollevel.R;
import com.sollevel.accumulator.AbstractAccumulator;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.data.UserPref;
import com.sollevel.database.JsonLogDatabase;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMUploadLogsEvent;
import com.sollevel.util.DeviceSnapshotLog;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.Util;
import com.sollevel.util.ZipUtil;
import com.sollevel.util.iPassFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.sollevel.jsonlog.JsonLogConstants.ACTIVATION;
import static com.sollevel.jsonlog.JsonLogConstants.BASE_SESSION_ID;
import static com.sollevel.jsonlog.JsonLogConstants.CONNECTION;
import static com.sollevel.jsonlog.JsonLogConstants.CONNECTION_STATUS_CODE;
import static com.sollevel.jsonlog.JsonLogConstants.JSON_LOG_DIR;
import static com.sollevel.jsonlog.JsonLogConstants.JSON_SEND_LOGS;
import static com.sollevel.jsonlog.JsonLogConstants.JSON_TEMP_LOGS;
import static com.sollevel.jsonlog.JsonLogConstants.LOG_PREFIX;
import static com.sollevel.jsonlog.JsonLogConstants.SESSION_ID;
import static com.sollevel.jsonlog.JsonLogConstants.StatusCode;
import static com.sollevel.jsonlog.JsonLogConstants.UNDERSCORE;
import static com.sollevel.jsonlog.JsonLogConstants.ZIP_EXTENSION;

public class JsonLogCollector {
    private static final String TAG = "OM.JsonLogCollector";
	/**
	 * Byte limit for the send folder, read from resources and compared against the sum from
	 * findSizeofFolder.
	 */
	private int mLogFolderSizeLimit;
	/**
	 * Minimum free internal memory, read from resources and compared with
	 * Util.getFreeInternalMemoryInKB; at or below it nothing is collected.
	 */
	private int mInternalMemoryLimit;
	private JsonLogDatabase mJsonLogDatabase;
	private Context mContext;
	private static final int ONE_KB = 1024;

	/**
	 * Lazily created in getInstance; it keeps whichever Context the first caller passed.
	 */
	private static JsonLogCollector mInstance;

	private JsonLogCollector(Context context) {
		mContext = context;
		mLogFolderSizeLimit = context.getResources().getInteger(R.integer.log_folder_size);
		mInternalMemoryLimit = context.getResources().getInteger(R.integer.internal_memory_space);
		mJsonLogDatabase = JsonLogDatabase.getInstance(context);
	}

	/**
	 * Synchronized so only one instance is built; the context argument is ignored once the
	 * instance exists.
	 */
	public synchronized static JsonLogCollector getInstance(Context context) {
		if (mInstance == null)
			mInstance = new JsonLogCollector(context);
		return mInstance;
	}

	/**
	 * Background collection with no SSID, BSSID or accumulator, and not marked as a login failure.
	 */
	public synchronized void collectLogs(final String flow,
                                         final String transactionId) {
		collectLogs(flow, transactionId, null, null, null, false);
	}

	/**
	 * Runs the whole collection on the caller's thread and returns only when the zip is written or
	 * skipped.
	 */
	public synchronized void collectLogsInSync(final String flow,
											   final String transactionId) {
		performCollection(flow, transactionId, null, null, null, false);
	}

	/**
	 * Starts a new thread for each call. The method's own lock only covers starting the thread,
	 * but performCollection is synchronized too, so overlapping requests still run one after
	 * another.
	 */
	public synchronized void collectLogs(final String flow,
                                         final String transactionId, final String ssid, final String bssid,
                                         final OMAccumulator accumulator, final boolean isLoginFailed) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performCollection(flow, transactionId, ssid, bssid, accumulator, isLoginFailed);
			}
		}).start();
	}

	private synchronized void performCollection(String flow, String transactionId, String ssid, String bssid, OMAccumulator accumulator, boolean isLoginFailed) {
		Log.i(TAG, "Initiating Log collection");
        long dataRowInsertId = 0;
        DeviceSnapshotLog.log(mContext, false);
		long internalMemory = Util.getFreeInternalMemoryInKB();
		File outputZipFolder = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_SEND_LOGS);
		long logFolderSize = findSizeofFolder(outputZipFolder);

		// Collection is skipped entirely when free memory is at or below the limit; no row is
		// inserted and no file is touched.
		if (internalMemory > mInternalMemoryLimit) {
			// Pruning runs before the new zip is added, so the folder may end above the limit by
			// the size of this zip.
			if (logFolderSize > mLogFolderSizeLimit) {
				freeInternalMemory(outputZipFolder);
			}
			File logTempDir = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_TEMP_LOGS);
            //create the zip file with timestamp
            String timeStamp = getTimestamp(accumulator);
			// With a timestamp of 12345 the name is "log_12345" and the zip becomes
			// "send/log_12345.zip"; the database stores the name without ".zip".
			String logFileName = LOG_PREFIX + UNDERSCORE + timeStamp;
			String outputZipPath = outputZipFolder.getAbsolutePath() + File.separator + logFileName + ZIP_EXTENSION;
			// A flow other than "activation" or "connection" matches no case, so nothing is stored
			// or zipped.
			switch (flow) {
				case ACTIVATION:
					// The row is inserted before any file is moved. If the insert returns 0 or
					// less, the source logs stay in place for a later collection.
					dataRowInsertId = mJsonLogDatabase
							.insertActivationData(transactionId, timeStamp, logFileName, "Pending");
					if (dataRowInsertId > 0) {
						moveLogFiles(accumulator);
						ZipUtil.addFilesToRootDirectoryOfZipFile(logTempDir, outputZipPath);
						deleteLogFiles();
						// Only the activation branch announces that logs are ready to upload.
						EventCenter.getInstance().broadcast(new OMUploadLogsEvent());
					}
					break;
				case CONNECTION:
                    // A failed login is stored as 1 and anything else as 0; freeInternalMemory
                    // later selects the rows stored with 0 as the first ones to delete.
                    int statusCode = getStatusCode(isLoginFailed);
					dataRowInsertId = mJsonLogDatabase
							.insertConnectionData(transactionId, ssid, bssid,
                                    getUserIdentity(), timeStamp, logFileName, "Pending",
									statusCode, getJsonMetaInfo(accumulator, isLoginFailed));
					if (dataRowInsertId > 0) {
						moveLogFiles(accumulator);
						ZipUtil.addFilesToRootDirectoryOfZipFile(logTempDir, outputZipPath);
						deleteLogFiles();
					}
					break;
			}
		} else {
			Log.e(TAG, "Not enough space in internal memory. Not writing logs");
		}
	}

    /**
     * For a "ConnectionInfo" accumulator, its ConnectionStartMillis value is used, so the zip name
     * matches the connection start. Any other case, or a missing value, falls back to the current
     * time in milliseconds.
     */
    private String getTimestamp(final OMAccumulator accumulator) {
        String timestamp = null;
        if (accumulator != null &&
                accumulator.getName() != null &&
                accumulator.getName().equals("ConnectionInfo")) {
            timestamp = accumulator
                    .getValue("ConnectionStartMillis");
            if (StringUtil.isNullOrEmpty(timestamp)) {
                timestamp = String.valueOf(System.currentTimeMillis());
            }
        } else {
            timestamp = String.valueOf(System.currentTimeMillis());
        }
        return timestamp;
    }

	/**
	 * Builds the JSON metadata string stored with a connection row. It stays empty of auth details
	 * unless the accumulator has an "Authentication" child. Base session ID and status code come
	 * from the top-level accumulator, and one AuthInfo entry is added for each child of the
	 * Authentication accumulator.
	 */
	private String getJsonMetaInfo(final OMAccumulator accumulator, boolean isLoginFailed) {
		List<AbstractAccumulator> list;
		TicketHelper.LogMetaInfo jsonMetaInfo = new TicketHelper.LogMetaInfo();
		if (accumulator != null) {
			OMAccumulator authAccumulator = accumulator
					.getAccumulator("Authentication");
			if (authAccumulator != null) {
                // The type is "auth" only for failed logins and an empty string otherwise.
                jsonMetaInfo.metaInfoType = isLoginFailed
                        ? JsonLogConstants.AUTH : "";
                String baseSession = accumulator
                            .getValue(BASE_SESSION_ID);
                jsonMetaInfo.baseSessionId = StringUtil
                            .isNullOrEmpty(baseSession) ? "" : baseSession;
                String statusCode = accumulator
							.getValue(CONNECTION_STATUS_CODE);
				if (!StringUtil.isNullOrEmpty(statusCode)) {
                    jsonMetaInfo.connectionStatusCode = Integer.parseInt(statusCode);
                }
                list = authAccumulator.getList();
				// Only OMAccumulator children whose connectionStatus is "0" are added; each
				// contributes its name as the auth method, plus its own status code and session ID
				// when present.
				for (AbstractAccumulator abstractAccumulator : list) {
					if (abstractAccumulator != null
							&& abstractAccumulator instanceof OMAccumulator) {
						OMAccumulator authAcc = (OMAccumulator) abstractAccumulator;
						TicketHelper.LogMetaInfo.AuthInfo authInfo = new TicketHelper.LogMetaInfo.AuthInfo();
						String status = authAcc.getValue("connectionStatus");
						if (!StringUtil.isNullOrEmpty(status) && status.equalsIgnoreCase("0")) {
							//success case
                            authInfo.authMethod = authAcc.getName();
                            statusCode = authAcc.getValue(CONNECTION_STATUS_CODE);
							if (!StringUtil.isNullOrEmpty(statusCode)) {
                                authInfo.connectionStatusCode = Integer.parseInt(statusCode);
                            }
							String sessionID = authAcc.getValue(SESSION_ID);
							if (!StringUtil.isNullOrEmpty(sessionID)) {
                                authInfo.sessionId = sessionID;
                            }
							jsonMetaInfo.authInfoList.add(authInfo);
						}
					}
				}
			}
		}

		return jsonMetaInfo.toJson().toString();
	}

	/**
	 * Deletes only the devicescape copy inside the temp folder after zipping; other staged files
	 * stay there.
	 */
	private void deleteLogFiles() {
		try {
			String dirPath = Util.getSubDirectory(
					mContext, JSON_LOG_DIR, JSON_TEMP_LOGS)
					.getAbsolutePath()
					+ File.separator + "devicescape";
			iPassFile dir = new iPassFile(dirPath);
			dir.delete();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private int getStatusCode(boolean isLoginFailed) {
		//status code = 1 when the login failed
		return isLoginFailed ? StatusCode.AUTH_FAILURE : StatusCode.OTHER;
	}

	/**
	 * Frees space in up to three rounds, rechecking the folder size between them. First it deletes
	 * zips whose rows have status code 0. Next come all activation rows, then all connection rows,
	 * each list sorted by JsonLogInfo's own ordering.
	 */
	private void freeInternalMemory(File outputZipFolder) {
		//take all failure non auth transactions
		List<TicketHelper.JsonLogInfo> list = mJsonLogDatabase.getNonAuthFailures(StatusCode.OTHER);
		deleteZipFileAndEntry(list, outputZipFolder);

		//if required free more memory, delete ALL activation data
		if (findSizeofFolder(outputZipFolder) > mLogFolderSizeLimit) {
			list = mJsonLogDatabase.getAllActivationData();
			Collections.sort(list);
			deleteZipFileAndEntry(list, outputZipFolder);

			if (findSizeofFolder(outputZipFolder) > mLogFolderSizeLimit) {
				list = mJsonLogDatabase.getAllConnectionData();
				Collections.sort(list);
				deleteZipFileAndEntry(list, outputZipFolder);
			}
		}
	}

	/**
	 * For each entry it deletes the row and then the zip, and it stops as soon as the send folder
	 * is at or under the limit. On a null or empty list it does nothing.
	 */
	private void deleteZipFileAndEntry(List<TicketHelper.JsonLogInfo> list, File outputZipFolder) {
		if (list != null && list.size() > 0) {
			for (TicketHelper.JsonLogInfo jsonLogInfo : list) {
				mJsonLogDatabase.deleteEntry(jsonLogInfo.flow, jsonLogInfo.zipfilename, mContext);
				deleteFileFromSendDir(jsonLogInfo.zipfilename);
				if (findSizeofFolder(outputZipFolder) <= mLogFolderSizeLimit) break;
			}
		}
	}

	private String getUserIdentity() {
		String identity = "";
		UserPref up = UserPref.getInstance(mContext);
		String prefix = up.getPrefix();
		String user = up.getUserName();
		String domain = up.getDomain();

		if (!StringUtil.isNullOrEmpty(user))
			identity = String.format("%s%s@%s", prefix, user, domain);
		if (identity.endsWith("@")) {
			StringBuilder sb = new StringBuilder(identity);
			sb.deleteCharAt(sb.length() - 1);
			identity = sb.toString();
		}
		return identity;
	}

	/**
	 * Stages files in a fixed order: the two main logs, the two troubleshoot logs, the accumulator
	 * dump, the devicescape folder and then every remaining log file. An exception skips all the
	 * later steps, and the zip is still built from whatever was staged.
	 */
	private void moveLogFiles(final OMAccumulator accumulator) {
		try {
			Log.createTempLogFiles();
            moveToTemp(Log.TEMP_LOG1, Log.LOG1);
            moveToTemp(Log.TEMP_LOG2, Log.LOG2);

			Log.createTempTSLogFiles();
			moveToTemp(Log.TEMP_TS_LOG1, Log.TROUBLESHOOT1);
			moveToTemp(Log.TEMP_TS_LOG2, Log.TROUBLESHOOT2);
			writeAccumulatorData(accumulator);
            moveDsLogFile();
            copyOtherLogFiles();
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	/**
	 * Copies the app's devicescape folder into temp; the source is left in place.
	 */
	private void moveDsLogFile() {
		try {
			String source = mContext.getFilesDir().getAbsolutePath() + File.separator + "devicescape";
			iPassFile dirSource = new iPassFile(source);
			if (dirSource.exists()) {
				String toDir = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_TEMP_LOGS).getAbsolutePath()
						+ File.separator + "devicescape";
				iPassFile logCopy = new iPassFile(toDir);
				logCopy.copyDir(new File(source));
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Copies every plain file from the LOG directory except the four logs already rewritten by
	 * moveToTemp and OMDiagnostic.xml. A failed copy is logged and the loop goes on with the next
	 * file.
	 */
	private void copyOtherLogFiles() {
		List<String> excludeList = new ArrayList<>();
		excludeList.add(Log.LOG1);
		excludeList.add(Log.LOG2);
		excludeList.add(Log.TROUBLESHOOT1);
		excludeList.add(Log.TROUBLESHOOT2);
		excludeList.add("OMDiagnostic.xml");

		String toDir = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_TEMP_LOGS).getAbsolutePath();

		File logDir = mContext.getDir("LOG", Context.MODE_PRIVATE);

		File[] filesList = logDir.listFiles();
		for (File file : filesList) {
			if (file.isFile() && !excludeList.contains(file.getName())) {
				try {
					iPassFile logCopy = new iPassFile(toDir + File.separator + file.getName());
					logCopy.copyFile(file);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	private void writeAccumulatorData(final OMAccumulator accumulator) {
		if (accumulator != null) {
			try {
				String email = UserPref.getInstance(mContext).getActivationEmail();
				String username = UserPref.getInstance(mContext).getUserName();

				String accumulatorFile = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_TEMP_LOGS).getAbsolutePath() +
						File.separator + "accumulator.json";
				iPassFile dir = new iPassFile(accumulatorFile);
				if (dir.exists()) {
					dir.delete();
				}
                FileWriter writer = new FileWriter(new File(accumulatorFile));
				BufferedWriter buff = new BufferedWriter(writer);
				String accumulatorData = accumulator.toString();
				accumulatorData = Util.obfuscateParam(accumulatorData, username,
						2, false);
				accumulatorData = Util.obfuscateParam(accumulatorData, email,
						2, false);
				buff.write(accumulatorData);
				buff.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Turns a LOG-directory file of comma-terminated JSON records into a JSON array in temp, under
	 * the name toFile, and then deletes the source.
	 */
	private void moveToTemp(String src, String toFile) {
        BufferedReader br = null;
        BufferedWriter logCopy = null;
		try {
            String prefix = "[";
            String postfix = "{}]";
            File srcFile = new File(mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + src);
            if (srcFile.exists()) {
                StringBuilder logBuff = new StringBuilder();
                br = new BufferedReader(new FileReader(srcFile));
				File toFileObj = new File(Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_TEMP_LOGS).getAbsolutePath()
						+ File.separator + toFile);
                logCopy = new BufferedWriter(new FileWriter(toFileObj));
                logCopy.write(prefix);
                logCopy.flush();
                int count = 0;
                String line = "";
				boolean isFlushComplete = true;
				while ((line = br.readLine()) != null) {
					isFlushComplete = false;
					// Lines not ending in "}," are dropped, so only complete records are kept.
					if (line.endsWith("},")) {
                        logBuff.append(line).append("\n");
                    }
                    // Writes out the buffer on the first line (count 0), on every 200th line after
                    // that, or once the buffer holds more than 1024 characters.
                    if (count % 200 == 0 || logBuff.length() > ONE_KB) {
                        logCopy.write(logBuff.toString());
                        logCopy.flush();
                        logBuff.setLength(0);
						isFlushComplete = true;
					}
                    count++;
                }
				// Writes whatever is still buffered after the last flush.
				if (!isFlushComplete) {
					logCopy.write(logBuff.toString());
				}
				// Closing with "{}]" follows the trailing comma of the last record, so lines
				// {"a":1}, and {"b":2}, become [{"a":1},{"b":2},{}].
				logCopy.write(postfix);
				logCopy.flush();
				// Deleting the source means the next collection starts a fresh log file.
				if (srcFile.exists()) {
					srcFile.delete();
                }
            }
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
        } finally {
            close(br, logCopy);
        }
    }

    private void close(BufferedReader br, BufferedWriter logCopy) {
        try {
            if (br != null) br.close();
            if (logCopy != null) logCopy.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

	/**
	 * Adds up the byte lengths of plain files directly in the folder; subfolders are not counted.
	 * A missing or empty folder gives 0.
	 */
	private long findSizeofFolder(File folder) {
		long size = 0;
		if (folder.listFiles() != null && folder.listFiles().length > 0) {
			for (int i = 0; i < folder.listFiles().length; i++) {
				File f = folder.listFiles()[i];
				if (f.isFile()) {
					size += f.length();
				}
			}
		}
		return size;
	}

	/**
	 * The stored name has no extension, so ".zip" is appended to locate the file in the send
	 * folder. A null or empty name deletes nothing.
	 */
	private void deleteFileFromSendDir(String zipfilename) {
		if (!StringUtil.isNullOrEmpty(zipfilename)) {
			String dirPath = Util.getSubDirectory(mContext, JSON_LOG_DIR, JSON_SEND_LOGS).getAbsolutePath()
					+ File.separator + zipfilename + ZIP_EXTENSION;
			iPassFile dir = new iPassFile(dirPath);
			if (dirPath.contains(zipfilename)) {
				dir.delete();
			}
		}
	}

}
