package com.prirenix.StickmanWallPaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.Display;

import com.prirenix.StickmanWallPaper.backgrounds.BackgroundHolder;
import com.prirenix.StickmanWallPaper.backgrounds.CloudGroup;
import com.prirenix.StickmanWallPaper.backgrounds.Flyer;
import com.prirenix.StickmanWallPaper.backgrounds.FrameAnimation;
import com.prirenix.StickmanWallPaper.backgrounds.SpriteFactory;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class contains the scenary to be rendered by the Scene Runner
 * 
 */
public class WallpaperScene {

	private int width;
	private int height;

	/**
	 * Points moved down on every update; those that leave the screen are
	 * replaced by new random ones
	 */
	Vector points = null;

	BackgroundHolder stickman;
	FrameAnimation background;
	Flyer flyers;
	CloudGroup overlay;

	WallpaperScene() {
	}

	/**
	 * Variant 2 is used for landscape and variant 1 for portrait; both get the same width and
	 * height.
	 */
	private void createLayersLarge(WallpaperService service, int w, int h) {
		this.stickman = SpriteFactory.createActor(2, service, w, h);
		this.flyers = SpriteFactory.createFlyer(2, service, w, h);
		this.background = SpriteFactory.createAnimation(2, service, w, h);
		this.overlay = SpriteFactory.createCloudGroup(2, service, w, h);
		this.points = SpriteFactory.createRandomPoints(2, service, w, h);
	}

	/**
	 * A square display (w equal to h) counts as portrait.
	 */
	private boolean isLandscape(int w, int h) {
		if (w > h) {
			return true;
		}
		return false;

	}

	private void createLayersSmall(WallpaperService service, int w, int h) {
		this.stickman = SpriteFactory.createActor(1, service, w, h);
		this.flyers = SpriteFactory.createFlyer(1, service, w, h);
		this.background = SpriteFactory.createAnimation(1, service, w, h);
		this.overlay = SpriteFactory.createCloudGroup(1, service, w, h);
		this.points = SpriteFactory.createRandomPoints(1, service, w, h);
	}

	public int getOverlayCount() {
		return this.overlay.getCount();
	}

	public Point getFlyerPoint(Canvas c) {
		return this.flyers.getPosition(c);
	}

	/**
	 * The layers are null between releaseLayers and the next resize, and touches can arrive in
	 * that gap.
	 */
	public void onTouch(float x, float y) {
		if (this.overlay != null) {
			this.overlay.onTouch(x, y);
		}
		if (this.flyers != null) {
			this.flyers.checkTouch(x, y);
		}
	}

	public void onSwipe(int direction) {
		if (this.overlay != null) {
			this.overlay.dispatchEvent(direction);
		}

	}

	/**
	 * Reads the display size, releases the current layers and creates new
	 * ones for that size (landscape or portrait).
	 */
	public void resize(WallpaperService service, Display display) {
		width = display.getWidth();
		height = display.getHeight();
		// Old layers are released before new ones are made, so both sets are not held at once.
		this.releaseLayers();
		if ((isLandscape(width, height))) {
			createLayersLarge(service, width, height);
		} else {
			createLayersSmall(service, width, height);
		}

	}

	/**
	 * Advances the scene by one step. Needs resize to have run first, because background, flyers
	 * and overlay are used without null checks.
	 */
	public void initLayers(StickmanWallPaperService service, Display display) {

		// advance elements
		this.background.update(service, display);
		this.flyers.update(service, display);
		this.overlay.update(service, display);

		if (points != null) {
			Iterator iterator = points.iterator();
			int to_remove = 0;
			while (iterator.hasNext()) {
				Point point = (Point) iterator.next();
				// Points fall 5 px per frame. Points below the bottom edge are removed through the
				// iterator and replaced after the loop, which avoids concurrent modification and
				// keeps their count constant.
				point.y = point.y + 5;
				if (point.y > this.height) {
					iterator.remove();
					to_remove++;

				}
			}
			for (int i = 0; i < to_remove; i++) {
				points.add(SpriteFactory.randomPoint(width, height));
			}

		}
	}

	public Bitmap getBackgroundBitmap() {
		return this.background.getCurrentBitmap();
	}

	public Vector collectOverlay(Canvas canvas) {
		return this.overlay.getPositions(canvas);
	}

	public Bitmap getFlyerBitmap() {
		// Returns null when the flyer is special.
		return (this.flyers.isSpecial()) ? null : flyers.getBitmap();
	}

	public Bitmap getStickmanBitmap() {
		return this.stickman.getBitmap();
	}

	public Vector getOverlayItems() {
		return overlay.getBitmaps();
	}

	public Vector getPoints() {
		return this.points;
	}

	public void releaseLayers() {
		if (stickman != null) {
			stickman.clear();
			stickman = null;
		}

		if (flyers != null) {
			flyers.clearRightFrames();
			flyers = null;
		}

		if (background != null) {
			background.clearBitmaps();
			background = null;
		}

		if (points != null) {
			points.clear();
			points = null;
		}

		overlay = null;
		// Requests collection right after the layer references are dropped.
		System.gc();

	}

}
