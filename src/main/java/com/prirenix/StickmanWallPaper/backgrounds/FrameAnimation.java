/*
 * Plays a long series of numbered drawables, one frame per update, while holding only two decoded
 * bitmaps at a time. playDefault or playAlternate must run first: each builds both id lists from
 * WallpaperSettings.theme, makes list A or B active and seeds the window with two decodes of frame
 * 0. Each update then recycles the oldest bitmap, steps frameIndex and decodes the next id, so
 * getCurrentBitmap returns the newest frame.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;
import android.view.Display;

import com.prirenix.StickmanWallPaper.StickmanWallPaperService;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.Vector;

public class FrameAnimation 
{
	// Holds two decoded frames; the second one is the one shown.
	private Vector bitmaps;	
	
	private Vector frameIdsA;
	
	private Vector frameIdsB;

	/**
	 * Points at frameIdsA or frameIdsB; the same method fills both, so they hold the same ids.
	 */
	private Vector activeIds;
	
	private int frameIndex;
	
	public FrameAnimation()
	{
		bitmaps = new Vector();

		frameIdsA = new Vector();
		frameIdsB = new Vector();

		activeIds = frameIdsA;
		
		frameIndex = 0;
	}

	private void loadFrameIds(Vector idVector)
	{
		idVector.clear();

		// Theme 4 lists 270 names, theme 5 lists 190 and any other theme 2086. Names are
		// zero-padded to three digits: i 7 gives 007, 42 gives 042 and 150 gives 150. A name with
		// no matching field is stored as id 0.
		if (WallpaperSettings.theme == 4)
		{
			for (int i = 0; i < 270; i++)
			{
				if (i < 10)
				{
				   idVector.add(GraphicsUtil.getResourceId("t480_starwars_00" + i));
				}
				else if (i < 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_starwars_0" + i));
				}
				else if (i >= 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_starwars_" + i));
				}
			}
		}
		else if (WallpaperSettings.theme == 5)
		{
			for (int i = 0; i < 190; i++)
			{
				if (i < 10)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_survivalmode_00" + i));
				}
				else if (i < 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_survivalmode_0" + i));
				}
				else if (i >= 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_survivalmode_" + i));
				}
			}			
		}
		else
		{

			for (int i = 0; i < 2086; i++)
			{
				if (i < 10)
				{
				   idVector.add(GraphicsUtil.getResourceId("t480_00" + i));
				}
				else if (i < 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_0" + i));
				}
				else if (i >= 100)
				{
					idVector.add(GraphicsUtil.getResourceId("t480_" + i));
				}
			}
		}
	}
	
	private void loadFirstSet()
	{
		loadFrameIds(frameIdsA);		
	}
	
	private void loadSecondSet()
	{
		loadFrameIds(frameIdsB);
	}
	
	private void advance()
	{
		frameIndex ++;
		
		// Loops at the end of the list: with 190 ids, index 189 steps back to 0.
		if (frameIndex >= activeIds.size())
		{
			frameIndex = 0;
		}
	}
	
	private void loadSets()
	{
		loadFirstSet();
		loadSecondSet();		
	}
	
	public void recycleFrontBitmap()
	{
	    // Removing index 0 shifts the other bitmap to the front; with an empty window, remove
	    // throws.
	    Bitmap front = (Bitmap)bitmaps.remove(0);
	    front.recycle();		
	}	
	
	public void playAlternate(WallpaperService service, int screenWidth, int screenHeight)
	{
		loadSets();
		
		bitmaps.clear();
		
		frameIndex = 0;		
		activeIds = frameIdsB;
				
		bitmaps.add(GraphicsUtil.loadBitmap(service, 
					(int)activeIds.elementAt(frameIndex)));

		bitmaps.add(GraphicsUtil.loadBitmap(service, 
					(int)activeIds.elementAt(frameIndex)));
		
	}	
	
	public void update(StickmanWallPaperService service, Display display)
	{
		// Recycling before adding keeps the window at two entries, so index 1 is the frame decoded
		// on this update.
		recycleFrontBitmap();	
		advance();

		bitmaps.add(GraphicsUtil.loadBitmap(service, (int)activeIds.elementAt(frameIndex)));
	}	
	
	public Bitmap getCurrentBitmap()
	{
		return (Bitmap)bitmaps.elementAt(1);
	}	
	
	public void playDefault(WallpaperService service, int screenWidth, int screenHeight)
	{
		loadSets();
		
		bitmaps.clear();
		
		frameIndex = 0;		
		activeIds = frameIdsA;
				
		bitmaps.add(GraphicsUtil.loadBitmap(service, 
					(int)activeIds.elementAt(frameIndex)));

		bitmaps.add(GraphicsUtil.loadBitmap(service, 
					(int)activeIds.elementAt(frameIndex)));		
	}

	
	public void clearBitmaps() 
	{
		// Drops the references without recycling them; a play method must refill the window before
		// update or getCurrentBitmap runs again.
		bitmaps.clear();		
	}	
}
