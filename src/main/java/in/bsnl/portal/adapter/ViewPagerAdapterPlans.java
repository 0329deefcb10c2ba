/*
 * Builds the pages of a second banner ViewPager, one page per entry in urls, using the
 * banner_item_plans layout. Each page at positions 0 to 7 gets a fixed remote image loaded with
 * Glide, and the pages have no tap handling. Building each page also calls fetchUrls, which
 * downloads the same JSON row list as ViewPagerAdapterNew through a static Volley queue belonging
 * to this class, and it replaces voucherDetailsList whenever a response parses. No request is sent
 * from the constructor, so the first request goes out when the first page is instantiated.
 */
package in.bsnl.portal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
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

public class ViewPagerAdapterPlans extends PagerAdapter {
    ArrayList<String> mResources;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned for every page built, so it holds only the latest page's view.
     */
    private View itemView;
    private TextView earnedPointTxt;
    private TextView reedmeedPointTextview;
    private ImageLoader imageLoader;
    ArrayList<String> ImgUrl = new ArrayList<>();
    /**
     * Only its length matters here: getCount returns it.
     */
    private String[] urls;
    String userName;
    private ViewPager mViewPager;
    /**
     * Null until a response parses, then replaced wholesale by each later parse.
     */
    ArrayList<ListItems> voucherDetailsList;
    String image_path, image_url;
    int number;

    private static boolean isApiCalled = false;
    /**
     * A separate static field from the one in ViewPagerAdapterNew, so each adapter class creates
     * and reuses its own queue.
     */
    private static RequestQueue sRequestQueue;
    protected ProgressDialog dlgLoad;
    public static boolean SERVER_RESPONSE_CAME = false;
    String id;
    String posi;
    int[] images;

    /**
     * fetchUrls is not called here, unlike the other adapter, so the row list stays null until a
     * page has been instantiated and its response has arrived.
     */
    public ViewPagerAdapterPlans(Context context, String[] urls, ViewPager viewPager) {
        mContext = context;
        this.urls = urls;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        System.out.println("ImgUrlSFSAF" + ImgUrl);
        mViewPager = viewPager;
        // userName keeps its default of null when no customer name is stored.
        UserPreference userPreference = CommonUtility.getUserCredentialFromSharedPreference(Singleton.getContext());

        if (userPreference.getCustomerName() != null) {

            userName = userPreference.getCustomerName();

        }

    }

    @Override
    public int getCount() {
        // The page count follows urls.length; positions beyond 7 match no branch below and show
        // the layout without a loaded image.
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching to the container; the view is added explicitly before the
        // method returns.
        itemView = mLayoutInflater.inflate(R.layout.banner_item_plans, container, false);

        final ImageView imageView1 = itemView.findViewById(R.id.rewardbanner_points);

        TextView userNtxt = itemView.findViewById(R.id.username);
        // Runs once for every page built, so paging through eight pages sends eight requests, each
        // replacing voucherDetailsList when it parses.
        fetchUrls();

        try {
            // Every branch shows rewardbanner_points, loads a fixed image and reveals
            // pointsbanner. Position 0 loads imgp1.jpg and positions 1 to 7 load imgp2.png to
            // imgp8.png.
            if ((position == 0)) {
                imageView1.setVisibility(View.VISIBLE);

                System.out.println("pstion12" + image_path);

                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp1.jpg")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }


            if ((position == 1)) {
                imageView1.setVisibility(View.VISIBLE);

                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp2.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 2) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp3.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 3) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp4.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 4) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp5.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 5) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp6.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 6) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp7.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

            if (position == 7) {
                imageView1.setVisibility(View.VISIBLE);
                System.out.println("pstion12" + image_path);
                Glide.with(mContext).load(Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/imgp8.png")).
                        into(imageView1);
                RelativeLayout imageLayout = (RelativeLayout) itemView.findViewById(R.id.pointsbanner);
                imageLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }

        // The same view is returned so that isViewFromObject and destroyItem can match it by
        // identity.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Uses one shared Volley queue for all calls. If there is no reported connection, nothing is sent and
     * the list is unchanged.
     */
    private void fetchUrls() {
        // Checked on every call; when offline, no request is queued and voucherDetailsList keeps
        // its previous value.
        ConnectionDetector cd = new ConnectionDetector(mContext);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        NoInternet obj_new = new NoInternet(mContext);
        if (isInternetPresent) {
            if (sRequestQueue == null) {
                // Created lazily from the application context so that the static queue does not
                // keep an activity alive.
                sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            }
            RequestQueue requestQueue = sRequestQueue;
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Urls.route("https://portal.bsnl.in/myBsnlApp/images/appimages/images_url.json"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String ERTres) {
                            System.out.println("ERT57665868" + ERTres);
                            try {
                                // ROWSET and then ROW are each read as text and parsed again, so
                                // each accepts either an embedded JSON value or a string
                                // containing it.
                                JSONObject jobj = new JSONObject(ERTres);

                                JSONObject mainJsonObj2 = new JSONObject(jobj.getString("ROWSET"));
                                JSONArray voucherDetailsListArray = new JSONArray(mainJsonObj2.getString("ROW"));
                                System.out.println("fht76867" + mainJsonObj2);
                                System.out.println("ppAccountsJSONArraytyy" + voucherDetailsListArray);
                                // Replaced only after both outer levels parse; a missing key in a
                                // later row stops the loop and keeps the rows read before it.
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
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> Param = new HashMap<>();
                    return Param;
                }
            };
            // The initial timeout is 100000 ms with one retry at multiplier 1, so the retry gets
            // 200000 ms and the worst case is about 300 s in total.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The cast requires the root of banner_item_plans to be a LinearLayout or a subclass of it;
     * otherwise removing the page throws ClassCastException.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
