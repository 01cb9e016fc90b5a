/*
 * Shows the wallpaper settings screen, backed by the shared preferences file named
 * wallpaperSettings, and serves as both change and click listener for its preferences. Theme,
 * background and flyer changes pass only for the values listed in the matching is...Allowed check,
 * speed must parse to an integer from 0 to 100, and autoStart always passes. A rejected change
 * shows a toast and is not saved. Clicks on the link preferences open external pages, and store
 * links try a market: URI before the web address.
 */
package com.prirenix.StickmanWallPaper.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.StickmanWallPaper.R;

 public class MyPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener , Preference.OnPreferenceClickListener {

	 /**
	  * Holds the last toast from showToast, so that the next message and finish() can cancel it.
	  */
	 Toast toast;
	 
	
	/**
	 * Despite its name, key receives the new preference value from onPreferenceChange. It is
	 * matched with equalsIgnoreCase against fixed strings, and any unlisted value returns false,
	 * which rejects the change.
	 */
	private boolean isFlyerAllowed(String key){
		return (
			key.equalsIgnoreCase("17") ||
			key.equalsIgnoreCase("1") ||
			key.equalsIgnoreCase("2") ||
			key.equalsIgnoreCase("3") ||
			key.equalsIgnoreCase("11") ||
			key.equalsIgnoreCase("12") ||
			 key.equalsIgnoreCase("13") ||
			 key.equalsIgnoreCase("18") ||
			 key.equalsIgnoreCase("19")
			);
	}
	private boolean isThemeAllowed(String key){
		return (key.equalsIgnoreCase("1") || key.equalsIgnoreCase("4"));
	}
	
	private boolean isBackgroundAllowed(String key){
		return ( key.equalsIgnoreCase("1") ||
				key.equalsIgnoreCase("2") ||
				key.equalsIgnoreCase("3") || 
				key.equalsIgnoreCase("4") ||
				key.equalsIgnoreCase("15") ||
				key.equalsIgnoreCase("16") ||
				key.equalsIgnoreCase("17") ||
				key.equalsIgnoreCase("18") ||
				key.equalsIgnoreCase("21") ||
				key.equalsIgnoreCase("22") ||
				key.equalsIgnoreCase("24") ||
				key.equalsIgnoreCase("25") ||
				key.equalsIgnoreCase("26") 
		);
	}
	
	/**
	 * Accepts only text that Integer.parseInt reads as 0 to 100 inclusive. For example "50"
	 * passes, "150" and "-1" fail the range test, and "abc" or null makes parseInt throw, so the
	 * catch leaves result false.
	 */
	public boolean isValidSpeed( String value ){
		boolean result=false;
		try {
			int speed = Integer.parseInt(value);
			if (speed>=0 && speed <=100)
				result = true;
		} catch (Exception e) {
		}
		return result;
	} 

	
	public void showToast(String text){
		Context context = getApplicationContext();
		// Cancelling the previous toast first keeps messages from queuing up when several changes
		// are rejected in a row.
		if (toast != null)
			toast.cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
	}
	
	 public void showCustomToast(String text){
	        LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.toast_layout,
	                                       findViewById(R.id.toast_layout_root));

	        TextView tv = layout.findViewById(R.id.text);
	        tv.setText(text);

	        // Unlike showToast, this builds a new Toast on each call and does not store it in the
	        // toast field, so finish() does not cancel it.
	        Toast toast = new Toast(getApplicationContext());
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.setView(layout);
	        toast.show();
	    }

	
	@Override
	public void finish() {
		super.finish();
		if (toast!=null)
			toast.cancel();
	}
	 
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The name must be set before addPreferencesFromResource, so the inflated preferences read
		// and write the wallpaperSettings file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("wallpaperSettings");
		this.addPreferencesFromResource(R.xml.prefs);
		
		
		//adding onPreferenceClick listener
		
		Preference BuyFullkey=findPreference("BuyFullkey");
		// findPreference returns null when prefs lacks a key, so each key looked up here must
		// exist in R.xml.prefs or onCreate throws NullPointerException.
		BuyFullkey.setOnPreferenceClickListener(this);
		
		Preference mobilecosite=findPreference("mobilecosite");
		mobilecosite.setOnPreferenceClickListener(this);
		
		Preference rateus=findPreference("rateuspref");
		rateus.setOnPreferenceClickListener(this);
		
		Preference facebook=findPreference("facebookpref");
		facebook.setOnPreferenceClickListener(this);
		
		Preference youtube=findPreference("watchtrailer");
		youtube.setOnPreferenceClickListener(this);
		
		Preference blowThemAll = findPreference("blowthemwallpaper");
		blowThemAll.setOnPreferenceClickListener(this);
		//adding listeners
		final Preference speedControl =
				findPreference("speed");
		speedControl.setOnPreferenceChangeListener(this);
		final Preference autoStartControl =
				findPreference("autoStart");
		autoStartControl.setOnPreferenceChangeListener(this);
		final Preference themeControl =
				findPreference("theme");
		themeControl.setOnPreferenceChangeListener(this);
		final Preference backControl =
				findPreference("background");
		backControl.setOnPreferenceChangeListener(this);
		final Preference flyerControl =
				findPreference("flyer");
		flyerControl.setOnPreferenceChangeListener(this);

	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false tells the preference not to store newValue, so the old value stays in
		// place.
		boolean result = true;
		final String key = preference.getKey();
		final String newPrefValue = newValue.toString();

		Log.d("stickman", "preference change detected:" + key + "value " + newPrefValue);
		
		// Keys are compared ignoring case. For example, speed "150" fails isValidSpeed, shows
		// ERROR_SPEEDPREF and is rejected, while theme "4" passes and is stored.
		if (key.equalsIgnoreCase("speed")){
			if (!isValidSpeed(newPrefValue)){
				result = false;
				showToast(getResources().getString(R.string.ERROR_SPEEDPREF));
			}
		}else if (key.equalsIgnoreCase("autoStart")){
			// any auto start value is accepted
		}else if (key.equalsIgnoreCase("theme")){
				if (!isThemeAllowed(newPrefValue)){
					result = false;
					showCustomToast(getResources().getString(R.string.popup_theme_full_version));
				}
		}else if (key.equalsIgnoreCase("background")){
				if (!isBackgroundAllowed(newPrefValue)){
					result = false;
					showCustomToast(getResources().getString(R.string.popup_back_full_version));
				}
		}else if (key.equalsIgnoreCase("flyer")){
			if (!isFlyerAllowed(newPrefValue)){
				result = false;
				showCustomToast(getResources().getString(R.string.popup_flyer_full_version));
			}
		}else result = false;

		// A change to any key without a branch above is refused, because the final else sets
		// result to false.
		return result;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// A key that matches no branch falls through every test and still returns true.
		final String pref = preference.getKey();
	
		if(pref.equalsIgnoreCase("BuyFullkey"))
			
		{
	
			final String appPackageName = "com.example.StickmanWallPaperFULL";
			
			
		    // The market: scheme is tried first. When no installed app handles it, startActivity
		    // throws ActivityNotFoundException and the https store page for the same package opens
		    // instead. The rateuspref and blowthemwallpaper branches repeat this pattern with
		    // other package names.
		    Uri myUri=Uri.parse("market://details?id="+appPackageName);
			Intent intent= new Intent(android.content.Intent.ACTION_VIEW,myUri);
			
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
				Intent intent2 = new Intent(Intent.ACTION_VIEW);intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
				startActivity(intent2);
			
			}
			
		    
		}
		
		else if(pref.equalsIgnoreCase("mobilecosite"))
		
		{
		    Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://studio.example"));
			startActivity(i);
		}


		
    	else if(pref.equalsIgnoreCase("rateuspref"))
		
		{
			final String appPackageName="com.example.StickmanWallPaper";
			Uri myUri=Uri.parse("market://details?id="+appPackageName);
			Intent intent= new Intent(android.content.Intent.ACTION_VIEW,myUri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
				Intent intent2 = new Intent(Intent.ACTION_VIEW);intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
				startActivity(intent2);
			}
		}
    	
    	else if(pref.equalsIgnoreCase("blowthemwallpaper"))
		
		{
			final String appPackageName ="com.example.BlowThemAllLiveWallPaper"; 
			Uri myUri=Uri.parse("market://details?id="+appPackageName);
			Intent intent= new Intent(android.content.Intent.ACTION_VIEW,myUri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				
				Intent intent2 = new Intent(Intent.ACTION_VIEW);intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName));
				startActivity(intent2);
			}
		}
		
  	else if(pref.equalsIgnoreCase("facebookpref"))
		
		{   Intent fbIntent;
		    // Catching Exception covers ActivityNotFoundException when no app handles the fb:
		    // scheme, and the web profile page then opens instead.
		    try{
		    	  fbIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
		    	  startActivity(fbIntent);
		    }catch(Exception e){
		      fbIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio.apps"));
		      startActivity(fbIntent);
		    }
		}
    	
  	else if(pref.equalsIgnoreCase("watchtrailer"))
		
		{
  		    Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.youtube.com/user/examplestudiotv"));
			startActivity(i);
		}
 		
		// Returning true marks the click as handled for every key, including keys that no branch
		// matched.
		return true;
	}
	
	
}
