/*
 * Builds each background element for a screen orientation. ORIENTATION_PORTRAIT takes the default
 * path, and every other value, undefined included, takes the alternate one. For Flyer and
 * CloudGroup both paths run identical steps; for FrameAnimation they differ only in which id list
 * plays. createRandomPoints ignores orientation and depends on WallpaperSettings.background.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;

import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.Random;
import java.util.Vector;

public class SpriteFactory 
{
	public static Point randomPoint(int screenWidth, int screenHeight)
	{
    	Random rnd = new Random();

    	// x falls in 0 to screenWidth - 1 and y in -(screenHeight - 1) to 0, placing points at or
    	// above the top edge; at 480 by 800, y runs from -799 to 0. Both sizes must be positive or
    	// nextInt throws.
    	int x = rnd.nextInt(screenWidth);
    	int y = -rnd.nextInt(screenHeight);

    	return new Point(x, y);
	}
	
	public static BackgroundHolder createBackground(int orientation, 
			WallpaperService service, int screenWidth, int screenHeight)
	{
		BackgroundHolder background = new BackgroundHolder();
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			background.loadPortrait(service, screenWidth, screenHeight);
		}
		else
		{
			background.loadLandscape(service, screenWidth, screenHeight);
		}
		
		return background;
	}	
	
	public static Flyer createFlyer(int orientation, WallpaperService context, 
			int screenWidth, int screenHeight)
	{
		Flyer flyer =  new Flyer();		
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			flyer.initDefault(context, screenWidth, screenHeight);
		}
		else
		{
			flyer.init(context, screenWidth, screenHeight);		
		}
		
		return flyer;
	}
	
	public static FrameAnimation createAnimation(int orientation, WallpaperService context, 
			int screenWidth, int screenHeight)
	{
		FrameAnimation animation = new FrameAnimation();
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			animation.playDefault(context, screenWidth, screenHeight);
		}
		else
		{
			animation.playAlternate(context, screenWidth, screenHeight);
		}	
		
		return animation;
	}
	
	public static CloudGroup createCloudGroup(int orientation, WallpaperService context, 
			int screenWidth, int screenHeight)
	{
		CloudGroup cloudGroup = new CloudGroup();
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			cloudGroup.createLayersDefault(context, screenWidth, screenHeight);
		}
		else
		{
			cloudGroup.createLayers(context, screenWidth, screenHeight);
		}	
		
		return cloudGroup;
	}
	
	// Only some backgrounds use scattered points; for the others this returns null.
	public static Vector createRandomPoints(int orientation, WallpaperService context, 
			int screenWidth, int screenHeight)
	{
		Vector points = null;
		
		if (WallpaperSettings.background == 2
	    || WallpaperSettings.background == 11
	    || WallpaperSettings.background == 25) 
		{	
	    	points = new Vector();
		    			    	
		    // Each call builds a new vector of 200 points from randomPoint; callers must check the
		    // result for null.
		    for (int i = 0; i < 200; i++) 
		    {
		        points.add(SpriteFactory.randomPoint(screenWidth, screenHeight));
		    }				
		}
		
		return points;
	}	
}
