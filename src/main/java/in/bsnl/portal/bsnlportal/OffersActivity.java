/*
 * Shows a list of offers fetched from a SOAP web service, on a screen that also has a toolbar and
 * a navigation drawer. onCreate builds the drawer and then, if the connectivity check passes,
 * starts FetchOffersTask; otherwise it shows a no-internet dialog and reveals the empty content
 * area. The task shows the spinner, runs CallOffers on a worker thread, and hands the raw response
 * XML to parseXML on the UI thread. CallOffers stores the parsed DOM in doc and the result count
 * in totalCount, which parseXML then reads to build one OffersItemMaster per ROW element and bind
 * them through OffersListAdapter. The back button always returns to NavigationDrawerMainActivity.
 */
package in.bsnl.portal.bsnlportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import in.bsnl.portal.common.MenuItemHelper;
import in.bsnl.portal.common.SliderUtilities;
import in.bsnl.portal.menulistadapter.MenuListAdapter;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.others.OffersItemMaster;
import in.bsnl.portal.others.OffersListAdapter;
import in.bsnl.portal.others.ToastMsg;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OffersActivity extends AppCompatActivity {

	private ListView offersListView;
	/**
	 * Static and replaced with a new adapter on each successful parse, so it refers to the most
	 * recently built list.
	 */
	public static OffersListAdapter offersListAdapter;
	/**
	 * Static so the static showContentOrLoadingIndicator can reach the views; they are null until
	 * onCreate assigns them.
	 */
	private static View mContentView;
	private static View mLoadingView;
	public static Boolean back_status = false;

	private AsyncTask<Void, Void, String> task;

	/* For slider menu */
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	String[] title;
	String[] subtitle;
	int[] icon;
	MenuListAdapter mMenuAdapter;
	Toolbar mToolbar;
	/**
	 * Delays drawer item selection; pending selections are cleared on each new tap in
	 * DrawerItemClickListener.
	 */
	private final Handler mDrawerHandler = new Handler();

	SliderUtilities sliderUtilities;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_offerslist);

		// Start Navigation Drawer
		sliderUtilities = new SliderUtilities(this);

		title = this.getResources().getStringArray(R.array.nav_drawer_items);
		subtitle = this.getResources().getStringArray(R.array.nav_drawer_icons_2);

		// The index comes from SliderUtilities' shared last selected position and must lie within
		// the nav_drawer_items array.
		mTitle = SliderUtilities.toCamelCase(title[SliderUtilities.lastSelectedPosition]);

		// Getting reference to the DrawerLayout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Getting reference to the ListView
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);

		// initializing the layout view with id toolbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		// Setting toolbar as the ActionBar with setSupportActionBar() call
		setSupportActionBar(mToolbar);

		// Set up action bar for this activity
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mToolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
		getSupportActionBar().setTitle(mTitle);

		// Creating new MenuListAdapter, and set it to the ListView
		mMenuAdapter = new MenuListAdapter(this, title, subtitle, icon);
		mDrawerList.setAdapter(mMenuAdapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle and shadow are only set up when the layout actually contains a drawer.
		if (null != mDrawerLayout) {
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open,
					R.string.navigation_drawer_close) {

				@Override
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					// calling onPrepareOptionsMenu() to show action bar icons
					supportInvalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// calling onPrepareOptionsMenu() to hide action bar icons
					supportInvalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			// Aligns the toolbar's drawer indicator with the drawer's current open or closed
			// state.
			mDrawerToggle.syncState();
		}
		// End Navigation Drawer

		offersListView = (ListView) findViewById(android.R.id.list);
		// The rows are display-only, so the list itself takes no focus or clicks.
		offersListView.setFocusable(false);
		offersListView.setClickable(false);
		offersListView.setFocusableInTouchMode(false);

		// These must be assigned before the task starts, because FetchOffersTask.onPreExecute
		// toggles them right away.
		mContentView = findViewById(R.id.ll_accountslist);
		mLoadingView = findViewById(R.id.loading_spinner);

		Boolean isInternetPresent;
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		NoInternet noInternet = new NoInternet(OffersActivity.this);

		if (isInternetPresent) {
			task = new FetchOffersTask();
			task.execute();
		} else {
			noInternet.NoInternetDialog();
			// With no connection, the content view replaces the spinner so the screen is not left
			// loading, and the static loader flag on BillPayActivity is cleared.
			showContentOrLoadingIndicator(true);
			BillPayActivity.loaderVisible = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.overflow_menu, menu);
		MenuItem add;
		add = menu.findItem(R.id.action_add);
		// The add action from the shared overflow menu is not offered on this screen.
		add.setVisible(false);

		MenuItemHelper.hidePersonalRegistration(menu,this);
		return true;
	}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuItemHelper.navigateToActivity(this, item);
        // MenuItemHelper handles navigation first, and the default handling supplies the return
        // value.
        return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {

		// Finishing after the start keeps this screen off the back stack.
		Intent i = new Intent(this, NavigationDrawerMainActivity.class);
		startActivity(i);
		finish();
	}

	// Method for calling the Offers

	public String CallOffers() {
		SoapObject request = new SoapObject("http://microsoft.com/webservices/", "Fetch_Offers");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 encode the request the way ASP.NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(
				"https://eauction.bsnl.co.in/ios/ios_offers.asmx");
		// Without debug, responseDump stays empty and there would be no raw XML to parse below.
		httpTransport.debug = true; // needed for responseDump
		httpTransport.setXmlVersionTag("<?xml version=\"1.0\" " + "encoding=" + "\"utf-8\"?>");
		try {
			// This is a blocking network call, so it runs only from
			// FetchOffersTask.doInBackground.
			httpTransport.call("http://tempuri.org/Fetch_Offers", envelope);
			SoapObject resultRequestSOAP = (SoapObject) envelope.bodyIn;
			// The number of properties in the response body gates parseXML: when it is zero, no
			// list is built.
			totalCount = resultRequestSOAP.getPropertyCount();
			String xmldata = httpTransport.responseDump;
			Log.d("XML data ", xmldata);
			// doc is set as a side effect here, so CallOffers must finish before parseXML reads
			// doc.
			doc = XMLfunctions.XMLfromString(xmldata);
			return xmldata;
		} catch (Exception e) {
			ToastMsg.showToast("Service Unavaialable",
					getApplicationContext(), getLayoutInflater());
			e.toString();
			return "";

		}


	}

	// Parsing the XML File

	Document doc;
	int totalCount;

	static class XMLfunctions {

		// Checks String xml and returns the document object for the given xml
		public static final Document XMLfromString(String xml) {

			Document doc = null;

			// Step 1: create a DocumentBuilderFactory

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not expand entity references from the response
			dbf.setExpandEntityReferences(false);
			try {
				// Step 2: create a DocumentBuilder
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Step 3: parse the input file to get a Document object
				InputSource is = new InputSource();
				// When it reads from a character stream, the parser ignores the encoding
				// declaration in the text, because the string is already decoded.
				is.setCharacterStream(new StringReader(xml));
				doc = db.parse(is);
			} catch (ParserConfigurationException e) {
				System.out.println("XML parse error: " + e.getMessage());
				return null;
			} catch (SAXException e) {
				System.out.println("Wrong XML file structure: " + e.getMessage());
				return null;
			} catch (IOException e) {
				System.out.println("I/O exeption: " + e.getMessage());
				return null;
			}

			return doc;
		}

		/**
		 * Returns the value of the first direct TEXT_NODE child. For example, <TYPE>Voice</TYPE>
		 * gives "Voice". A null node, a node with no children, or a node with no text child gives
		 * "".
		 */
		public final static String getElementValue(Node elem) {
			Node kid;
			if (elem != null) {
				if (elem.hasChildNodes()) {
					for (kid = elem.getFirstChild(); kid != null; kid = kid
							.getNextSibling()) {
						if (kid.getNodeType() == Node.TEXT_NODE) {
							return kid.getNodeValue();
						}
					}
				}
			}
			return "";
		}

		/**
		 * Reads the root element's "count" attribute, so count="5" gives 5; a missing or
		 * non-numeric attribute gives -1.
		 */
		public int numResults(Document doc) {
			Node results = doc.getDocumentElement();
			int res = -1;
			try {
				res = Integer.valueOf(results.getAttributes()
						.getNamedItem("count").getNodeValue());
			} catch (Exception e) {
				res = -1;
			}
			return res;
		}

		/**
		 * Searches all descendants of item, not just its direct children. When no match exists,
		 * item(0) is null and getElementValue turns that into "".
		 */
		public static String getValue(Element item, String str) {
			NodeList n = item.getElementsByTagName(str);
			return XMLfunctions.getElementValue(n.item(0));
		}

	}

	// Parsing the XML data to UI

	private void parseXML(String xmldata) {
		// An empty string is the failure marker from CallOffers or from the task's swallowed
		// exception.
		if (xmldata.equals("")) {
			ToastMsg.showToast("Unable to retrieve data. Please try again later", getApplicationContext(), getLayoutInflater());
			OffersActivity.showContentOrLoadingIndicator(true);
		} else {
            // When totalCount is 0, the existing list is left untouched; onPostExecute still hides
            // the spinner.
            if (totalCount > 0) {

                NodeList nl;
                // Finds every ROW in the whole document, in document order, and each one becomes
                // one list entry.
                nl = doc.getElementsByTagName("ROW");
                ArrayList<OffersItemMaster> icicleList = new ArrayList<OffersItemMaster>();
                for (int i = 0; i < nl.getLength(); i++) {

                    Element e = (Element) nl.item(i);
                    OffersItemMaster offersItemMaster = new OffersItemMaster();
                    // A tag that is missing inside a ROW yields an empty string for that field
                    // instead of an error.
                    String type = XMLfunctions.getValue(e, "TYPE");
                    String cellone = XMLfunctions.getValue(e, "CIRCLEONE");
                    String celltwo = XMLfunctions.getValue(e, "CIRCLETWO");
                    String cell = XMLfunctions.getValue(e, "CELL");
                    String denom = XMLfunctions.getValue(e, "DENOM");

                    offersItemMaster.setType(type);
                    offersItemMaster.setCircleOne(cellone);
                    offersItemMaster.setCircleTwo(celltwo);
                    offersItemMaster.setDenom(denom);
                    offersItemMaster.setCell(cell);

                    icicleList.add(offersItemMaster);
                }


                offersListAdapter = new OffersListAdapter(OffersActivity.this,
                        R.layout.customlistview_offers,
                        icicleList);
                offersListView.setAdapter(offersListAdapter);
                offersListView.setVisibility(View.VISIBLE);
                OffersActivity.showContentOrLoadingIndicator(true);
            }
        }
	}


	/**
	 * true shows the content and removes the spinner, and false does the reverse; GONE also takes
	 * the hidden view out of the layout.
	 */
	public static void showContentOrLoadingIndicator(boolean contentLoaded) {
		// Decide which view to hide and which to show.
		final View showView = contentLoaded ? mContentView : mLoadingView;
		final View hideView = contentLoaded ? mLoadingView : mContentView;
		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);
	}


	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread.
	 */
	private class FetchOffersTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showContentOrLoadingIndicator(false);


		}

		@Override
		protected String doInBackground(Void... params) {
			String response = "";
			// Any exception leaves response as "", which sends parseXML down its failure branch.
			try {
				response = CallOffers();
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			parseXML(result);
			// Hides the spinner even when parseXML built nothing because totalCount was 0.
			showContentOrLoadingIndicator(true);
		}
	}

	// DrawerItemClickListener

	public class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
			// Drops any selection still pending, so rapid taps act only on the last one.
			mDrawerHandler.removeCallbacksAndMessages(null);
			// The 180 ms delay lets the drawer begin closing before SliderUtilities switches
			// screens.
			mDrawerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					selectItem(position);
				}
			}, 180L);

			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/** Handling the touch event of the drawer item For Slider Menu */
	public void selectItem(int position) {
		System.out.println("sdftertetet" + position);

		// Clears SliderUtilities' shared static loadselfActivity flag before delegating. The last
		// three arguments are passed as null.
		SliderUtilities.loadselfActivity = false;
		sliderUtilities.selectItem(title, mDrawerList, mDrawerLayout, position, null, null, null);
	}

}
