/*
 * Builds the pages of a banner ViewPager and turns a tap on a page into a webview launch. Each
 * page gets a fixed remote image chosen by its position, 0 to 7, loaded with Glide. fetchUrls
 * asynchronously downloads a JSON list of rows holding id, image_url and image_path into
 * voucherDetailsList through one static Volley queue. It runs once from the constructor and again
 * for every page built, and each parsed response replaces the list. A tap on a page scans that
 * list for the row whose id is paired with the page's position, then starts the webview activity
 * with a position-specific svc_type and that row's image_url.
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

public class ViewPagerAdapterNew extends PagerAdapter {
    ArrayList<String> mResources;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Overwritten by every instantiateItem call, so it refers to the page built most recently, not
     * to the page currently on screen.
     */
    private View itemView;
    private TextView earnedPointTxt;
    private TextView reedmeedPointTextview;
    private ImageLoader imageLoader;
    ArrayList<String> ImgUrl = new ArrayList<>();
    /**
     * Only the length of this array is used: it sets the page count, and its strings are not read
     * in this class.
     */
    private String[] urls;
    String userName;
    private ViewPager mViewPager;
    /**
     * Null until the first response parses; each later parse replaces it with a new list instead
     * of appending to it.
     */
    ArrayList<ListItems> voucherDetailsList;
    String image_path, image_url;
    int number;
    private static boolean isApiCalled = false;
    /**
     * Static, so one queue is shared by every instance of this class; ViewPagerAdapterPlans
     * declares its own static field and therefore has a separate queue.
     */
    private static RequestQueue sRequestQueue;
    protected ProgressDialog dlgLoad;
    public static boolean SERVER_RESPONSE_CAME = false;
    /**
     * Together with image_url, reassigned on every loop pass in the click handler, so after a tap
     * these hold the last row scanned, not necessarily the row that matched.
     */
    String id;
    String posi;

    /**
     * mContext must be assigned before fetchUrls runs, because fetchUrls builds its connection
     * check and queue from it.
     */
    public ViewPagerAdapterNew(Context context, String[] urls, ViewPager viewPager) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.urls = urls;
        System.out.println("ImgUrlSFSAF" + ImgUrl);
        mViewPager = viewPager;
        fetchUrls();
        // Preferences are read through Singleton.getContext() rather than the passed context;
        // userName stays null when no customer name is stored.
        UserPreference userPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());

        if (userPreference.getCustomerName() != null) {

            userName = userPreference.getCustomerName();

        }

    }

    @Override
    public int getCount() {
        // The page count follows urls.length, while the branches in instantiateItem cover only
        // positions 0 to 7; for example, with 10 urls, pages 8 and 9 show the inflated layout with
        // no image loaded and react to no tap.
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false; the view is added to the container explicitly at the
        // end of this method.
        itemView = mLayoutInflater.inflate(R.layout.banner_item, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.rewardbanner_Img);
        final ImageView imageView1 = (ImageView) itemView.findViewById(R.id.rewardbanner_points);
        // These lookups are repeated for every page, but the fields keep only the views of the
        // latest page.
        earnedPointTxt = (TextView) itemView.findViewById(R.id.earnedValue_txt);
        reedmeedPointTextview = (TextView) itemView.findViewById(R.id.redmeedValue_txt);
        TextView userNtxt = (TextView) itemView.findViewById(R.id.username);
        TextView helpText = itemView.findViewById(R.id.helptext);
        // Every page built sends another request, so swiping through eight pages can send eight
        // requests in addition to the constructor's; whichever response parses last decides the
        // list a tap will scan.
        fetchUrls();
        try {
            // All branches follow one pattern: hide rewardbanner_Img, show rewardbanner_points,
            // load a fixed image into it and show the pointsbanner layout. Positions map to img17,
            // then img11 to img16, then img18, the same numbers the click handler compares against
            // row ids.
            if ((position == 0)) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img17.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if ((position == 1)) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img11.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 2) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("positon13" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img12.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (position == 3) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("poition14" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img13.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (position == 4) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("poiton15" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img14.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (position == 5) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("position16" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img15.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (position == 6) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("position16" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img16.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }
            if (position == 7) {
                imageView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("position18" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/img18.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }

        // The listener captures position, not itemView, so each page keeps its own index even
        // though itemView is later overwritten.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every row is checked, so if two rows carry the matching id, two activities
                    // are started. Example: tapping page 1 with rows whose ids are "17", "11" and
                    // "12" starts the webview once, with svc_type imageswebview1 and the second
                    // row's image_url. With no matching id the tap does nothing. Before any
                    // response has set the list it is null, and the resulting exception is
                    // discarded by the catch below.
                    for (int i = 0; i < voucherDetailsList.size(); i++) {
                        ListItems listItems = voucherDetailsList.get(i);
                        id = listItems.getIdurls();
                        image_url = listItems.getImage_url();
                        System.out.println("image_urltyuy" + id);
                        System.out.println("gdffd8686" + image_url);
                        // The case-to-id pairs are 0 and "17", 1 and "11", 2 to 6 and "12" to
                        // "16", and 7 and "18"; they must stay in step with the image files chosen
                        // in the branches above.
                        switch (position) {
                            case 0:
                                if (id.equals("17")) {
                                    System.out.println("fdhgfh88" + image_url);
                                    Intent i1 = new Intent(mContext, webview.class);
                                    i1.putExtra("svc_type", "imageswebview");
                                    i1.putExtra("image_url", image_url);
                                    mContext.startActivity(i1);
                                }
                                break;
                            case 1:
                                if (id.equals("11")) {
                                    System.out.println("SGRYTRTYTY" + id);
                                    System.out.println("FDGTR755675UY" + image_url);
                                    Intent intent = new Intent(mContext, webview.class);
                                    intent.putExtra("svc_type", "imageswebview1");
                                    intent.putExtra("image_url", image_url);
                                    mContext.startActivity(intent);
                                }
                                break;
                            case 2:
                                if (id.equals("12")) {
                                    Intent i2 = new Intent(mContext, webview.class);
                                    i2.putExtra("svc_type", "imageswebview2");
                                    i2.putExtra("image_url", image_url);
                                    mContext.startActivity(i2);

                                }
                                break;
                            case 3:
                                if (id.equals("13")) {
                                    System.out.println("ttyuu878");
                                    Intent i3 = new Intent(mContext, webview.class);
                                    i3.putExtra("svc_type", "imageswebview3");
                                    i3.putExtra("image_url", image_url);
                                    mContext.startActivity(i3);
                                }
                                break;
                            case 4:
                                if (id.equals("14")) {
                                    System.out.println("ttyuu878");
                                    Intent i4 = new Intent(mContext, webview.class);
                                    i4.putExtra("svc_type", "imageswebview4");
                                    i4.putExtra("image_url", image_url);
                                    mContext.startActivity(i4);
                                }
                                break;
                            case 5:
                                if (id.equals("15")) {
                                    System.out.println("ttyuu878");
                                    Intent i5 = new Intent(mContext, webview.class);
                                    i5.putExtra("svc_type", "imageswebview5");
                                    i5.putExtra("image_url", image_url);
                                    mContext.startActivity(i5);
                                }
                                break;
                            case 6:
                                if (id.equals("16")) {
                                    System.out.println("ttyuu878");
                                    Intent i6 = new Intent(mContext, webview.class);
                                    i6.putExtra("svc_type", "imageswebview6");
                                    i6.putExtra("image_url", image_url);
                                    mContext.startActivity(i6);
                                }
                                break;
                            case 7:
                                if (id.equals("18")) {
                                    System.out.println("ttyuu878");
                                    Intent i7 = new Intent(mContext, webview.class);
                                    i7.putExtra("svc_type", "imageswebview7");
                                    i7.putExtra("image_url", image_url);
                                    mContext.startActivity(i7);
                                }
                                break;

                        }

                    }
                } catch (Exception e) {
                }

            }
        });
        // The returned view becomes the key that isViewFromObject compares and that destroyItem
        // later removes.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Uses one shared Volley queue for all calls. If ConnectionDetector reports no connection, nothing
     * is requested and the current list is kept.
     */
    private void fetchUrls() {
        // Connectivity is checked again on each call, so a page built while offline sends nothing
        // and the last parsed list stays in place.
        ConnectionDetector cd = new ConnectionDetector(mContext);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet obj_new = new NoInternet(mContext);
        if (isInternetPresent) {
            if (sRequestQueue == null) {
                // Built from the application context so that the long-lived static queue does not
                // hold a reference to an activity.
                sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            }
            RequestQueue requestQueue = sRequestQueue;
            // Volley delivers onResponse on the main thread, so the list is replaced on the same
            // thread that handles taps.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/images_url.json"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String ERTres) {
                            System.out.println("ERT57665868" + ERTres);
                            try {
                                // The expected shape is an object whose ROWSET holds a ROW array
                                // of objects, each with id, image_url and image_path. Both levels
                                // are read with getString and parsed again, so either an embedded
                                // object or a string containing its JSON text is accepted.
                                JSONObject jobj = new JSONObject(ERTres);

                                JSONObject mainJsonObj2 = new JSONObject(jobj.getString("ROWSET"));
                                JSONArray voucherDetailsListArray = new JSONArray(mainJsonObj2.getString("ROW"));
                                System.out.println("fht76867" + mainJsonObj2);
                                System.out.println("ppAccountsJSONArraytyy" + voucherDetailsListArray);
                                // The list is replaced only after ROWSET and ROW both parse; if
                                // row 3 lacks a key, the JSONException leaves the new list holding
                                // rows 0 to 2.
                                voucherDetailsList = new ArrayList<>();
                                for (int i = 0; i < voucherDetailsListArray.length(); i++) {
                                    JSONObject tempListObj = (JSONObject) voucherDetailsListArray.get(i);
                                    ListItems details = new ListItems();

                                    details.setImage_url(tempListObj.getString("image_url"));
                                    details.setIdurls(tempListObj.getString("id"));
                                    details.setImage_path(tempListObj.getString("image_path"));

                                    voucherDetailsList.add(details);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Errors are ignored, so a failed request leaves voucherDetailsList with its
                // previous value, which is null if nothing has arrived yet.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                // Volley sends no body with a GET request, so this empty map has no effect on the
                // request.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> Param = new HashMap<>();
                    return Param;
                }
            };
            // The initial timeout is 100000 ms, with one retry and a backoff multiplier of 1, so
            // the retry waits 100000 + 100000 × 1 = 200000 ms; a dead server therefore takes about
            // 300 s to reach onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The cast requires the root of banner_item to be a LinearLayout or a subclass of it;
     * otherwise removal throws ClassCastException.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
