/*
 * A single handler thread takes batches of access-point DNS queries and sends every query in a
 * batch to a shared pool of three worker threads. It waits for them to finish, then passes the
 * whole worker list to a response processor. sendDnsQuery posts an APQueryEvent, and onEvent
 * handles it on the handler thread through processQueries. Each ThemisDnsWorker retries its
 * request and writes volatile success, response and done fields. The handler thread polls the done
 * field.
 */
package com.sollevel.themis.dns;

import com.evtavia.rtn.DNSUtil;
import com.cytaren.themis.dns.JniHelper;
import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;
import com.sollevel.util.iPassHandlerThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All decisions around processing AP related queries will be put in this class.
 */
public class ThemisAPQueryRunner extends iPassHandlerThread
{

	/**
	 * Created lazily by the synchronized getInstance, so only one runner and one handler thread
	 * exist.
	 */
	private static ThemisAPQueryRunner mInstance = null;
	private static String TAG = "OM.ThemisDns.APQueryRunner";
	public static int DNS_REQ_TIMEOUT = 6000;
	public static int MAX_RETRIES = 3;
	public static int MAX_THREADS_IN_POOL = 3;
	/**
	 * The pool is static, so every batch shares these three threads. A batch with more than three
	 * queries runs them three at a time.
	 */
	private static final ExecutorService mDnsWorkerPool = Executors
			.newFixedThreadPool(MAX_THREADS_IN_POOL);

