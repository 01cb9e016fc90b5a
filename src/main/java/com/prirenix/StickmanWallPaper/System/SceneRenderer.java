/*
 * Draws one frame of the wallpaper onto a canvas from the state held by a WallpaperScene.
 * drawScene is the only public entry point. It fills the canvas black, then paints background,
 * clouds, stickman, flyer, the start hint and stars in that order, so each later layer covers the
 * earlier ones. The background, flyer and stickman layers are skipped when their scene bitmap is
 * null. The shared Paint has its colour changed by the fill and by drawStars, so callers must not
 * rely on its colour afterwards.
 */
package com.prirenix.StickmanWallPaper.System;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.prirenix.StickmanWallPaper.R;
import com.prirenix.StickmanWallPaper.StickmanWallPaperService;
import com.prirenix.StickmanWallPaper.WallpaperScene;
import com.prirenix.StickmanWallPaper.backgrounds.GraphicsUtil;

import java.util.Iterator;
import java.util.Vector;

public class SceneRenderer {
	
	/**
	 * Each star is a radius 3 white dot with a smaller radius 1 dot in a second colour drawn over
	 * its centre. A null vector draws nothing.
	 */
	private static void drawStars(WallpaperScene scene, Canvas canvas, Paint paint){
		Vector<Point> starPoints = scene.getPoints();
		if (starPoints!=null){
			Iterator<Point> starpointsIt = starPoints.iterator();
			while(starpointsIt.hasNext()){
				Point onePoint = starpointsIt.next();
				paint.setColor(Color.WHITE);
				canvas.drawCircle(onePoint.x, onePoint.y, 3f, paint);
				paint.setColor(Color.rgb(216, 236, 237));
				canvas.drawCircle(onePoint.x, onePoint.y, 1f, paint);
			}
		}
	}

	public static void drawScene(WallpaperScene scene, Canvas canvas, Paint paint,StickmanWallPaperService service){
		paint.setColor(Color.BLACK);
		// The black fill clears the previous frame, so any area the background bitmap does not
		// cover shows black.
		canvas.drawRect(0, 0,canvas.getWidth(),canvas.getHeight(), paint);
		drawBackground(scene,canvas,paint);
		drawClouds(scene,canvas, paint);
		drawStickman(scene,canvas, paint);
		drawFlyer(scene,canvas, paint);
		drawStartHint(scene, canvas, paint,service);
		drawStars(scene,canvas, paint);
	}
	
	private static void drawClouds( WallpaperScene scene, Canvas canvas, Paint paint){
		final int cloudCount = scene.getCloudCount();
		Vector<Point> cloudPoints = scene.getCloudPositions(canvas);
		Vector<Bitmap> cloudBitmaps = scene.getCloudBitmaps();
		// Both vectors must hold at least cloudCount entries, or elementAt throws. Null bitmaps
		// are skipped.
		for (int i=0;i< cloudCount;i++){
			if (cloudBitmaps.elementAt(i) != null){
				int top = (int) cloudPoints.elementAt(i).y;
				int left = (int) cloudPoints.elementAt(i).x;
				canvas.drawBitmap(cloudBitmaps.elementAt(i),left,top,paint);
			}
		}
	}
	
	private static void drawStartHint(WallpaperScene scene, Canvas canvas ,Paint paint,StickmanWallPaperService service){
		// The hint appears only while WallpaperSettings.sceneRunning is false, at the fixed offset
		// (30, 50). Its bitmap is loaded through GraphicsUtil on every frame that draws it.
		if (!WallpaperSettings.sceneRunning)
			canvas.drawBitmap(GraphicsUtil.loadBitmap(service, R.drawable.shaketostart), 30, 50, paint);
	}
	
	private static void drawBackground(WallpaperScene scene, Canvas canvas ,Paint paint){
		if (scene.getBackgroundBitmap()!=null)
			canvas.drawBitmap(scene.getBackgroundBitmap(), 0,0, paint);
	}
	
	private static void drawFlyer(WallpaperScene scene, Canvas canvas ,Paint paint){
		if (scene.getFlyerBitmap()!=null){
			// The x and y of the point returned for this canvas become the flyer bitmap's top-left
			// corner.
			final Point flyerPoint=scene.getFlyerPoint(canvas);
			final int flyerTop=flyerPoint.y;
			final int flyerLeft=flyerPoint.x;
			canvas.drawBitmap(scene.getFlyerBitmap(),flyerLeft ,flyerTop, paint);
		}
	}

	
	private static void drawStickman(WallpaperScene scene, Canvas canvas ,Paint paint){
		Bitmap stickmanBitmap = scene.getStickmanBitmap();
		if (stickmanBitmap!=null) {		
			// Lifts the stickman image above the bottom edge by an offset that depends on canvas
			// height. For example, height 1000 gives 160, 800 gives 140, 600 gives 60 and 300
			// gives 0.
			int bottomOffset = 40;
			if (canvas.getHeight() >= 1200) bottomOffset =180;
			else if (canvas.getHeight() >= 960) bottomOffset =160;
			else if (canvas.getHeight() == 800) bottomOffset = 140;
			else if (canvas.getHeight() == 480 || canvas.getHeight() == 430 || canvas.getHeight() == 432) bottomOffset = 40;
			else if (canvas.getHeight() >= 400) bottomOffset = 60;
			else bottomOffset = 0;
			// Worked example: a canvas 480 wide and 800 high with a 200 by 300 bitmap gives top
			// 800 - 300 - 140 = 360 and left 240 - 100 = 140, which centres the bitmap
			// horizontally. Both halvings use integer division.
			int top=canvas.getHeight()- (stickmanBitmap.getHeight())-bottomOffset;
			int left=0;
			left+=canvas.getWidth() / 2 - stickmanBitmap.getWidth() / 2;
			canvas.drawBitmap(stickmanBitmap, left, top, paint);
		}
	}
}
