/*
 * Animates one flying sprite that crosses the screen at height screenHeight / 6, choosing a random
 * side and direction for each pass. init or initDefault (the same steps) loads the left and right
 * frame lists for WallpaperSettings.flyer, then respawn places the sprite. Both must run before
 * update or getBitmap, which index those lists and read the bitmap's size. Each update steps the
 * frame, then moves horizontally and vertically; leaving the screen on either axis starts a new
 * pass and cancels any tap. A tap inside the sprite sets hit and makes it climb at maxSpeed until
 * the pass ends.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.Display;

import com.prirenix.StickmanWallPaper.R;
import com.prirenix.StickmanWallPaper.StickmanWallPaperService;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.Random;
import java.util.Vector;

public class Flyer 
{
	/**
	 * Only resetPosition reads startX; the respawn in init overwrites that position.
	 */
	private final int startX;
	private int x;
	private int y;
	
	private int frameTick;
	private int frameIndex;
	
	/**
	 * 1 means moving right and drawn from rightFrames; 0 means moving left and drawn from
	 * leftFrames. reset and respawn keep it in step with speedX.
	 */
	public int direction;
	
	/**
	 * Used both as the horizontal speed and as the climb speed after a tap, in pixels per update.
	 */
	private final int maxSpeed;
	private int speedX;
	private int speedY;
	
	/**
	 * Set by checkTouch and cleared by clearTouch at the end of a pass.
	 */
	private boolean hit;
	private boolean hidden;
	
	private Vector leftFrames;
	private Vector rightFrames;
	private Vector spareFrames;	
	private Vector spareFrames2;	

	public Flyer()
	{
		startX = 0;
		maxSpeed = 10;
		
		rightFrames = new Vector();
		leftFrames = new Vector();
		spareFrames = new Vector();		
		spareFrames2 = new Vector();		
		
		reset();
	}

	private void moveVertical(int screenWidth, int screenHeight)
	{
		// The comparisons are strict, so the sprite must be fully above the top edge, or below the
		// bottom edge, before a new pass starts. From y 133 with a 60-pixel frame, climbing 10 per
		// update gives -67 after 20 updates, and the 21st update respawns.
		if (y < (0 - getBitmap().getHeight()))
		{
			respawn(screenWidth, screenHeight);
			// respawn leaves speedY as it was, so clearTouch must follow or the new pass would
			// keep climbing.
			clearTouch();
		}
		else if (y > screenHeight)
		{
			respawn(screenWidth, screenHeight);
			clearTouch();
		}
		else
		{
			y += speedY;
		}
	}
	
	/**
	 * Only the left and right lists are cleared; the spare lists keep what they hold. Frame counts
	 * run from 2 to 5, with equal left and right counts in every branch. hidden is true only for
	 * flyer 17.
	 */
	private void loadFrames(WallpaperService service)
	{		
		hidden = false;
		
		rightFrames.clear();
		leftFrames.clear();
		
		
		
		// Values with no branch fall to the last one, which loads the same four frames as flyer 2;
		// flyer 17 loads only the first two of them.
		if (WallpaperSettings.flyer == 2)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr01));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr02));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr03));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr04));

			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl04));
		}
		else if (WallpaperSettings.flyer == 1)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angelr01));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angelr02));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angelr03));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angelr04));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angelr05));				
			
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angell01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angell02));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angell03));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angell04));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_angell05));	
		
		}
		else if (WallpaperSettings.flyer == 3)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanr01));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanr02));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanr03));
		
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanl01));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanl02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_superstickmanl03));					
		}
		else if (WallpaperSettings.flyer == 11)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokur01));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokur02));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokur03));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokur04));						
		
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokul01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokul02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokul03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_minigokul04));		
		
		}
		
		else if (WallpaperSettings.flyer == 12)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomar01));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomar02));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomar03));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomar04));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomar05));
			
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomal01));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomal02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomal03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomal04));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_palomal05));
		}
		else if (WallpaperSettings.flyer == 13)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnir01));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnir02));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnir03));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnir04));		
		
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnil01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnil02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnil03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_obnil04));
		}
		
		else if (WallpaperSettings.flyer == 18)
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santar01));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santar02));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santar03));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santar04));		
		
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santal01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santal02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santal03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_santal04));
		}
		else if (WallpaperSettings.flyer == 19) 
		{
			
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanr1));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanr2));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanr3));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanr4));				
			
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanl1));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanl2));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanl3));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.tucanl4));
		}
		
		
		else if (WallpaperSettings.flyer == 17) 
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr01));				
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr02));
		
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl02));
			
			hidden = true;
		}	
		else
		{
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr01));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr02));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr03));
			rightFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterr04));
			
			leftFrames.add(GraphicsUtil.loadBitmap(service,	R.drawable.fly_helicopterl01));				
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl02));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl03));
			leftFrames.add(GraphicsUtil.loadBitmap(service, R.drawable.fly_helicopterl04));
		}
	}
	
	private void moveHorizontal(int screenWidth, int screenHeight) 
	{
		// Same strict rule as moveVertical: at width 480 a right-moving sprite at 480 still moves
		// on and respawns once x passes 480. respawn puts x exactly on an edge, so the next update
		// moves it inward instead of respawning again.
		if (x > screenWidth) 
		{
			respawn(screenWidth, screenHeight);
			clearTouch();
		} 
		else if (x < -getBitmap().getWidth()) 
		{
			respawn(screenWidth, screenHeight);
			clearTouch();
		} 
		else 
		{
			x += speedX;
		}
	}

	// Starts a new pass from a random side of the screen.
	private void respawn(int screenWidth, int screenHeight)
	{
		// A new Random is built for each pass; nextInt(2) returns 0 or 1, so one of the two
		// branches always runs.
		Random rnd = new Random();
		  
		int dir = rnd.nextInt(2);
		
		if (dir == 0)
		{
			speedX = maxSpeed;
			// Starts one bitmap width off the left edge, so the sprite slides in from outside.
			x = -getBitmap().getWidth();
			// At height 800 this is 133.
			y = screenHeight / 6;
			direction = 1;
		}
		else if (dir == 1)
		{
			speedX = -maxSpeed;
			// Starts just past the right edge and moves left.
			x = screenWidth;
			y = screenHeight / 6;
			direction = 0;
		}
	}
	
	private void reset()
	{
		// Called from the constructor, so every list is empty here; the real start position comes
		// from init.
		rightFrames.clear();
		leftFrames.clear();
		spareFrames.clear();
		spareFrames2.clear();

		speedX = maxSpeed;
		speedY = 0;

		direction = 1;

		resetPosition();

		frameTick = 0;
		frameIndex = 0;
		
		hit = false;
	}	
	
	private void resetPosition()
	{
		this.x = startX - 50;
		this.y = 50;
	}
	
	private void clearTouch() 
	{
		hit = false;
		speedY = 0;
	}
	
	private void advanceFrame()
	{
		// frameTick is 1 after the increment, so frameIndex moves on every update.
		frameTick++;
		
		if (frameTick > 0) 
		{
			frameTick = 0;
			frameIndex++;
		}

		// Checking both sizes keeps the index valid for whichever list getBitmap reads; with four
		// frames the index runs 0, 1, 2, 3, 0.
		if (frameIndex >= rightFrames.size() || frameIndex >= leftFrames.size()) 
		{
			frameIndex = 0;
		}
	}	
	
	public Bitmap getBitmap()
	{
		Bitmap fly = null;

		// Picks the list by direction: 0 reads leftFrames and anything else reads rightFrames, at
		// frameIndex.
		if (hit) 
		{
				fly = direction == 0 ? (Bitmap) leftFrames.elementAt(frameIndex) : (Bitmap) rightFrames.elementAt(frameIndex);
		} 
		else
		{
			fly = direction == 0 ? (Bitmap) leftFrames.elementAt(frameIndex) : (Bitmap) rightFrames.elementAt(frameIndex);			

		}

		return fly;
	}	
	
	public Point getPosition(Canvas canvas) 
	{
		return new Point(x, y);
	}
	
	/**
	 * Tests against the current frame's rectangle. A hit sets speedY to -maxSpeed so the sprite
	 * climbs while it keeps moving sideways; later taps set the same values again.
	 */
	public void checkTouch(float eventX, float eventY)
	{
		boolean hitTest = GraphicsUtil.hitTest(eventX, eventY, 
				x, x + getBitmap().getWidth(),
				y, y + getBitmap().getHeight());
		
		if (hitTest)
		{
			hit = true;
			speedY = -maxSpeed;
		}
	}
	
	public void init(WallpaperService service, int screenWidth, int screenHeight)
	{
		// Must come before respawn, which measures getBitmap and would throw on empty lists.
		loadFrames(service);	
		respawn(screenWidth, screenHeight);	
	}
	
	public void update(StickmanWallPaperService service, Display display)
	{
		// The frame advances before moving, so the edge checks measure the frame drawn on this
		// update.
		advanceFrame();
		
		moveHorizontal(display.getWidth(), display.getHeight());
		// After a horizontal respawn, y is screenHeight / 6 and speedY is 0, so this step leaves
		// the sprite where it was placed.
		moveVertical(display.getWidth(), display.getHeight());		
	}

	/**
	 * Empties only rightFrames; leftFrames and the spare lists keep their contents.
	 */
	public void clearRightFrames()
	{
		rightFrames.clear();
	}

	/**
	 * Runs the same two steps as init, in the same order.
	 */
	public void initDefault(WallpaperService service, int screenWidth, int screenHeight)
	{
		loadFrames(service);	
		respawn(screenWidth, screenHeight);		
	}

	public boolean isHidden() 
	{
		return hidden;
	}	
}
