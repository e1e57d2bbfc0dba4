/*
 * Hosts the app's four tabs (info, stats, charts, preferences), starts AlarmService, and copies
 * the pro and unlock flags from the default preferences into the BatteryInfo singleton. onCreate
 * sets static text sizes and the isLargeScreen flag, which the tab activities read. When the app
 * is neither pro nor unlocked, an interstitial is loaded and shown when the preferences tab is
 * tapped; closing the ad then switches to that tab. Unless the app is pro, onResume adds a banner
 * to adsLayout and onPause removes and destroys it. The activity also counts launches for a rating
 * prompt and shows the changelog dialog after a version increase.
 */
package com.welvoria.batterymonitor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.service.AlarmService;
import com.welvoria.batterymonitor.service.ChartHelper;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.util.BatteryUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ParentTab extends TabActivity
{
	private AdView adView;	
	/**
	 * Stays null when the app is pro or unlocked, or when creating the ad threw. The
	 * preferences-tab listener checks for null before using it.
	 */
	public InterstitialAd interstitialAd;
	protected static LinearLayout adsLayout;

	/**
	 * These are set in onCreate and read by Charts when it sizes its labels and chart heights.
	 */
	public static float textSizeSmall;
	public static float textSizeMedium;
	public static float textSizeLarge;
	public static boolean isLargeScreen;

	public void onConfigurationChanged(Configuration newConfig) 
	{
	  super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		
		//popolo la singleton mantenendone uno unico
		BatteryInfo battery = BatteryInfo.getInstance(getApplicationContext());
		startService(new Intent(this, AlarmService.class));
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		// IS_PRO defaults to false and IS_UNLOCK defaults to true. With neither key stored, the
		// app counts as unlocked, so no interstitial is created.
		battery.setPro(prefs.getBoolean("IS_PRO",false));
		
		battery.setUnlocked(prefs.getBoolean("IS_UNLOCK",true));
		
		//Se sono nella free, istanzio un interstitialAd, talvolta fallisce.
		if((!battery.isPro()) && (!battery.isUnlocked()))
			try{
			// Create the interstitial
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");		

			final ParentTab activity = this;
			
			interstitialAd.setAdListener(new AdListener() 
			{
			   @Override
			   public void onAdClosed() 
			   {	
				   // Index 3 is the preferences tab. The ad is shown in place of opening that tab,
				   // so the switch happens once the ad is closed.
				   activity.getTabHost().setCurrentTab(3);
			   }
			});
			
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		
			// Begin loading your interstitial.
			interstitialAd.loadAd(adRequest);
			}catch (Exception e)
			{
				// A null field makes the tab listener open preferences directly.
				interstitialAd = null;
			}
		
		adsLayout = (LinearLayout) findViewById(R.id.adslayout);

		// Text sizes of 10, 14 and 18 dp are converted to pixels for the chart renderers.
		textSizeSmall = BatteryUtils.dpToPx(getApplicationContext(), 10);
		
		textSizeMedium = BatteryUtils.dpToPx(getApplicationContext(), 14);

		textSizeLarge = BatteryUtils.dpToPx(getApplicationContext(), 18);
		
		// Only SCREENLAYOUT_SIZE_XLARGE sets the flag. Large screens and smaller count as not
		// large.
		if( (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE)
			isLargeScreen = true;
		else
			isLargeScreen = false;
		
		Resources res = getResources();
		TabHost tabHost = getTabHost();
		// Reusable TabSpec for each tab
		TabHost.TabSpec spec;
		// Reusable Intent for each tab
		Intent intent;

		// Creo l'intent per il main tab
		intent = new Intent().setClass(this, Standard.class);

		// Tabs get indices 0 to 3 in the order they are added: Main, Advanced, Charts,
		// Preferences. setCurrentTab and getChildAt rely on these indices.
		spec = tabHost.newTabSpec("Main").setIndicator(
				res.getString(R.string.infoTab)).setContent(intent);
		tabHost.addTab(spec);

		// Creo l'intent per stats - consumi
		intent = new Intent().setClass(this, Stats.class);

		spec = tabHost.newTabSpec("Advanced").setIndicator(
				res.getString(R.string.statsTab)).setContent(intent);
		tabHost.addTab(spec);

		// Creo l'intent per charts
		intent = new Intent().setClass(this, Charts.class);

		spec = tabHost.newTabSpec("Charts").setIndicator(
				res.getString(R.string.chartsTab)).setContent(intent);
		tabHost.addTab(spec);

		// Creo l'intent per preferenze
		intent = new Intent().setClass(this, MyPreferences.class);

		spec = tabHost.newTabSpec("Preferences").setIndicator(
				res.getString(R.string.setsTab)).setContent(intent);
		tabHost.addTab(spec);
		
		// Each of the four tab indicators is given a height of 35 dp.
		float tabHeight = BatteryUtils.dpToPx(getApplicationContext(), 35);

		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = (int)tabHeight;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = (int)tabHeight;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = (int)tabHeight;
		tabHost.getTabWidget().getChildAt(3).getLayoutParams().height = (int)tabHeight;
		
		//Scelgo da quale lanciatore si apre la tab principale
		int from = getIntent().getIntExtra("from", 0);
			if (from != 1)
			{
				tabHost.setCurrentTab(0);
				
				// Apprater! - [begin]
				
				final int LAUNCHES_UNTIL_PROMPT = 6;//Min number of launches

				// The rating state lives in its own preferences file, "apprater", opened in
				// private mode 0.
				SharedPreferences apprater_prefs = getSharedPreferences("apprater", 0);
				if (!apprater_prefs.getBoolean("dontshowagain", false))
				{
					SharedPreferences.Editor editor = apprater_prefs.edit();
					
					// Increment launch counter
					long launch_count = apprater_prefs.getLong("launch_count", 0);
					BatteryInfo server2 = BatteryInfo.getInstance(this);
					if (server2.isPro() || server2.isUnlocked())
					{
						// The launch counter grows only when isPro() or isUnlocked() is true. The
						// prompt comes from the sixth such launch on.
						launch_count++;
						editor.putLong("launch_count", launch_count);
					}
					
					// Get date of first launch
					Long date_firstLaunch = apprater_prefs.getLong("date_firstlaunch", 0);
					
					// The first-launch time is stored once, then reused on later launches.
					if (date_firstLaunch == 0)
					{
						date_firstLaunch = System.currentTimeMillis();
						editor.putLong("date_firstlaunch", date_firstLaunch);
					}
					
					if (server2.isPro() || server2.isUnlocked())
					{
						if (launch_count >= LAUNCHES_UNTIL_PROMPT)
						{
							// This check passes unless the device clock is set earlier than the
							// stored first-launch time.
							if (System.currentTimeMillis() >= date_firstLaunch)
							{
								// The same editor is passed in, and the commit below runs after
								// this call returns. The counter and first-launch date are written
								// in that one commit.
								ChartHelper.showRateDialog(this, editor);
							}
						}
					}
					editor.commit();
				}   
				// Apprater! - [end]
				
			}
			else
				tabHost.setCurrentTab(1);
	

	    //Metto un listener al tab delle preferenze: nella free, se l'interstitial
		//e' caricato, lo mostro prima di aprire il tab
		final ParentTab activity = this;
		
		// This replaces the default click handling of the preferences tab, so every path inside it
		// must select tab 3 itself or leave that to onAdClosed.
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				BatteryInfo server = BatteryInfo.getInstance(activity.getApplicationContext());
				 
				// The tab opens at once when the app is pro or unlocked, or when no interstitial
				// exists or none has finished loading.
				if(((server.isPro() == true) 
					|| (server.isUnlocked() == true)
					|| (activity.interstitialAd == null)
					|| (activity.interstitialAd.isLoaded() == false)))
				{
					activity.getTabHost().setCurrentTab(3);
				}
				else
				{
					// interstitialAd instanced and loaded
					try{
					activity.interstitialAd.show();
					}catch (Exception e)
					{
						activity.getTabHost().setCurrentTab(3);
					}

					// These lines run whether show() succeeded or threw, so ADS_OGGI is stored as
					// true in both cases.
					server.setAdsShownToday(true);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("ADS_OGGI", true);							
					editor.commit();		
				}
			}
		});	
	

		// On the first start, the version is stored and FIRST_START is cleared without a dialog.
		// On later starts, a stored VERSIONE lower than versionCode (for example 12 against 13)
		// saves 13 and shows changelog dialog 5.
		boolean isFirstStart = 
			prefs.getBoolean("FIRST_START", true);

		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			int currentversion = pInfo.versionCode;
			if (!isFirstStart) 
			{
				int oldversion = prefs.getInt("VERSIONE", 0);
				if ( oldversion < currentversion ) 
				{ 
					//Salvo la nuova V
					prefs.edit().putInt("VERSIONE", currentversion).commit();
					showDialog(5);
				}
			} 
			else 
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("FIRST_START", false);
				editor.putInt("VERSIONE", currentversion);
				editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e1) 
		{
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		AlertDialog.Builder builder;

		switch (id)
		{
			case 1: // Creo About dialog
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setIcon(android.R.drawable.ic_menu_info_details);
				builder.setMessage(R.string.aboutstring).setCancelable(true)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						}).setNegativeButton(R.string.whatsnew, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								showDialog(5);	
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;

			case 2: // Creo Help dialog
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.help);
				builder.setIcon(android.R.drawable.ic_menu_help);
				builder.setMessage(R.string.helpstring).setCancelable(true)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			case 5: // Creo changelog dialog
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.whatsnew);
				builder.setMessage(R.string.whatsnewtext).setCancelable(true)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
				dialog = builder.create();	
			break;
			default:
				dialog = null;
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy()
	{
		// Clearing the listener stops onAdClosed from switching tabs on an activity that is being
		// destroyed.
		if (interstitialAd != null)
			interstitialAd.setAdListener(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Buy and rate open the same market link. onPrepareOptionsMenu removes one of them, so
		// only one is offered at a time.
		switch (item.getItemId()) 
		{
		case R.id.buy:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.example.batterymonitorpro")));
			break;
		case R.id.rate:
			//send market
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.example.batterymonitorpro")));
			} catch (ActivityNotFoundException e) {
				// no app store handles the link
			}
			// If no installed app handles the market: scheme, the exception is caught and the menu
			// action does nothing.
			break;
		case R.id.about:
			showDialog(1);
			break;
		case R.id.help:
			showDialog(2);
			break;
		case R.id.quit:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onPause() 
	{
		// Destroy the AdView.
		if (adView != null) 
		{
			adsLayout.removeView(adView);
			adView.destroy();
		}
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// A pro build hides the buy item and any other build hides the rate item.
		if (BatteryInfo.getInstance(getApplicationContext()).isPro()) 
		{
			menu.removeItem(R.id.buy);
		}
		else
		{
			menu.removeItem(R.id.rate);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		BatteryInfo server = BatteryInfo.getInstance(getApplicationContext());
		
		// Only isPro suppresses the banner. An unlocked but non-pro app still gets one.
		if(server.isPro())
		{ 					
		adView = null;			
		}
		else
		{
			final ParentTab activity = this;
			AdSize size = AdSize.BANNER;
			
			// Xlarge screens get a full banner in portrait and a leaderboard in any other
			// orientation. Every other screen keeps the standard banner.
			if(isLargeScreen == true)
			{
				int orientation = activity.getResources().getConfiguration().orientation;
				if(orientation == Configuration.ORIENTATION_PORTRAIT)
					size = AdSize.FULL_BANNER;
				else
					size = AdSize.LEADERBOARD;
			}	
			
			// Create an ad.
			try 
			{
				adView = new AdView(this);
				adView.setAdSize(size);
				adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");	

				adsLayout.addView(adView);
				
				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			
				// Begin loading the banner.
				adView.loadAd(adRequest);
			}
			catch (Exception e) 
			{
				// A null adView makes onPause skip removing and destroying the banner.
				adView = null;
			}
		}
	}
}
