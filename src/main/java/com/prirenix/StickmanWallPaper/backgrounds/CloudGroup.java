/*
 * Keeps a set of cloud layers and forwards each frame's update, touches and direction events to
 * every layer in order. A create call appends four CloudLayer objects of types 0 to 3 and loads
 * their images. That must happen before update or the getters run. getBitmaps and getPositions
 * return vectors of equal length in layer order, so the two can be paired by index.
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.Display;

import com.prirenix.StickmanWallPaper.StickmanWallPaperService;

import java.util.Vector;

public class CloudGroup
{
	/**
	 * CloudLayer objects in creation order; that order sets the indices of both getter results.
	 */
	private Vector layers;
	
	CloudGroup()
	{
		layers = new Vector();
	}
	
	// Resting layers contribute a null entry so indices match getPositions.
	public Vector getBitmaps()
	{
		Vector bitmaps = new Vector();
		
		for (CloudLayer layer : (Vector<CloudLayer>)layers)
		{
			if (layer.isResting()) 
			{
				bitmaps.add(null);
			}
			else
			{
				bitmaps.add(layer.getBitmap());
			}
		}
		
		return bitmaps;
	}	
	
	public Vector getPositions(Canvas canvas)
	{
		Vector positions = new Vector();
		
		for (CloudLayer layer : (Vector<CloudLayer>)layers)
		{
			positions.add(layer.getPosition(canvas));		
		}
		
		return positions;
	}	
	
	/**
	 * Each layer tests the point against its own bitmap, so a tap over overlapping clouds touches
	 * all of them.
	 */
	public void onTouch(float eventX, float eventY)
	{
		for (CloudLayer layer : (Vector<CloudLayer>)layers)
		{
			layer.checkTouch(eventX, eventY);
		}
	}	
	
	public void dispatchEvent(int eventDirection)
	{
		for (CloudLayer layer : (Vector<CloudLayer>)layers)
		{
			layer.handleEvent(eventDirection);
		}
	}
	
	/**
	 * A second call adds four more layers instead of replacing the first four.
	 */
	public void createLayers(WallpaperService service, int screenWidth, int screenHeight)
	{
		for (int i = 0; i < 4; i++)
		{
			CloudLayer layer = new CloudLayer(i);
			layer.init(service, screenWidth, screenHeight);
			layers.add(layer);
		}
	}
	
	public void update(StickmanWallPaperService service, Display display)
	{		
		for (CloudLayer layer : (Vector<CloudLayer>)layers)
		{
			layer.update(service, display);		
		}		
	}
	
	public int getCount()
	{
		return layers.size();
	}
	
	public void createLayersDefault(WallpaperService context, int width, int height)
	{
		for (int i = 0; i < 4; i++)
		{
			CloudLayer layer = new CloudLayer(i);
			layer.initDefault(context, width, height);
			layers.add(layer);
		}		
	}
}
