/*
 * Shows the wallpaper's settings in the engine's preference file and adds extra preference groups
 * to the screen as they are unlocked. One group appears after the unlock entry is tapped, which
 * stores "persist" = 1. Four more appear once "value1" to "value4" are set, which happens when the
 * earned total hits exact amounts. Earnings come from AdColony rewarded-video callbacks and are
 * added to a running total. The currency name and total are read from a private properties file at
 * creation and written back by setResultsText.
 */
package com.torratia.ichigolwpfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class WallpaperSettings extends PreferenceActivity implements AdColonyV4VCListener, SharedPreferences.OnSharedPreferenceChangeListener{
	
	Preference unlockPref;
	Preference goldEarnPref;
	Preference myPref3;
	Preference myPref4;
	
	/**
	 * A new ad object is created on each tap of the earn entry.
	 */
	AdColonyVideoAd ad;
	
	Properties properties;
	
	/**
	 * Currency name and running total, loaded from and saved to vc_info.properties.
	 */
	String vc_name = "GOLD";
	int total_amount;
	
	/**
	 * Record which extra groups this activity has already added, so repeated calls to
	 * setResultsText add each one only once.
	 */
	boolean value1on = false;
	boolean value2on = false;
	boolean value3on = false;
	boolean value4on = false;
	
	static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		loadProperties();
		
		// AdColony is configured and the listener registered before any ad can be offered;
		// onDestroy removes the listener.
		AdColony.configure( this, "1.0", APP_ID, ZONE_ID );
		 
        if ( !AdColony.isTablet() )
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        AdColony.addV4VCListener(this);

		// Naming the file before loading the XML makes these preferences read and write the
		// engine's file, so its listener sees each change.
		getPreferenceManager().setSharedPreferencesName(LiveWallService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.lwpstarterkit_settings);
		
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		Preference sharePref = findPreference("lwpstarterkit_menu_share");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torratia.ichigolwpfree"));
		sharePref.setIntent(browserIntent);
		
		Preference moreLwpPref = findPreference("lwpstarterkit_menu_morelwp");
		Intent moreLwpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=\"sampledev\""));
		moreLwpPref.setIntent(moreLwpIntent);
		
		goldEarnPref = findPreference("lwpstarterkit_gold_earn");
		  goldEarnPref.setPersistent(true); //save to shared prefs
		
		unlockPref = findPreference("lwpstarterkit_menu_unlock");
		unlockPref.setPersistent(true); //save to shared prefs
		// Opens the store page, adds the second group at once and stores persist = 1 so later
		// visits restore it.
		unlockPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torratia.ichigolwpfree"));
		        startActivity(i);
				WallpaperSettings.this.addPreferencesFromResource(R.xml.lwpstarterkit_settings2);
				preference.getEditor().putInt("persist", 1).commit();
				return true;
			}
		});
		if(unlockPref.getSharedPreferences().getInt("persist", 0) == 1) {
			addPreferencesFromResource(R.xml.lwpstarterkit_settings2);
		}
		goldEarnPref = findPreference("lwpstarterkit_gold_earn");
		  goldEarnPref.setPersistent(true); //save to shared prefs
		goldEarnPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				
				 // When a rewarded video is available it is offered and the reward arrives later
				 // through onV4VCResult; otherwise a toast says none is available.
				 ad = new AdColonyVideoAd( );
		           if ( ad.getV4VCAvailable() )
		           {
		              ad.offerV4VC( null, true );
		           }
		           else
		           {
		              Toast.makeText( WallpaperSettings.this, "VIDEO ADS ARE UNAVAILABLE AT THIS TIME, TRY AGAIN LATER", Toast.LENGTH_LONG ).show( );
		           }//if !ad.v4vcavailable()
				return true;
			}
		});
		// goldEarnPref must be assigned before this call, because setResultsText uses it.
		setResultsText();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the summary and unlocked groups each time the screen returns.
		setResultsText();
	}
	
	@Override
	protected void onDestroy() {
		// Both listeners are removed before the activity is torn down.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		AdColony.removeV4VCListener(this);
		super.onDestroy();
		setResultsText();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	
	void loadProperties( )
	{
	   // Any failure, such as a missing file or a non-numeric total, resets the values to GOLD and
	   // 0.
	   properties = new Properties( );
	   try {
	      InputStream infile = openFileInput( "vc_info.properties");
	      properties.load( infile );
	      infile.close();
	      vc_name = properties.getProperty( "vc_name", "GOLD" );
	      total_amount = Integer.parseInt( properties.getProperty( "total_amount", "0" ) );
	   } catch ( Exception e ) {
	      vc_name = "GOLD";
	      total_amount = 0;
	   }
	}
	
	void setResultsText( )
	   {
		// Shows the total, then saves the name and total back to the file; write errors are
		// ignored.
		String results = "Total amount earned: " + total_amount + " " + vc_name + ".";
		goldEarnPref.setSummary(results);
		   
	   properties.setProperty( "vc_name", vc_name );
	   properties.setProperty( "total_amount", total_amount + "" );
	   try {
	      OutputStream outfile = openFileOutput( "vc_info.properties", MODE_PRIVATE );
	      properties.store( outfile, "vc info" );
	      outfile.close();
	   } catch( Exception e ) { }
	   
	   // Only exact totals trigger these writes; for example a total of 250 matches none. Each
	   // threshold also sets every lower flag, so 600 sets value1 to value3.
	   if(total_amount == 200) {
		   goldEarnPref.getEditor().putInt("value1", 1).commit();
		   Toast.makeText( WallpaperSettings.this, "BACKGROUND ANIMATION OPTIONS UNLOCKED", Toast.LENGTH_LONG ).show( );
	   }
	   if(total_amount == 400) {
		   goldEarnPref.getEditor().putInt("value1", 1).commit();
		   goldEarnPref.getEditor().putInt("value2", 1).commit();
		   Toast.makeText( WallpaperSettings.this, "CHIBI MODE UNLOCKED", Toast.LENGTH_LONG ).show( );
	   }
	   if(total_amount == 600) {
		   goldEarnPref.getEditor().putInt("value1", 1).commit();
		   goldEarnPref.getEditor().putInt("value2", 1).commit();
		   goldEarnPref.getEditor().putInt("value3", 1).commit();
		   Toast.makeText( WallpaperSettings.this, "BACKGROUND OPTIONS UNLOCKED", Toast.LENGTH_LONG ).show( );
	   }
	   if(total_amount == 800) {
		   goldEarnPref.getEditor().putInt("value1", 1).commit();
		   goldEarnPref.getEditor().putInt("value2", 1).commit();
		   goldEarnPref.getEditor().putInt("value3", 1).commit();
		   goldEarnPref.getEditor().putInt("value4", 1).commit();
		   Toast.makeText( WallpaperSettings.this, "ALL OPTIONS UNLOCKED", Toast.LENGTH_LONG ).show( );
	   }
	   // Flags are kept in preferences, so their groups come back on later visits, each added once
	   // per activity through its valueNon guard.
	   if(goldEarnPref.getSharedPreferences().getInt("value1", 0) == 1) {
		   if(value1on == false) {
			   WallpaperSettings.this.addPreferencesFromResource(R.xml.lwpstarterkit_settings3);
			   value1on = true;
		   }
	   }
	   if(goldEarnPref.getSharedPreferences().getInt("value2", 0) == 1) {
		   if(value2on == false) {
			   WallpaperSettings.this.addPreferencesFromResource(R.xml.lwpstarterkit_settings4);
			   value2on = true;
		   }
	   }
	   if(goldEarnPref.getSharedPreferences().getInt("value3", 0) == 1) {
		   if(value3on == false) {
			   WallpaperSettings.this.addPreferencesFromResource(R.xml.lwpstarterkit_settings5);
			   value3on = true;
		   }
	   }
	   if(goldEarnPref.getSharedPreferences().getInt("value4", 0) == 1) {
		   if(value4on == false) {
			   WallpaperSettings.this.addPreferencesFromResource(R.xml.lwpstarterkit_settings6);
			   value4on = true;
		   }
	   }
	   }
	
	@Override
	   public void onV4VCResult( boolean success, String name, int amount )
	   {
	   // A failed result changes nothing. On success the name from the callback replaces vc_name
	   // and the amount is added; 200 on a total of 200 gives 400, which sets value1 and value2.
	   if ( success )
	      {
	      vc_name = name;
	      total_amount += amount;
	      setResultsText( );
	      }
	   }
}
