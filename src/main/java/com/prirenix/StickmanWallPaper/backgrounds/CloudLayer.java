/*
 * Moves one cloud sprite sideways near the top of the screen and wraps it from edge to edge. init
 * or initDefault (they run the same steps) places it by type and loads one cloud image plus four
 * puff frames. This must precede update, getBitmap and checkTouch, which index those lists. A
 * touch plays the puff frames once, one per update; the layer then rests for restLimit updates,
 * and CloudGroup reports a null bitmap for it meanwhile. reactTo can set the speed to plus or
 * minus maxSpeed for three updates, after which clearHit restores stepSize.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;

import com.prirenix.StickmanWallPaper.R;
import com.prirenix.StickmanWallPaper.StickmanWallPaperService;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.Vector;

public class CloudLayer 
{
	
	private int x;
	private int y;
	
	private int imageIndex;
	private int frameTimer;
	/**
	 * Updates spent resting; touch zeroes it, and update advances it only while resting is true.
	 */
	private int restTimer;
	
	private int hitTimer;

	private final int maxSpeed = 20;
	private int speed;
	private final int stepSize = 2;	
	
	private boolean hit;
	private boolean touched;
	private boolean resting;

	private Vector clouds;
	private Vector puffs;
	
	private int puffIndex;
	private final int puffStep = 2;

	private final int pauseLimit = 15;
	private final int restLimit = 30;
	
	private final int upperRowY = 35;
	private final int lowerRowY = 50;
	
	private int type;
		
	CloudLayer(int type)
	{	
		this.type = type;
		
		clouds = new Vector();
		puffs = new Vector();
		
		reset();
	}

	/**
	 * Columns split the width in thirds: at width 480 the x values are 0, 160, 320 and 479. Rows
	 * alternate between upperRowY and lowerRowY. A type outside 0 to 3 keeps the previous x
	 * and y.
	 */
	private void updateLayout(int width, int height)
	{	
		if  (type == 0)
		{
			x = 0;
		}
		else if (type == 1)
		{
			x = (width * 1) / 3;
		}
		else if (type == 2)
		{
			x = (width * 2) / 3;
		}
		else if (type == 3)
		{
			x = (width * 3) / 3 - 1;
		}
		
		if (type == 0)
		{
			y = upperRowY;
		}
		else if (type == 1)
		{
			y = lowerRowY;
		}
		else if (type == 2)
		{
			y = upperRowY;
		}
		else if (type == 3)
		{
			y = lowerRowY;	
		}
	}
	
	private void reset()
	{
		clouds.clear();
		
		x = 0;
		y = 0;
		
		speed = stepSize;
		
		frameTimer = initialFrameTimer();
		restTimer = 0;
		
		imageIndex = 0;			
		puffIndex = 0;
		
		hit = false;
		touched = false;
		resting = false;		
	}
	
	/**
	 * The update that wraps does not also move. At width 480, x 481 jumps to minus the bitmap
	 * width and moves on the next update. The comparisons are strict, so the new x is in range and
	 * the layer re-enters instead of wrapping again.
	 */
	private void wrap(int screenWidth)
	{
		if (x > screenWidth) 
		{
			x = -getBitmap().getWidth();
		} 
		else if(x < -getBitmap().getWidth()) 
		{ 
			x = screenWidth; 
		} 
		else 
		{
			x += speed;
		}
	}
	
	private void loadImages(WallpaperService service, int screenWidth, int screenHeight)
	{
		// Types 1 and 2 have their own images; every other type, 0 and 3 included, takes the last
		// branch. Within each branch, background settings 7, 4 and 10 share one cloud image and
		// all other values get another. Each call adds one cloud and four puffs.
		if (type == 1)
		{
			if (WallpaperSettings.background == 7)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_01));				
			}
			else if (WallpaperSettings.background == 4)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_01));				
			}
			else if (WallpaperSettings.background == 10)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_01));				
			}
			else
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_mount_01));				
			}
			
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube2_01));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube2_02));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube2_03));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube2_04));				
		}
		else if (type == 2)
		{			
			if (WallpaperSettings.background == 7)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_02));				
			}
			else if (WallpaperSettings.background == 4)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_02));				
			}
			else if (WallpaperSettings.background == 10)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_02));				
			}
			else
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_mount_02));				
			}			
			
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube3_01));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube3_02));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube3_03));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube3_04));							
		}
		else
		{		
			if (WallpaperSettings.background == 7)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_03));				
			}
			else if (WallpaperSettings.background == 4)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_03));				
			}
			else if (WallpaperSettings.background == 10)
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_space_03));				
			}
			else
			{
				clouds.add(GraphicsUtil.loadBitmap(service, R.drawable.nube_mount_03));				
			}

			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube1_01));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube1_02));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube1_03));				
			puffs.add(GraphicsUtil.loadBitmap(service, R.drawable.pnube1_04));											
		}

	}
	
	// Initial frame timer value; layer 0 starts at zero.
	private int initialFrameTimer()
	{
		// Type 1 gives 15, type 2 gives 7 and type 3 gives 5, so the layers change images on
		// different updates; type 0 needs its own case to avoid dividing by zero.
		return (type == 0) ? 0 : pauseLimit / type;
	}

	private void advance()
	{
		// Each update while touched shows the next puff; after puff 3, reaching size 4 ends the
		// sequence through rest, which also puts puffIndex back to 0.
		if (touched)
		{
			puffIndex ++;
			
			if (puffIndex >= puffs.size())
			{
				rest();
			}
		}
		
		// The post-increment compares the old value, so the image steps when frameTimer reaches 16
		// and then restarts from 0, once every 17 updates.
		if (frameTimer++ > pauseLimit)
		{
			frameTimer = 0;		
			imageIndex ++;						
		}
		
		if (imageIndex >= clouds.size()) imageIndex = 0;
	}

	private void rest()
	{
		Log.d("jdoe", "resting touched");
		touched = false;
		resting = true;
		puffIndex = 0;	
	}

	private void touch()
	{
		// Touches during the puff sequence or the rest period are ignored.
		if (resting || touched) return;
		touched = true;
		restTimer = 0;
	}

	private void clearHit()
	{
		hitTimer = 0;
		hit = false;			
		speed = stepSize;	
	}
	
	private void endRest()
	{
		resting = false;
	}
	
	public Point getPosition(Canvas canvas)
	{
		return new Point(x, y);
	}		
	
	public void checkTouch(float eventX, float eventY)
	{
		// The vertical band starts at the layer's drawn y.
		boolean hitTest = GraphicsUtil.hitTest(eventX, eventY, 
				x, x + getBitmap().getWidth(),
				y, y + getBitmap().getHeight());
		
		if (hitTest)
		{
			touch();				
		}
	}	
	
	public void reactTo(int eventDirection)
	{
	
		hitTimer = 0;
		hit = true;
		
		// Directions -2 and -1 push left and 1 and 2 push right; any other value still sets hit
		// but keeps the current speed until clearHit.
		if (eventDirection == -2 || eventDirection == -1)
		{
			speed = -maxSpeed;		
		}
		else if(eventDirection == 1 || eventDirection == 2)
		{
			speed = maxSpeed;
		}
	}	
	
	public boolean isResting()
	{
		return resting;
	}	
	
	public Bitmap getBitmap()
	{
		// While touched, the current puff frame replaces the cloud, so hit tests and wrapping use
		// its size.
		return touched ? (Bitmap)puffs.elementAt(puffIndex) : 
						 (Bitmap)clouds.elementAt(imageIndex);
	}	
	
	public void handleEvent(int eventDirection)
	{
		reactTo(eventDirection);		
	}		
	
	public void init(WallpaperService context, int width, int height)
	{
		updateLayout(width, height);
		loadImages(context, width, height);
	}	
	
	public void initDefault(WallpaperService context, int width, int height)
	{
		updateLayout(width, height);
		loadImages(context, width, height);
	}		
		
	public void update(StickmanWallPaperService service, Display display)
	{
		// advance runs before wrap, so on the update that ends a puff sequence wrap already
		// measures the cloud image. A reactTo boost covers the moves of the next three updates:
		// hitTimer reaches 3 on the third, and clearHit runs after that move.
		advance();
		wrap(display.getWidth());
		
		if (hit)
		{
			hitTimer ++;
			
			if (hitTimer > 2)
			{
				clearHit();
			}
		}
		
		if (resting)
		{
			restTimer ++;
			
			// The update that calls rest already counts as 1, so resting ends on the update where
			// the count reaches 31.
			if (restTimer > restLimit)
			{
				endRest();
			}
		}
	}	
}
