/*
 * Static helpers shared by the background sprites: drawable lookup by field name, rectangle hit
 * testing, bitmap decoding, and mapping a setting value to a frame delay.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import com.prirenix.StickmanWallPaper.Drawables;

public class GraphicsUtil 
{
	// Looks up a drawable id by field name; returns 0 if it does not exist.
	public static int getResourceId(String resourceName) 
	{
		int id = 0;
		
		try 
		{
			// Any exception from the reflective read, not only a missing field, leaves id at 0.
			id = Drawables.class.getField(resourceName).getInt(null);
		} 
		catch (Exception e) {}
		
		return id;
	}	
	
	public static boolean hitTest(float eventX, float eventY, 
								  int left, int right,
								  int top, int bottom)
	{
		// Rect.contains includes the left and top edges but not the right and bottom; the casts
		// truncate, so 10.9 tests as 10.
		return new Rect(left, top, right, bottom)
			.contains((int)eventX, (int)eventY);
	}	
	
	public static Bitmap loadBitmap(WallpaperService service, int resource)
	{
        Resources resources = service.getResources();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes at full size in 32-bit ARGB.
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
	
        return BitmapFactory.decodeResource(resources, resource, options);
	}
	
	public static Bitmap loadScaledBitmap(WallpaperService service, 
			int screenWidth, int screenHeight, int drawable)
	{
		 Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), drawable);
		 Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
		 // At the bitmap's own size createScaledBitmap hands back the same object.
		 if (scaledBitmap != bitmap)
			 bitmap.recycle();
		 return scaledBitmap;
	}
	
	public static int toFrameDelay(int value)
	{
		// Equals 120 minus value: 0 gives 120, 50 gives 70 and 100 gives 20.
		return (int)(120 + (-100 * value / 100.0));
	}
}
