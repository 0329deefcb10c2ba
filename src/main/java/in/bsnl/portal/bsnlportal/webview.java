/*
 * Shows web pages inside an activity. onCreate picks one URL from the launching intent: a direct
 * webURL extra, or a svc_type key that maps to a fixed address, to a prefix plus url_string, or to
 * the image_url extra. It then loads that URL into the single WebView, except for svc_type
 * billFetch, where it posts form data instead. One progressDialog is shared by the page client,
 * the download listener, the lifecycle callbacks and the back handling, and mCanceled decides
 * whether a page start may show it. MyWebViewClient keeps ordinary navigation in the view but
 * hands streaming and payment-gateway links to other apps, while downloads are queued with the
 * system DownloadManager together with the page's cookies. The lifecycle, menu and back handlers
 * use webview_2 and progressDialog directly, so they rely on onCreate having assigned both.
 */
package in.bsnl.portal.bsnlportal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.bsnl.portal.rest.Urls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class webview extends AppCompatActivity {
	/*** Manages the WebViews that will make up our browser */
	protected WebView webview_2;
	/**
	 * Final address given to the WebView. Every path through onCreate's URL selection writes it,
	 * and the Back menu action blanks it.
	 */
	protected String url;
	/**
	 * Read from the intent extras but not used for loading; the billFetch5 branch reads the
	 * url_string5 extra again into url_string.
	 */
	protected String url_string5;
	/**
	 * Complete address loaded for svc_type billFetch1, read from the url_string1 extra.
	 */
	protected String url_string1;
	protected  String url_string2;
	/**
	 * Form body posted for svc_type billFetch, sent as the bytes of the platform default charset
	 * via String.getBytes().
	 */
	protected String post_string;
	/**
	 * Its meaning depends on svc_type: a query part appended to url_value for most types, the
	 * whole address for vas and billFetch, and the post target for billFetch.
	 */
	protected String url_string;
	/**
	 * Used unchanged as the whole URL by the image, ott, ftthnew, fourgplus and ottmange branches;
	 * if the extra is missing, url stays null.
	 */
	protected String image_url;
	/**
	 * Fixed destination chosen by the branches that ignore url_string; in billFetch59 and
	 * billFetch60 it is a viewer prefix, and url_value2 is appended to it.
	 */
	protected String url_value1;
	protected String url_value2;
	protected  String ottmange;



	protected String fourgplusurl;
	protected Map<String, String> extraHeaders;
	/**
	 * Intent extras kept so the Back menu action can blank svc_type and url_string in the same
	 * Bundle.
	 */
	protected  Bundle extras;
	/**
	 * Prefix that url_string is appended to. It starts as the postpaid request prefix, and the
	 * prepaid, billFetch5 and WIFI branches replace it.
	 */
	protected String url_value;
	/**
	 * Selects the URL branch in onCreate; it is compared case-insensitively, so "PREPAID" and
	 * "prepaid" behave the same.
	 */
	protected String svc_type;
	protected SharedPreferences preferences;
	/**
	 * Spinner shared by page loading, downloads and lifecycle handlers. onCreate creates it, and
	 * LoadBillAsync.onPreExecute replaces it with a new one.
	 */
	private ProgressDialog progressDialog;
	String pdf_driver;
	/**
	 * While true, onPageStarted does not show the spinner. onStop and the back key set it;
	 * onCreate, onResume and other keys clear it.
	 */
	private boolean mCanceled = false;
	private static final String TAG = webview.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance and by other classes; it is refilled from string
	 * resources on each onCreate.
	 */
	public static String ipAddress;
	public static String ipAddress1;
	/**
	 * When true, onCreate returns right after choosing url, before webview_2 or progressDialog is
	 * assigned.
	 */
	private boolean isAsync = false;

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		// From API 23 onward, writing external storage is a runtime permission. It is requested
		// here with request code 1 whenever it is denied, since downloads are saved to the public
		// Downloads folder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE )
					== PackageManager.PERMISSION_DENIED) {
				Log.d( "permission","permission denied to WRITE_EXTERNAL_STORAGE - requesting it" );
				String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestPermissions( permissions, 1);
			}
		}
		// Progress indicators in the window title
		requestWindowFeature( Window.FEATURE_PROGRESS );
		// requestWindowFeature has to run before super.onCreate and setContentView; once the
		// window has content, the request throws.
		requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Http connection settings
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		// permitAll lifts StrictMode's thread checks, so network I/O on the main thread is neither
		// reported nor turned into an exception.
		StrictMode.setThreadPolicy(policy);

		// Turn on the Progress Spinner
		Boolean b = true;
		setSupportProgressBarIndeterminateVisibility( b );
		setContentView(R.layout.webview);
		this.preferences = this.getSharedPreferences( "contactPreferences", Context.MODE_PRIVATE);
		// Turn off cancel downloading
		this.mCanceled = false;

		ipAddress = getResources().getString(R.string.ip_adrress_portal);
		ipAddress1 = getResources().getString(R.string.ip_adrress_portal1);

		// Default prefix, kept when svc_type is missing or matches no branch. For example, with no
		// svc_type and url_string "a=1", url becomes this prefix followed by "a=1"; a missing
		// url_string is appended as the text "null".
		this.url_value = "https://portal.example/myApp/MobileAppService/postpaidrequest.do?";
		System.out.println("djashdfa;utu"+this.url_value);
		Log.w("postpaidurl11",this.url_value);

		extras = getIntent().getExtras();
		// A webURL extra takes priority: its value is loaded as is, TITLE becomes the window
		// title, and svc_type and the other extras are not read.
		String url_ = getIntent().getStringExtra("webURL");
		String title = getIntent().getStringExtra("TITLE");
		if(url_==null) {
			if (extras != null) {
				svc_type = extras.getString("svc_type");
				image_url= extras.getString("image_url");
				url_string = extras.getString("url_string");
				System.out.println("adwqwrwrw"+url_string);
				url_string1 = extras.getString("url_string1");
				url_string2 = extras.getString("url_string2");
				url_string5 = extras.getString("url_string5");
				post_string= extras.getString("post_string");
			}

			// Branches are tested in order and the first case-insensitive match wins; an unknown
			// svc_type falls through to the final else, which uses url_value plus url_string.
			if (this.svc_type != null) {
				if (this.svc_type.equalsIgnoreCase("prepaid")) {
					// For example, prepaid with url_string "n=5" gives the prepaid request prefix
					// followed by "n=5".
					url_string = extras.getString("url_string");
					this.url_value = "https://portal.example/myApp/MobileAppService/prepaidrequest.do?";
					url = this.url_value+url_string;
					Log.w("Payment URL",url);

				}else if (this.svc_type.equalsIgnoreCase("vas") || this.svc_type.equalsIgnoreCase("billFetch")) {

					// Here url_string is already a complete address; for billFetch it is also the
					// target that post_string is posted to further down.
					url = url_string;
					Log.w("Payment URL",url);

				}else if (this.svc_type.equalsIgnoreCase("WIFI")) {

					url_string = extras.getString("url_string");
					// The Wi-Fi payment prefix comes from Urls, and url_string is appended to it
					// just as in the prepaid case.
					this.url_value = Urls.getWifiPaymentUrl();
					url = this.url_value+url_string;
					Log.w("WiFI Payment URL", url);

				}

				else if (this.svc_type.equalsIgnoreCase("billFetch2")) {

					// This and the following fixed-address branches overwrite url_string from
					// url_string2, but the URL that gets loaded is url_value1.
					url_string = extras.getString("url_string2");
					this.url_value1 = "https://rewards.example";
					url =  this.url_value1;
					Log.w("QPONS","https://rewards.example");
					System.out.print("rewardsurl"+url);
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch5")) {

					// billFetch5 reuses the prepaid prefix but appends the url_string5 extra
					// instead of url_string.
					url_string = extras.getString("url_string5");
					this.url_value = "https://portal.example/myApp/MobileAppService/prepaidrequest.do?";
					url = this.url_value+url_string;
					Log.w("QPONSQQ",url);

				}
				else if (this.svc_type.equalsIgnoreCase("billFetch13")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "http://fiber.example/customer_registration_new.aspx";
					url =  this.url_value1;
					Log.w("covid","http://fiber.example/customer_registration_new.aspx");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch3")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://play.google.com/store/apps/details?id=nic.goi.aarogyasetu";
					url =  this.url_value1;
					Log.w("covid","https://play.google.com/store/apps/details?id=nic.goi.aarogyasetu");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch4")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://www.mygov.in/covid-19/";
					url =  this.url_value1;
					Log.w("covid","https://www.mygov.in/covid-19/");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch9")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = " https://selfcare.example/tungsten/UI/facelets/planChangeOffer.xhtml?offerType=6paisascheme";
					url =  this.url_value1;
					Log.w("covid"," https://selfcare.example/tungsten/UI/facelets/planChangeOffer.xhtml?offerType=6paisascheme");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch37")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://portal.example/myApp/Rmndetails_mobile.jsp";
					url =  this.url_value1;
					Log.w("rmnupdation","https://portal.example/myApp/Rmndetails_mobile.jsp");
				}
				else if (this.svc_type.equalsIgnoreCase("bsnlwingsapp")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://play.google.com/store/apps/details?id=com.bsnl.wings";
					url =  this.url_value1;
					Log.w("rmnupdation","https://play.google.com/store/apps/details?id=com.bsnl.wings");
				}
				else if (this.svc_type.equalsIgnoreCase("bsnlwifiapp")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://play.google.com/store/apps/details?id=com.bsnl.BSNLWiFi";
					url =  this.url_value1;
					Log.w("rmnupdation","https://play.google.com/store/apps/details?id=com.bsnl.BSNLWiFi");
				}
				else if (this.svc_type.equalsIgnoreCase("bsnltunesapp")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://play.google.com/store/apps/details?id=com.onmobile.rbt.bsnl";
					url =  this.url_value1;
					Log.w("rmnupdation","https://play.google.com/store/apps/details?id=com.onmobile.rbt.bsnl");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch6")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://selfcare.example/tungsten/UI/facelets/planChangeOffer.xhtml?offerType=NewAnnualPlanOffer";
					url =  this.url_value1;
					Log.w("covid","https://selfcare.example/tungsten/UI/facelets/planChangeOffer.xhtml?offerType=NewAnnualPlanOffer");
				}
				else if (this.svc_type.equalsIgnoreCase("billFetchott")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://portal.example/myApp/OttSuscription_mobile.jsp";
					url =  this.url_value1;
					Log.w("ott","https://portal.example/myApp/OttSuscription_mobile.jsp");
				}else if (this.svc_type.equalsIgnoreCase("billFetch59")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://docs.google.com/viewer?url=";
					this.url_value2 = "https://portal.example/myApp/Approved_Terms-and-Conditions-for-MyApp.pdf";
					// The PDF address is appended unencoded to the viewer prefix, so the viewer
					// receives it as its url query parameter.
					url =  url_value1+url_value2;
					Log.w("termesconditoiopns",url);
				}
				else if (this.svc_type.equalsIgnoreCase("billFetch60")) {

					url_string = extras.getString("url_string2");
					this.url_value1 = "https://docs.google.com/viewer?url=";
					this.url_value2 = "https://portal.example/myApp/Approved_CUG-for-MyApp.pdf";
					url =  url_value1+url_value2;
					Log.w("termesconditoiopns34",url);
				}
				else if (this.svc_type.equalsIgnoreCase("billFetchcp")) {

					System.out.println("dsfsffs"+this.svc_type);
					this.url_value1 = "https://cinemaplus.example/liveyuppott/addon";
					url =  this.url_value1;
					Log.w("cenimaplus","https://cinemaplus.example/liveyuppott/addon");
				}

				else if (this.svc_type.equalsIgnoreCase("imageswebview")) {
					System.out.println("newiamges"+this.image_url);
					// The image-style branches from here down to ottmange use image_url unchanged
					// as the whole address.
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("ott49")) {

					url_value1= this.image_url;
					url =  this.url_value1;
				}


				else if (this.svc_type.equalsIgnoreCase("ott199")) {

					url_value1= this.image_url;
					url =  this.url_value1;
				}
				else if (this.svc_type.equalsIgnoreCase("ott249")) {

					url_value1= this.image_url;
					url =  this.url_value1;
				}
				else if (this.svc_type.equalsIgnoreCase("ftthnew")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview1")) {
					System.out.println("TYUIFF"+this.image_url);
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview2")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview3")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview4")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview5")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview6")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("imageswebview7")) {
					System.out.println("newiamges"+this.image_url);
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("fourgplus")) {
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if (this.svc_type.equalsIgnoreCase("ottmange")) {
					url_value1= image_url;
					url =  this.url_value1;
					Log.w("imageswebview1",url_value1);
				}
				else if(this.svc_type.equalsIgnoreCase("billFetch1")){

					webview_2 = findViewById(R.id.webview);
					webview_2.setDownloadListener(new DownloadListener() {
						@Override
						public void onDownloadStart(String url, String userAgent,
													String contentDisposition, String mimetype,
													long contentLength) {
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
							request.setMimeType(mimetype);
							//------------------------COOKIE!!------------------------
							String cookies = CookieManager.getInstance().getCookie(url);
							request.addRequestHeader("cookie", cookies);
							//------------------------COOKIE!!------------------------
							request.addRequestHeader("User-Agent", userAgent);
							request.setDescription("Downloading File...");
							request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
							request.allowScanningByMediaScanner();
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
							DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
							dm.enqueue(request);
							Toast.makeText(getApplicationContext(), "Bill is Downloaded and will be available in downloads folder", Toast.LENGTH_LONG).show(); //Notify client that download is beginning
						}
					});
					// billFetch1 takes its complete address from the url_string1 extra instead of
					// building it from a prefix.
					url_string1 = extras.getString("url_string1");
					url = url_string1;
				}

				else {
					url = this.url_value+url_string;
					Log.w("Payment URL",url);
				}
			}else{
				url = this.url_value+url_string;
				Log.w("PaymentURL",url);
			}
		}else {
			setTitle(title);
			url = url_;
		}

		// Early exit that leaves the WebView unconfigured and nothing loaded.
		if(isAsync){
			return;
		}

		// WebView seting for url load
		webview_2 = findViewById(R.id.webview);
		// Each download the page starts becomes a DownloadManager request that carries the page's
		// cookies and user agent, so a session tied to those cookies also applies to the download.
		// The file name is guessed from the URL, Content-Disposition and MIME type, and the file
		// goes to the public Downloads folder with a notification that stays after completion.
		webview_2.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				//------------------------COOKIE!!------------------------
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				//------------------------COOKIE!!------------------------
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading File...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
				DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
				// progressDialog is assigned below before any page loads, so it exists by the time
				// a download can start.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "Bill is Downloaded and will be available in downloads folder", Toast.LENGTH_LONG).show(); //Notify client that download is beginning
			}
		});

		// Caching is off and JavaScript, DOM storage, script-opened windows, saved form data and
		// built-in zoom are on, for every page loaded here.
		WebSettings webSettings = webview_2.getSettings();
		webSettings.setSaveFormData( true );
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled( true );
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Allows plugins and external applications
		webSettings.setPluginState( WebSettings.PluginState.ON);
		// Exposes the JavaScriptInterface object to page scripts as window.JSInterface; only its
		// @JavascriptInterface method cancel() is callable from them.
		webview_2.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");
		webview_2.setFocusable( true );
		webview_2.requestFocus();

		// Created before loading starts because shouldOverrideUrlLoading and onPageStarted call
		// show() on it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setCanceledOnTouchOutside( false);
		this.progressDialog.setMessage("Loading...");

		webview_2.setWebViewClient(new MyWebViewClient());

		webview_2.setWebChromeClient(webChromeClient);

		Log.i(TAG, "webview URL :: "+ url);
		// Only the exact type billFetch posts post_string to url_string, so post_string must be
		// present for it. Every other type loads url with a plain GET, passed through Urls.route.
		if (this.svc_type != null && this.svc_type.equalsIgnoreCase("billFetch")) {
			this.extraHeaders = new HashMap<String, String>();
			this.extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
			Log.i(TAG, "ADS URL " + url_string);
			Log.i(TAG, "ADS URL " + post_string);
			webview_2.getSettings().setJavaScriptEnabled(true);
			webview_2.getSettings().setDomStorageEnabled(true);
			webview_2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview_2.getSettings().setLoadWithOverviewMode(true);
			webview_2.getSettings().setUseWideViewPort(true);
			webview_2.postUrl(Urls.route(url_string), post_string.getBytes());
		} else {
			webview_2.loadUrl(Urls.route(url));
			// The spinner has not been shown yet at this point; onPageStarted shows it once the
			// page actually begins loading.
			progressDialog.dismiss();
		}

	}

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onGeolocationPermissionsShowPrompt( String origin, GeolocationPermissions.Callback callback ) {
			// Every origin is granted geolocation without a prompt. With remember false the grant
			// is not stored, so each new request reaches this callback again.
			final boolean remember = false;
			callback.invoke( origin, true, remember );
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			super.onReceivedTitle(view, title);
			view.getUrl();

		}
	};


	@Override
	public void onPause() {
		super.onPause();
		// Dismiss dialog
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		// Turn off cancel downloading
		this.mCanceled = false;
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Dismiss dialog
		if ( this.progressDialog != null ) {
			if ( this.progressDialog.isShowing() ) {
				// cancel() rather than dismiss() is used on teardown; both close the dialog before
				// the window goes away.
				this.progressDialog.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Dismiss dialog
		if ( this.progressDialog != null ) {
			if ( this.progressDialog.isShowing() ) {
				this.progressDialog.cancel();
			}
		}
		// Stops the current load, and mCanceled keeps any page start that still arrives from
		// showing the spinner over a hidden activity.
		this.webview_2.stopLoading();
		this.mCanceled = true;
		super.onStop();
	}

	/**
	 * Fetches a JSON document in the background and takes its HTMLLink value, then configures the
	 * WebView on the UI thread and loads that link, the same way onCreate does.
	 */
	private class LoadBillAsync extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared dialog field, so later dismiss calls anywhere in the activity
			// act on this instance.
			progressDialog = new ProgressDialog(webview.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside( false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			// Only the first argument is used.
			return getBillPayResponse(url[0]);
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);

			// WebView seting for url load
			webview_2 = findViewById(R.id.webview);
			WebSettings webSettings = webview_2.getSettings();
			webSettings.setSaveFormData( true );
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled( true );
			webSettings.setDomStorageEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Allows plugins and external applications
			webSettings.setPluginState( WebSettings.PluginState.ON);

			webview_2.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");
			webview_2.setFocusable( true );
			webview_2.requestFocus();

			webview_2.setWebViewClient(new MyWebViewClient());

			webview_2.setWebChromeClient(webChromeClient);

			// Cache mode
			webview_2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview_2.getSettings().setDatabaseEnabled(true);
			webview_2.getSettings().setDomStorageEnabled(true);
			webview_2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview_2.getSettings().setBuiltInZoomControls(true);

			// Allow geolocation by default
			webview_2.getSettings().setGeolocationEnabled(true);

			Log.i(TAG, "webview URL :: "+ url);
			progressDialog.dismiss();

			// For billFetch the link returned by the background fetch is ignored, and post_string
			// is posted to url_string just as in onCreate.
			if (svc_type != null && svc_type.equalsIgnoreCase("billFetch")) {
				extraHeaders = new HashMap<>();
				extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
				Log.i(TAG, "ADS URL " + url_string);
				Log.i(TAG, "ADS URL " + post_string);
				webview_2.getSettings().setJavaScriptEnabled(true);
				webview_2.getSettings().setDomStorageEnabled(true);
				webview_2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webview_2.getSettings().setLoadWithOverviewMode(true);
				webview_2.getSettings().setUseWideViewPort(true);
				webview_2.postUrl(Urls.route(url_string), post_string.getBytes());
			} else {
				webview_2.loadUrl(Urls.route(url));
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * Opens the routed URL, reads the whole body and returns its HTMLLink string. For example, the
	 * body {"HTMLLink":"x"} yields "x". If connecting or reading fails, "" is returned; if the
	 * body is not JSON or lacks the key, the full body text is returned, because strResp already
	 * holds it when parsing throws.
	 */
	private String getBillPayResponse(String url){
		String strResp = "";
		try {
			URL url1 = new URL(Urls.route(url));
			URLConnection urlConnection = url1.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			strResp = convertToString(inputStream);
			inputStream.close();
			if(strResp != null){
				JSONObject jsonObject = new JSONObject(strResp);
				strResp = jsonObject.getString("HTMLLink");
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		return strResp;
	}
    
    public class MyWebViewClient extends WebViewClient {

        @SuppressLint("IntentReset")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            Log.d("WEBVIEW", "loadUrl=" + urlNewString);
			System.out.println("ggfdgfdg5678"+urlNewString);

            if (!webview.this.isFinishing()) {
                try {

                    // The spinner goes up before the link is routed; onPageFinished or
                    // onReceivedError takes it down for links loaded in this view.
                    webview.this.progressDialog.show();

					// Streaming links are handed to an external player
					if (urlNewString.startsWith("rtsp:"))
					{
						Uri uri = Uri.parse(urlNewString);

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);

						startActivity(intent);
						return true;
					}


					System.out.println("epayurlnj" + urlNewString);
					// Payment gateway pages open outside the app
					if (urlNewString != null && urlNewString.startsWith("https://epay.example/"))
                    {

							System.out.println("hrhrrrr" + urlNewString);
						 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
					          startActivity(intent);
						}
					else {
						view.loadUrl( urlNewString );
					}
            
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        // Started loading dialog
        @Override
        public void onPageStarted(WebView view, String urlNewString, Bitmap favicon) {
            super.onPageStarted(view, urlNewString, favicon);
            // Do Loading dialog
            if (!mCanceled) {
                progressDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String urlNewString) {
            super.onPageFinished(view, urlNewString);
            // Dismiss dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // clearCache(true) also deletes the disk cache files after each page, which together
            // with LOAD_NO_CACHE keeps pages from being served from storage.
            view.clearCache(true);
        }

        @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
			Log.w("WebviewError","ErrorCode: "+errorCode+", Desc: "+description+", Url: "+failingUrl);
			// Errors whose description contains ERR_FAILED are only logged. Any other error
			// replaces the page with the bundled error page and shows the description in a toast.
			if(!description.contains("ERR_FAILED")){
				webview_2.loadUrl("file:///android_asset/myerrorpage.html");
				Toast.makeText(webview.this, description, Toast.LENGTH_LONG).show();
			}
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // The WebViewClient default cancels the request, so a page with a certificate error is
            // not loaded.
            super.onReceivedSslError(view, handler, error);
        }
    }

	public class JavaScriptInterface {
		@JavascriptInterface
		public void cancel() {
			// Lets a page script close this activity, with the same fade transition used
			// elsewhere.
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}
	/**
	 * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n"
	 * and an empty stream gives "". Read errors are rethrown unchecked, and the caller closes the
	 * stream.
	 */
	public String convertToString(InputStream is)
	{
		StringBuffer result = new StringBuffer();
		BufferedReader br;
		br = new BufferedReader(new InputStreamReader( is ));
		String aux = "";
		try {
			while( (aux=br.readLine())!=null){
				result.append(aux+"\n");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return(result.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu_resource) {
		super.onCreateOptionsMenu(menu_resource);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main_menu, menu_resource);

		MenuItem home = menu_resource.findItem(R.id.menu_home);
		home.setVisible(false);

		MenuItem landline = menu_resource.findItem(R.id.menu_landline);
		landline.setVisible(false);
		MenuItem mobilepostpaid = menu_resource.findItem(R.id.menu_mobile);
		mobilepostpaid.setVisible(false);
		MenuItem profile = menu_resource.findItem(R.id.menu_profile);
		profile.setVisible(false);

		MenuItem mobileprepaid = menu_resource.findItem(R.id.menu_recharge);
		mobileprepaid.setVisible(false);

		MenuItem vas = menu_resource.findItem(R.id.menu_accounts);
		vas.setVisible(false);

		MenuItem history = menu_resource.findItem(R.id.menu_history);
		history.setVisible(false);

		MenuItem help = menu_resource.findItem(R.id.menu_help);
		help.setVisible(false);

		MenuItem vasmenu = menu_resource.findItem(R.id.menu_vas);
		vasmenu.setVisible(false);
		MenuItem exitmenu = menu_resource.findItem(R.id.menu_exit);
		exitmenu.setIcon(R.drawable.ic_back);
		exitmenu.setTitle( "Back" );
		exitmenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case (R.id.menu_exit): {
				// Blanks url and the svc_type and url_string extras before leaving, so this Bundle
				// no longer selects a page.
				url = "";
				if(extras != null){
					extras.putString("svc_type","");
					extras.putString("url_string","");
				}
				webview_2.stopLoading();
				// Return to the splash screen
				Intent loadintent = new Intent(this, splash.class);
				loadintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				loadintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				loadintent.putExtra("Close me", true);
				startActivity(loadintent);
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {

		// Check if we are cancel the progress dialog
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Goes back one page only when the WebView has focus and history; if focus is elsewhere,
		// Back closes the activity even when history exists.
		if ((webview_2.isFocused()) && webview_2.canGoBack())
		{
			webview_2.goBack();
			return;
		} else {
			finish();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets mCanceled so a late page start stays silent, closes the spinner, and
		// passes the key to super so the framework goes on to onBackPressed. Other keys clear
		// mCanceled and return false without calling super, leaving them unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// We are cancelled
			this.mCanceled = true;
			// Close progress dialog while click back button
			if ( this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			return super.onKeyDown(keyCode, event);
		}
		// Turn off cancel downloading
		this.mCanceled = false;

		return false;
	}

}
