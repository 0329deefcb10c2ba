/*
 * Builds a carousel of banner pages for a ViewPager and opens a web view when a banner is tapped.
 * The page count comes from the length of the string array passed in. Each page index from 0 to 9
 * has a fixed banner image loaded with Glide and the same greeting or help text. A Volley GET
 * fills voucherDetailsList with id, url and path rows from a JSON feed. That fetch runs in the
 * constructor and again on every page creation. A tap scans that list for the id tied to the page
 * index and starts the webview activity with that row's image_url.
 */
package in.bsnl.portal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.bsnlportal.Singleton;
import in.bsnl.portal.bsnlportal.webview;
import in.bsnl.portal.common.CommonUtility;
import in.bsnl.portal.others.ConnectionDetector;
import in.bsnl.portal.others.ListItems;
import in.bsnl.portal.others.NoInternet;
import in.bsnl.portal.utilitypojo.UserPreference;
import in.bsnl.portal.rest.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {
	// Declare Variables
	private Context mContext;
	/**
	 * Taken from the constructor's context and used to inflate one banner_item layout per page.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * Only the length of this array is read, so it sets how many pages exist; its contents are
	 * never used here.
	 */
	private String urls [];
	/**
	 * Reassigned on each instantiateItem call, so it holds only the page most recently created.
	 */
	private  View itemView;
	private static boolean isApiCalled;
	/**
	 * Static, so every adapter instance shares one queue. It is created lazily on the first
	 * connected fetch from the application context, which outlives any single activity.
	 */
	private static RequestQueue requestQueue;
	/**
	 * Null until the first successful response, and replaced by a new list on each later response;
	 * the click handler reads whatever list is current at tap time.
	 */
	ArrayList <ListItems> voucherDetailsList;
	/**
	 * Overwritten on every page creation, so after several pages they point at the last page's
	 * views only.
	 */
	private TextView earnedPointTxt, reedmeedPointTextview;
	private ImageLoader imageLoader;
	ArrayList<String> mResources;
	int number;
	protected ProgressDialog dlgLoad;
	ArrayList<String> ImgUrl = new ArrayList<String>();
	/**
	 * Written by the click loop for each row it visits. image_path, printed while pages are built,
	 * is null before any tap and afterwards holds the last row scanned.
	 */
	String id, image_url,posi,image_path;
	private ViewPager mViewPager;
	public static boolean SERVER_RESPONSE_CAME;
	String userName;

	/**
	 * Starts a fetch before the stored name is read. The greeting therefore never waits on the
	 * network.
	 */
	public ViewPagerAdapter(Context context, String urls[],ViewPager viewPager) {

		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.urls=urls;
		System.out.println("ImgUrlSFSAF"+ImgUrl);
		mViewPager=viewPager;
		fetchUrls();


		// Reads the preference through the Singleton context, not the context passed in. If no
		// customer name is stored, userName stays null and every page shows the help text instead
		// of a greeting.
		UserPreference salesPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());
		if (salesPreference.getCustomerName() != null) {
			userName = salesPreference.getCustomerName();
		}

	}

	@Override
	public int getCount() {
		// With more than ten entries, pages past index 9 match no branch. They keep the layout
		// defaults and a tap on them opens nothing.
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page identity is by reference because instantiateItem returns the inflated view itself
		// as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		// Inflated with attachToRoot false because the view is added to the container explicitly
		// just before it is returned.
		itemView = mLayoutInflater.inflate(R.layout.banner_item, container, false);
		final ImageView rewardBannerImg = (ImageView) itemView.findViewById(R.id.rewardbanner_Img);
		final ImageView rewardPointsImg = (ImageView) itemView.findViewById(R.id.rewardbanner_points);
		earnedPointTxt = (TextView) itemView.findViewById(R.id.earnedValue_txt);
		reedmeedPointTextview = (TextView) itemView.findViewById(R.id.redmeedValue_txt);
		final TextView userNameTxt = (TextView) itemView.findViewById(R.id.username);
		final TextView helpTxt = (TextView) itemView.findViewById(R.id.helptext);
		// Each page creation starts a new fetch on the shared request queue; a later response
		// replaces the whole list the click handler reads.
		fetchUrls();
		// The catch below is empty, so any exception while filling a page is swallowed. The page
		// is still given its click listener and added to the pager.
		try{


		// Each index loads one fixed image and expects one id on tap: index 0 uses img17 and id
		// "17", indexes 1 to 6 use img11 to img16 with ids "11" to "16", and indexes 7 to 9 use
		// img18 to img20 with ids "18" to "20".
		if(position==0) {

			System.out.println("positoncheck 0" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("sovhabk"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img17.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			// With a stored name N the page shows "Hi, N" in Roboto Light and hides the help text.
			// With no name, the username view is hidden and the help text is shown. The same rule
			// repeats in every index branch.
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}

		}

		if(position==1) {

			System.out.println("positoncheck 1" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("pstion12"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img11.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==2) {

			System.out.println("positoncheck 2" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("pstion12"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img12.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==3) {

			System.out.println("positoncheck 3" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("positon13"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img13.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==4) {

			System.out.println("positoncheck 4" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("poition14"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img14.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==5) {

			System.out.println("positoncheck 5" + position);
			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("juuutu");
			System.out.println("poiton15"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img15.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
			if(position==6) {

				System.out.println("positoncheck 6" + position);
				rewardBannerImg.setVisibility(View.GONE);
				rewardPointsImg.setVisibility(View.VISIBLE);
				System.out.println("poiton16iigt");
				Glide.with(mContext)
						.load(Urls.route("https://media.portal.example/appimages/img16.jpg"))
						.into(rewardPointsImg);
				((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
				if(userName!=null){
					helpTxt.setVisibility(View.GONE);
					try {
						earnedPointTxt.setVisibility(View.VISIBLE);
						earnedPointTxt.setText(String.format("Hi, %s", userName));
						earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
						isApiCalled = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					userNameTxt.setVisibility(View.GONE);
					helpTxt.setVisibility(View.VISIBLE);
				}
			}
		if(position==7) {

			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("position17"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img18.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==8) {

			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("position18"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img19.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}
		if(position==9) {

			rewardBannerImg.setVisibility(View.GONE);
			rewardPointsImg.setVisibility(View.VISIBLE);
			System.out.println("position18"+image_path);
			Glide.with(mContext)
					.load(Urls.route("https://media.portal.example/appimages/img20.jpg"))
					.into(rewardPointsImg);
			((RelativeLayout) itemView.findViewById(R.id.pointsbanner)).setVisibility(View.VISIBLE);
			if(userName!=null){
				helpTxt.setVisibility(View.GONE);
				try {
					earnedPointTxt.setVisibility(View.VISIBLE);
					earnedPointTxt.setText(String.format("Hi, %s", userName));
					earnedPointTxt.setTypeface(CommonUtility.setNewFont(mContext, "fonts/Roboto-Light.ttf"));
					isApiCalled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				userNameTxt.setVisibility(View.GONE);
				helpTxt.setVisibility(View.VISIBLE);
			}
		}

	}catch (Exception e){

	}

		// The listener captures this page's position, not the page view, so the lookup below uses
		// the index the page was built for even after the list has been replaced.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){

				try{

					// If no response has arrived yet, the list is null and the call to size()
					// throws. The empty catch then turns the tap into a no-op. An empty list also
					// opens nothing.
					for (int i = 0; i < voucherDetailsList.size(); i++) {

						final ListItems pp = voucherDetailsList.get(i);
						id = pp.getIdurls();
						image_url = pp.getImage_url();
						image_path = pp.getImage_path();
						System.out.println("yyuyyiuyi" + id);
						System.out.println("image_urlyuiu" + image_url);
						// The scan does not stop at a match. If two rows carry id "17", a tap on
						// page 0 starts two webview activities, each with its own row's image_url.
						switch (position) {

							case 0:
							// The id is the JSON "id" field read as a string, so it must equal
							// "17" exactly. A numeric 17 in the feed still matches because
							// getString converts it to text.
							if(id.equals("17")) {
								System.out.println("ttyuu878");
								Intent intent = new Intent(mContext, webview.class);
								intent.putExtra("svc_type", "ftthnew");
								intent.putExtra("image_url", image_url);
								mContext.startActivity(intent);
								System.out.println("ty568768" + image_url);
							}
							break;
							case 1:
								if(id.equals("11")) {
									Intent intent = new Intent(mContext, webview.class);
									intent.putExtra("svc_type", "imageswebview");
									intent.putExtra("image_url", image_url);
									mContext.startActivity(intent);
									System.out.println("dgtryutty" + image_url);
								}
								break;
								case 2:
									if(id.equals("12")) {
										Intent intent = new Intent(mContext, webview.class);
										// Each index passes its own svc_type. Indexes 6 to 9 all
										// pass "imageswebview6", so for those pages the web view
										// can only tell them apart by image_url.
										intent.putExtra("svc_type", "imageswebview1");
										intent.putExtra("image_url", image_url);
										mContext.startActivity(intent);
										}
									break;
									case 3:
										if(id.equals("13")) {
											Intent intent = new Intent(mContext, webview.class);
											intent.putExtra("svc_type", "imageswebview2");
											intent.putExtra("image_url", image_url);
											mContext.startActivity(intent);
										}
										break;
										case 4:
											if(id.equals("14")) {
												System.out.println("ttyuu878");
												Intent intent = new Intent(mContext, webview.class);
												intent.putExtra("svc_type", "imageswebview3");
												intent.putExtra("image_url", image_url);
												mContext.startActivity(intent);
											}
											break;
											case 5:
												if(id.equals("15")) {
													System.out.println("ttyuu878");
													Intent intent = new Intent(mContext, webview.class);
													intent.putExtra("svc_type", "imageswebview5");
													intent.putExtra("image_url", image_url);
													mContext.startActivity(intent);
												}
												break;
							case 6:
								if(id.equals("16")) {
									System.out.println("ttyuu878");
									Intent intent = new Intent(mContext, webview.class);
									intent.putExtra("svc_type", "imageswebview6");
									intent.putExtra("image_url", image_url);
									mContext.startActivity(intent);
								}
								break;
							case 7:
								if(id.equals("18")) {
									System.out.println("ttyuu878");
									Intent intent = new Intent(mContext, webview.class);
									intent.putExtra("svc_type", "imageswebview6");
									intent.putExtra("image_url", image_url);
									mContext.startActivity(intent);
								}
								break;
							case 8:
								if(id.equals("19")) {
									System.out.println("ttyuu878");
									Intent intent = new Intent(mContext, webview.class);
									intent.putExtra("svc_type", "imageswebview6");
									intent.putExtra("image_url", image_url);
									mContext.startActivity(intent);
								}
								break;
							case 9:
								if(id.equals("20")) {
									System.out.println("ttyuu878");
									Intent intent = new Intent(mContext, webview.class);
									intent.putExtra("svc_type", "imageswebview6");
									intent.putExtra("image_url", image_url);
									mContext.startActivity(intent);
								}
								break;



						}

					}




				}
				catch (Exception e){

				}
			}
		});

		// The pager expects the page to be attached to the container here; the returned view
		// doubles as the key checked in isViewFromObject.
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}


	// Loads the banner id/url list that the click handler matches against
	private void fetchUrls() {
		// Checks connectivity first. When offline, nothing is queued and the existing list,
		// possibly null, stays as it is.
		ConnectionDetector connectionDetector = new ConnectionDetector(mContext);
		Boolean isConnected = connectionDetector.isConnectingToInternet();
		new NoInternet(mContext);
		if (isConnected) {
			// Lazy creation on the first connected call. Every later adapter reuses the same
			// static queue.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
			}
			final StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
					Urls.route("https://media.portal.example/appimages/images_url.json"),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("ERT57665868" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// ROWSET is read as a string and then parsed again. This works
								// whether the feed sends it as a nested object or as JSON text,
								// because getString returns an object's JSON form. ROW must be
								// parsed into an array the same way.
								JSONObject tabResponseObject = new JSONObject(jsonObject.getString("ROWSET"));
								JSONArray ppAccountsJSONArray = new JSONArray(tabResponseObject.getString("ROW"));
								System.out.println("fht76867" + tabResponseObject);
								System.out.println("ppAccountsJSONArraytyy" + ppAccountsJSONArray);

								// A fresh list is assigned before any row is parsed. A row missing
								// image_url, id or image_path then leaves a list holding only the
								// rows before it.
								voucherDetailsList = new ArrayList<>();
								for (int i = 0; i < ppAccountsJSONArray.length(); i++) {
									JSONObject voucherJsonObject = (JSONObject) ppAccountsJSONArray.get(i);
									ListItems listItems = new ListItems();
									listItems.setImage_url(voucherJsonObject.getString("image_url"));
									listItems.setIdurls(voucherJsonObject.getString("id"));
									listItems.setImage_path(voucherJsonObject.getString("image_path"));

									voucherDetailsList.add(listItems);
								}




							} catch (JSONException e) {
								// A failure in ROWSET or ROW parsing happens before the
								// reassignment, so the previous list is kept. A failure in a row
								// keeps the partial new list.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				// Network errors and timeouts are ignored, so the list from the last good
				// response, or null, remains in use.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// No parameters are supplied; the request carries nothing beyond the URL.
					return new HashMap<>();
				}
			};

			// Waits up to 100000 ms per attempt, with Volley's default retry count and backoff
			// multiplier.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Add the request to the RequestQueue
			requestQueue.add(jsonObjectRequest);
		}
	}




}
