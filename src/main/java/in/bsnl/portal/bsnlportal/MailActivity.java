/*
 * Shows the mail screen inside a navigation drawer and sends the other drawer rows to their own
 * activities. onCreate fills the drawer list from string arrays and, on a fresh start, calls
 * selectItem(11), which places the shared MailFragment in content_frame. A drawer tap closes the
 * drawer and, 180 ms later through mDrawerHandler, calls selectItem. That method either starts
 * another activity and finishes this one or swaps in the mail fragment, then checks the row and
 * sets the subtitle through the overridden setTitle. Back from the mail fragment returns to
 * NavigationDrawerMainActivity; anywhere else it asks whether to exit.
 */
package in.bsnl.portal.bsnlportal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.bsnl.portal.fragments.HelpFragment;
import in.bsnl.portal.fragments.MailFragment;
import in.bsnl.portal.fragments.ProfileDisplayFragment;
import in.bsnl.portal.menulistadapter.MenuListAdapter;

import java.lang.reflect.Field;

public class MailActivity extends AppCompatActivity {
	
	ActionBarDrawerToggle mDrawerToggle;
	DrawerLayout mDrawerLayout;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	String[] title;
	String[] subtitle;
	int[] icon;
	
	ListView mDrawerList;
	MenuListAdapter mMenuAdapter;
	
	
	private FrameLayout frame;
	/**
	 * Read once per instance and compared in onCreate, so the menu-key reflection runs only on
	 * Honeycomb (API 11) and later.
	 */
	final int DEVICE_VERSION = android.os.Build.VERSION.SDK_INT;
	final int DEVICE_HONEYCOMB=  Build.VERSION_CODES.HONEYCOMB;
	
	Fragment helpFragment = new HelpFragment();
	Fragment profileFragment = new ProfileDisplayFragment();
	/**
	 * One instance per activity. selectItem(11) reuses it, so its isVisible() check refers to the
	 * same object it last put in content_frame.
	 */
	Fragment mailFragment=new MailFragment();
	