	/**
	 * 
	 * @return single instance object.
	 */
	public static synchronized ThemisAPQueryRunner getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ThemisAPQueryRunner();
		}

		return mInstance;
	}

	/**
	 * Override the inherited function.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onEvent(AbstractEvent evt)
	{
		if (evt == null)
			return;
		try
		{
			// The class must match exactly, so a subclass of APQueryEvent is ignored. Any
			// exception in processing, such as a null query list or processor, is logged and stops
			// only this event.
			Class evtType = evt.getClass();
			if (evtType.equals(APQueryEvent.class))
			{
				APQueryEvent apQueryEvent = (APQueryEvent) evt;
				processQueries(apQueryEvent.mApQueryData,
						apQueryEvent.mThemisAPQueryResponseProcessor);
			}
		} catch (Exception e)
		{
			Log.e(TAG, new Object[]
			{ "raised exception while processing event:", e.getMessage() });
		}
	}

	/**
	 * super call goes here.
	 */
	private ThemisAPQueryRunner()
	{
		super(TAG);
		// The thread starts as soon as the singleton is built, so events can be posted right after
		// getInstance returns.
		super.start();
	}

	/**
	 * Posts the queries to be processed on this thread.
	 * 
	 * @param queryData
	 */
	public boolean sendDnsQuery(List<APQueryData> queryData,
			ThemisAPQueryResponseProcessor apQueryResponseProcessor)
	{
		// True only means the event was posted, not that any query ran or succeeded.
		boolean result = true;
		try
		{
			postEvent(new APQueryEvent(queryData, apQueryResponseProcessor));
		} catch (Exception e)
		{
			Log.e(TAG, new Object[]
			{ e.getMessage() });
			result = false;
		}
		return result;
	}
	
	/**
	 * All queries should be sent simultaneously. Once all queries are completed, and received
	 * the responses, we apply logic on responses and come to a decision.
	 * @param queries
	 * @param apQueryResponseProcessor
	 */
	private void processQueries(List<APQueryData> queries, ThemisAPQueryResponseProcessor apQueryResponseProcessor) {
		List<ThemisDnsWorker> workerList = new LinkedList<ThemisDnsWorker>();
		// This is taken before any work is submitted, so the time given to the processor includes
		// queueing and the whole wait.
		long startTime = System.currentTimeMillis();
		for (APQueryData data : queries) {
			ThemisDnsWorker worker = new ThemisDnsWorker(data);
			workerList.add(worker);
			// If submission fails, the error is only logged. That worker never runs and never
			// reports done, so the wait then lasts the full eight seconds.
			submitWork(worker);
		}
		waitForWorkers(workerList);
		Log.v(TAG, new Object[] { "Wait over for all queries, initiating response processing..." }); 
		// This also runs after the wait times out, so the processor may get workers that are still
		// running or not done.
		apQueryResponseProcessor.processResponses(workerList, startTime);
	}
	
	/**
	 * All work will be submitted to executor service here.
	 * @param worker
	 */
	private void submitWork(ThemisDnsWorker worker) {
		try 
		{
			mDnsWorkerPool.submit(worker);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, new Object[] { e.getMessage() });
		}
	}
	
	/**
	 * Wait for workers up to eight seconds.
	 * @param workerList
	 */
	private void waitForWorkers(List<ThemisDnsWorker> workerList) {
		// The loop sleeps one second before each check, for at most eight checks. Even an empty
		// list or instant answers cost one second. An interrupt ends the wait early.
		for (int sleepCount=0; sleepCount <8; sleepCount++)
		{
			try 
			{
				Thread.sleep(1 * 1000);
				boolean allWorkersDone = areAllWorkersDone(workerList);
				if (allWorkersDone) {
					break;
				} else {
					Log.v(TAG, new Object[] { "waitForWorkers sleepCount:", sleepCount }); 
					continue;
				}				
			} 
			catch (InterruptedException e) 
			{
				Log.e(TAG, new Object[] { e.getMessage() });
				break;
			}
		}		
	}
	
	/**
	 * Returns true when all are workers are done (i.e. DNS query completed, success or otherwise);
	 * returns false otherwise.
	 * @param workerList  collection of all responses
	 * @return
	 */
	private boolean areAllWorkersDone(List<ThemisDnsWorker> workerList) 
	{
		// Starts true, so an empty list counts as all done. The loop stops at the first worker
		// that is not done.
		boolean allWorkersDone = true;
		for (ThemisDnsWorker worker : workerList)
		{
			allWorkersDone &= worker.isDone();
			if (!allWorkersDone) {
				break;
			}
		}
		return allWorkersDone;
	}
	
	/**
	 * This class will be responsible to run queries concurrently.
	 *
	 */
	static class ThemisDnsWorker implements Callable<APQueryData>
	{
		APQueryData mQueryData;
		private volatile boolean mSuccess = false;
		private volatile boolean mDone = false;
		/**
		 * Starts as an empty string, so isSuccessful stays false until a successful attempt stores
		 * the response.
		 */
		private volatile String mResponse = new String();
		
		private ThemisDnsWorker(APQueryData data) {
			mQueryData = data;
		}
		
		public boolean isSuccessful()
		{
			return mSuccess && !StringUtil.isNullOrEmpty(mResponse);
		}
		
		public boolean isDone() {
			return mDone;
		}
		
		public String getResponse() {
			return mResponse;
		}
		
		public JniHelper.ThemisMessageHeader getHeader() {
			return mQueryData.mHeader;
		}
		
		/**
		 * Process the prepared query string. Also execute the query and
		 * get raw response.
		 */
		private void processQuery() {
			// For bad input, success is set false and nothing is sent. The done flag is still set
			// by call's finally block.
			if (mQueryData == null || 
					mQueryData.mPreparedQuery == null ||
					StringUtil.isNullOrEmpty(mQueryData.mPreparedQuery.query)) 
			{
				mSuccess = false;
				Log.i(TAG, new Object[] { "Query data not proper..." });				
				return;			
			} 
			
			JniHelper.PreparedQuery preparedDnsQuery = mQueryData.mPreparedQuery;
			Log.i(TAG, new Object[] { "accessPoints = ", Arrays.toString(mQueryData.mAccessPoints) });
			StringBuilder result = new StringBuilder();
			DNSUtil dnsUtil = new DNSUtil();
			// With the defaults of 6000 and 3 tries, the first try waits 2000. After each failure
			// the code sleeps 500 ms, and the next wait becomes 2000 + 1000×retries − 500. That
			// gives 1500 for the second try and 2500 for the third.
			int timeWait = DNS_REQ_TIMEOUT/MAX_RETRIES;
			for (int retries = 0; retries < MAX_RETRIES; retries++ ) {
				mSuccess = dnsUtil.sendDNSRequest(preparedDnsQuery.query, timeWait, result);
				if (mSuccess) {
					break;
				}
				try {
					Thread.sleep(500);
					timeWait = ((DNS_REQ_TIMEOUT/MAX_RETRIES) + (1000 * retries) - 500);
				} catch (InterruptedException e) {
					Log.e(TAG, new Object[] { e.getMessage() });
				}
			}
			if (mSuccess) {
				mResponse = result.toString();
			}
		}

		public ArrayList<ThemisAPRequest> getAPRequestList() {
			return mQueryData.mRequestList; 
		}

		@Override
		public APQueryData call()
		{
			try
			{
				processQuery();
			} catch (Exception e)
			{
				Log.e(TAG, new Object[]
				{ e.getMessage() });
			} finally
			{
				// The done flag is set in finally, after mResponse is written. So a polling thread
				// that sees done also sees the final response, even if processQuery threw.
				mDone = true;
			}
			return mQueryData;
		}

	}
	
	static class APQueryData
	{

		private final JniHelper.ThemisMessageHeader mHeader;
		private final JniHelper.PreparedQuery mPreparedQuery;
		private final JniHelper.AccessPoint[] mAccessPoints;		
		/**
		 * Unlike the other fields this is not final, and getAPRequestList returns it as is.
		 */
		ArrayList<ThemisAPRequest> mRequestList;
		
		APQueryData(JniHelper.ThemisMessageHeader mHeader,
				JniHelper.PreparedQuery mPreparedQuery,
				JniHelper.AccessPoint[] mAccessPoints,
				ArrayList<ThemisAPRequest> mRequestList)
		{
			super();
			this.mHeader = mHeader;
			this.mPreparedQuery = mPreparedQuery;
			this.mAccessPoints = mAccessPoints;
			this.mRequestList = mRequestList;
		}
		
	}

	/**
	 * This is an inner class, not a static one, so each event is tied to the runner instance that
	 * creates it in sendDnsQuery.
	 */
	class APQueryEvent extends AbstractEvent
	{
		public final ThemisAPQueryResponseProcessor mThemisAPQueryResponseProcessor;
		public final List<APQueryData> mApQueryData;

		public APQueryEvent(List<APQueryData> queryData,
				ThemisAPQueryResponseProcessor apQueryResponseProcessor)
		{
			super("APQueryEvent");
			mApQueryData = queryData;
			mThemisAPQueryResponseProcessor = apQueryResponseProcessor;
		}
	}


}
