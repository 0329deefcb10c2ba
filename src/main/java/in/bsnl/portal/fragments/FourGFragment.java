/*
 * Static info page whose three buttons open external pages through ACTION_VIEW intents.
 * onCreateView only inflates the layout. onViewCreated finds the views, registers the fragment
 * itself as their click listener and applies Roboto fonts from assets through
 * CommonUtility.setNewFont. onClick then picks the target by the clicked view's id.
 */
package in.bsnl.portal.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bsnl.portal.bsnlportal.R;
import in.bsnl.portal.common.CommonUtility;

public class FourGFragment extends Fragment implements View.OnClickListener{

    /**
     * Assigned in onViewCreated, once the view hierarchy exists.
     */
    ImageButton downloadfourG;
    Button userGuideBtn;
    ImageButton downloadwifi;

    public FourGFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fagment_fourg, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userGuideBtn = (Button)view.findViewById(R.id.downloadguide);
        downloadfourG = (ImageButton)view.findViewById(R.id.fourg_app_download);
        downloadwifi = (ImageButton) view.findViewById(R.id.wifi_app_download);
        TextView tv1 = (TextView)view.findViewById(R.id.wifi_text);
        TextView tv2 = (TextView)view.findViewById(R.id.fourg_text);
        TextView tv3 = (TextView)view.findViewById(R.id.heading);
        TextView tv4 = (TextView)view.findViewById(R.id.heading_fourg);

        // One shared listener for all three buttons; onClick tells them apart by id.
        userGuideBtn.setOnClickListener(this);
        downloadfourG.setOnClickListener(this);
        downloadwifi.setOnClickListener(this);

        // Headings and the guide button get the medium weight, the body texts the light weight;
        // each call loads the font file from the assets path.
        tv4.setTypeface(CommonUtility.setNewFont(getContext(),"fonts/Roboto-Medium.ttf"));
        userGuideBtn.setTypeface(CommonUtility.setNewFont(getContext(),"fonts/Roboto-Medium.ttf"));
        tv3.setTypeface(CommonUtility.setNewFont(getContext(),"fonts/Roboto-Medium.ttf"));
        tv1.setTypeface(CommonUtility.setNewFont(getContext(),"fonts/Roboto-Light.ttf"));
        tv2.setTypeface(CommonUtility.setNewFont(getContext(),"fonts/Roboto-Light.ttf"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.downloadguide:
                // The system picks a viewer for the PDF; startActivity throws
                // ActivityNotFoundException if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/mobileApp/resources/UserGuide.pdf"));
                startActivity(intent);
                break;
            case R.id.fourg_app_download:
                Intent website = new Intent();
                website.setAction(Intent.ACTION_VIEW);
                // CATEGORY_BROWSABLE limits the match to activities that may be opened from a web
                // link.
                website.addCategory(Intent.CATEGORY_BROWSABLE);
                website.setData(Uri.parse("https://goo.gl/Nb6ueY"));
                startActivity(website);
                break;
            // Any other id matches no case and nothing happens.
            case R.id.wifi_app_download:
                Intent wifiweb = new Intent();
                wifiweb.setAction(Intent.ACTION_VIEW);
                wifiweb.addCategory(Intent.CATEGORY_BROWSABLE);
                wifiweb.setData(Uri.parse("https://goo.gl/vbp2TS"));
                startActivity(wifiweb);
                break;
        }
    }
}