	private float lastTranslate = 0.0f;


	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.drawer_main);
		 
		//Forcefully implementing overflow menu
        if (DEVICE_VERSION >= DEVICE_HONEYCOMB) {


            try
			{
                ViewConfiguration config = ViewConfiguration.get(this);
                // Reflection sets the private sHasPermanentMenuKey flag to false, so the framework
                // treats the device as having no hardware menu key and the action bar shows its
                // overflow button. Any exception, such as the field not existing, is swallowed and
                // the default stays.
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if(menuKeyField != null)
				{
                    menuKeyField.setAccessible(true);
					menuKeyField.setBoolean(config, false);                
                }
            } 
			catch (Exception ex) 
			{}
       }
        
				
		// Initializing
		
		mTitle = mDrawerTitle = getTitle();
		// title and subtitle are parallel arrays indexed by drawer position. selectItem later
		// reads title[position], so every position it receives must be inside this array.
		title = getResources().getStringArray(R.array.nav_drawer_items);
		subtitle = getResources().getStringArray(R.array.nav_drawer_icons_2);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		
		frame = (FrameLayout)findViewById(R.id.content_frame);
		
		// Shadow view for left navigation
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		
		mMenuAdapter = new MenuListAdapter(this,title,subtitle,icon);
		mDrawerList.setAdapter(mMenuAdapter);
		
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.list_background)));
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
		 	
		// Only on a fresh start: after recreation the fragment manager restores the fragment that
		// was in content_frame, so selecting again would replace it a second time.
		if (savedInstanceState == null) 
		{
			// Position 11 is the mail-fragment branch of selectItem; it also checks row 11 and
			// sets title[11] as the subtitle.
			selectItem(11);	
		}
	}
	
	public class DrawerItemClickListener implements ListView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,long id) 
		{
			// Wait for the drawer to start closing before switching screens
			mDrawerHandler.removeCallbacksAndMessages(null);
			// The 180 ms delay lets the close animation begin before an activity start or fragment
			// transaction. position is final so the Runnable can capture it.
			mDrawerHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {					
						selectItem(position);					
				}
			},180);
			
			mDrawerLayout.closeDrawer(mDrawerList);	        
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
		
		MenuItem add = menu.findItem(R.id.action_add);
        add.setVisible(false);
		
		return true;
		}

    // Overide default overflow menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		
		if(item.getItemId()==android.R.id.home){
	        	if(mDrawerLayout.isDrawerOpen(mDrawerList)){
		        	mDrawerLayout.closeDrawer(mDrawerList);
		        }
		        else {
		        	mDrawerLayout.openDrawer(mDrawerList);
				}
	        }
		
		
		
		getSupportFragmentManager().beginTransaction();
		
		switch (item.getItemId()) 
		{
		case R.id.action_add:
			
			return true;
			
		default:			
			return super.onOptionsItemSelected(item);
		}
		
		
	}
	
	/**
	 * Created while the activity is constructed, on the main thread, so it posts to the main
	 * looper; as a field initializer it exists before any click can use it.
	 */
	private final Handler mDrawerHandler = new Handler();
	
	
	/**
	 * Positions 0–2 and 4–9 start another screen and finish this one, and 11 swaps in the mail
	 * fragment; 3, 10 and any other value do nothing in the switch. finish() does not return
	 * early, so in every case the code after the switch still runs.
	 */
	public void selectItem(int position) 
	{
        
		switch (position) 
		{    
		case 0:  // Home
			
			Intent intent2=new Intent(MailActivity.this, NavigationDrawerMainActivity.class);
			startActivity(intent2);
			finish();
			
			break;
		case 1:  // Bill Pay 			        
			Intent intent3=new Intent(MailActivity.this, BillPayActivity.class);
			startActivity(intent3);
			finish();
			break;
			
		case 2:// Recharge
			
			Intent intent = new Intent(MailActivity.this, RechargeActivity.class);	
			startActivity(intent);
			finish();
			
			break;
			
		case 4: // History
			
			Intent intent5 = new Intent(MailActivity.this, HistoryActivity.class);
			// FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top of the task
			// instead of stacking another copy; positions 0–2 do not set it.
			intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent5);
			finish();
			break;
			
		case 5:  //Usage
			
			Intent intent6 = new Intent(getApplicationContext(), UsageActivity.class);	
			intent6.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent6);
			finish();
			break;
			
		case 6:
			
			Intent intent8 = new Intent(MailActivity.this, AccountsActivity.class);
			intent8.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent8);
			finish();
			break;
			
		
			
		case 7: //Service Request
			
			Intent intent12 = new Intent(getApplicationContext(), ServiceRequestActivity.class);
			intent12.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent12);
			finish();
			break;
			
		case 8: //Complaints
			
			Intent intent13 = new Intent(getApplicationContext(), ComplaintsActivity.class);
			intent13.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent13);
			finish();
			break;
			
		case 9: //VAS Services
			
			Intent intent14 = new Intent(getApplicationContext(), VasActivity.class);
			intent14.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent14);
			finish();
			break;
			
		case 11:
			
	        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// When the fragment is already visible the replace is skipped, so the slide animation
			// does not replay.
			if (!mailFragment.isVisible()) 
			{
				transaction.setCustomAnimations(R.anim.in_from_left,R.anim.out_to_left);
				transaction.replace(R.id.content_frame, mailFragment);
				transaction.commit();
			}
			
			break;
		
		default:
			break;
		}
	
		// setTitle is this class's override, so title[position] becomes the action bar subtitle; a
		// position outside title throws ArrayIndexOutOfBoundsException.
		mDrawerList.setItemChecked(position, true);
		// Get the title followed by the position
		setTitle(title[position]);

	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);		
		// When a toggle exists, syncState makes its indicator match whether the drawer was
		// restored open or closed.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		if (mDrawerLayout != null && mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * The action bar title stays at mDrawerTitle, the activity label captured in onCreate, and the
	 * passed text becomes the subtitle. For example, selectItem(11) keeps the label as the title
	 * and shows title[11] below it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;

		getSupportActionBar().setTitle(mDrawerTitle);
		getSupportActionBar().setSubtitle(mTitle);
	}
	
	
	/* Do you want to close the app? Yes or No * */
	 @Override
		public void onBackPressed() 
		{
		 
		 // instanceof also matches a MailFragment restored by the fragment manager, not only the
		 // mailFragment field.
		 Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		 if(current instanceof MailFragment && current.isVisible())
		 {
			 // Back from the mail screen opens NavigationDrawerMainActivity and finishes this one
			 // rather than popping the back stack.
			 Intent i=new Intent(this,NavigationDrawerMainActivity.class);		
				startActivity(i);	
				finish();	

		 }
		 else
		 {
		 
		 
		        // For any other content the prompt is non-cancelable, so only its buttons dismiss
		        // it.
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage(R.string.exit)        
		               .setCancelable(false)
			          
		               .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                   }
		               })
		               .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {	                       
					                	// FLAG_ACTIVITY_CLEAR_TOP clears activities above an
					                	// existing splash instance in the task; the boolean extra
					                	// "Exit me" is passed as true, and this activity finishes
					                	// as well.
					                	Intent intent = new Intent(getApplicationContext(), splash.class);
					                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					                	intent.putExtra("Exit me", true);
					                	startActivity(intent); 
					                	finish();	

		                   }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();
		 
		 }

		}
	 
	 
	 /* Get Device Name Here */
	 public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // startsWith is case-sensitive. Manufacturer "abc" with model "abc x2" gives "Abc X2";
		  // with model "x2" it gives "Abc x2", because only the manufacturer part is capitalized.
		  if (model.startsWith(manufacturer)) {
		    return capitalizePhrase(model);
		  } else {
		    return capitalizePhrase(manufacturer) + " " + model;
		  }
		}
	 /**
	  * Upper-cases the first letter at the start and after each whitespace character; a null or
	  * empty string comes back unchanged.
	  */
	 private static String capitalizePhrase(String s) {
		  if (s == null || s.length() == 0) {
		    return s;
		  }
		  StringBuilder phrase = new StringBuilder();
		  boolean next = true;
		  for (char c : s.toCharArray()) {
		    // next stays true across characters that are neither letters nor whitespace, so "1st
		    // gen" becomes "1St Gen". Whitespace passes through toUpperCase unchanged and sets
		    // next back to true.
		    if ((next && Character.isLetter(c)) || Character.isWhitespace(c)) {
		      c = Character.toUpperCase(c);
		      next = Character.isWhitespace(c);
		    }
		    phrase.append(c);
		  }
		  return phrase.toString();
		}
	
}
