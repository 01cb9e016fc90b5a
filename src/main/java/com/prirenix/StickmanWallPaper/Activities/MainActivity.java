/*
 * Shows the app's main screen. On creation it inflates the layout, picks a window background to
 * match the display's orientation, and appends the installed version name to one button's label.
 * Each public method that takes a View either finishes this activity or starts one other activity:
 * the settings screen in this package, an external view of a fixed URI, or, in openhow, the system
 * live wallpaper chooser.
 */
package com.prirenix.StickmanWallPaper.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.prirenix.StickmanWallPaper.R;

public class MainActivity extends Activity {

	Button newsButton;
	
	/**
	 * Reads versionName from the package manager and appends it to the resource string with no
	 * separator between them. Any exception leaves the label as the layout set it.
	 */
	private void setNewsButtonText(){
		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0 ).versionName;
			newsButton= findViewById(R.id.buttonnews);
			String text;
			text = getResources().getString(R.string.buttonnews);
			newsButton.setText(text + versionName);
		} catch (Exception e) {
		}
	}
	
	private void applyBackground(){
		try{
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			int height = display.getHeight();
			// A display whose width equals its height is treated as portrait, because only a
			// strictly greater width selects the landscape image.
			if (width > height)
				getWindow().setBackgroundDrawableResource(R.drawable.back_santavillage800480);
			else
				getWindow().setBackgroundDrawableResource(R.drawable.back_santavillage480800);
		}catch( Exception e){
			try{
				getWindow().setBackgroundDrawableResource(R.drawable.back_surivalupdate480800);
			}catch(Exception e2){}
		}
	}
	
	public void close(View v){
		finish();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setNewsButtonText runs, because that method finds the
		// button in the inflated view tree.
		setContentView(R.layout.activity_main);
		applyBackground();
		setNewsButtonText();
	}
	
	public void openbuy(View v)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.StickmanWallPaperFULL")));
	}
	
	public void openforum(View v)
	{
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://forums.studio.example/")));
	}
	
	public void openhow(View v)
	{
        // If no activity handles the chooser action, startActivity throws
        // ActivityNotFoundException. The catch below then opens the install help page instead.
        try{
        	Intent i = new Intent();
        	i.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        	startActivity(i);
        }
        catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobi.studio.example/stickmaninstall.html")));
        }
	}

	public void opennews(View v)
	{
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/applications/stickman-live-wallpaper/recent-updates")));
	}
	
	public void openrate(View v)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.StickmanWallPaper")));
	}
	
	public void opensettings(View v)
	{
		startActivity(new Intent(this,MyPreferenceActivity.class));
	}
	
	public void openwebsite(View v)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example")));
	}
	
	public void openyoutube(View v)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/user/examplestudiotv")));
	}
	
}
