/*
 * Holds the wallpaper's layers: a background, the stickman animation, a flyer, a cloud group and a
 * set of falling points, all built by SpriteFactory for the display size and orientation. resize
 * releases and rebuilds them, update advances each by one step, and the getters hand bitmaps and
 * positions to the renderer. Touches go to the clouds and the flyer, and swipes go to the clouds.
 * releaseLayers nulls every layer, so the getters that dereference a layer need resize to have run
 * since the last release.
 */
package com.prirenix.StickmanWallPaper;

import android.content.res.Configuration;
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
 * This class contains the scenery to be rendered by the SceneRenderer
 * 
 */
public class WallpaperScene {

	/**
	 * Display size captured by resize; update uses height to decide when a point has left the
	 * screen and width and height to place replacement points.
	 */
	private int width;
	private int height;

	/**
	 * Points moved down on every update; those that leave the screen are
	 * replaced by new random ones
	 */
	Vector points = null;

	BackgroundHolder background;
	FrameAnimation stickman;
	Flyer flyer;
	CloudGroup clouds;

	WallpaperScene() {
	}

	/**
	 * Landscape layers; the portrait ones get the same width and height.
	 */
	private void createLayersLandscape(WallpaperService service, int w, int h) {
		this.background = SpriteFactory.createBackground(Configuration.ORIENTATION_LANDSCAPE, service, w, h);
		this.flyer = SpriteFactory.createFlyer(Configuration.ORIENTATION_LANDSCAPE, service, w, h);
		this.stickman = SpriteFactory.createAnimation(Configuration.ORIENTATION_LANDSCAPE, service, w, h);
		this.clouds = SpriteFactory.createCloudGroup(Configuration.ORIENTATION_LANDSCAPE, service, w, h);
		this.points = SpriteFactory.createRandomPoints(Configuration.ORIENTATION_LANDSCAPE, service, w, h);
	}

	/**
	 * A square display counts as portrait: for 800x800, w > h is false.
	 */
	private boolean isLandscape(int w, int h) {
		if (w > h) {
			return true;
		}
		return false;

	}

	private void createLayersPortrait(WallpaperService service, int w, int h) {
		this.background = SpriteFactory.createBackground(Configuration.ORIENTATION_PORTRAIT, service, w, h);
		this.flyer = SpriteFactory.createFlyer(Configuration.ORIENTATION_PORTRAIT, service, w, h);
		this.stickman = SpriteFactory.createAnimation(Configuration.ORIENTATION_PORTRAIT, service, w, h);
		this.clouds = SpriteFactory.createCloudGroup(Configuration.ORIENTATION_PORTRAIT, service, w, h);
		this.points = SpriteFactory.createRandomPoints(Configuration.ORIENTATION_PORTRAIT, service, w, h);
	}

	/**
	 * Needs the layers built by resize; clouds is null after releaseLayers.
	 */
	public int getCloudCount() {
		return this.clouds.getCount();
	}

	public Point getFlyerPoint(Canvas c) {
		return this.flyer.getPosition(c);
	}

	/**
	 * Each layer is null-checked, so a touch that arrives before the layers exist is ignored.
	 */
	public void onTouch(float x, float y) {
		if (this.clouds != null) {
			this.clouds.onTouch(x, y);
		}
		if (this.flyer != null) {
			this.flyer.checkTouch(x, y);
		}
	}

	public void onSwipe(int direction) {
		if (this.clouds != null) {
			this.clouds.dispatchEvent(direction);
		}

	}

	/**
	 * Reads the display size, releases the current layers and creates new
	 * ones for that size (landscape or portrait).
	 */
	public void resize(WallpaperService service, Display display) {
		width = display.getWidth();
		height = display.getHeight();
		// The old layers are released before new ones are allocated, so two sets of bitmaps are
		// not held at once.
		this.releaseLayers();
		if ((isLandscape(width, height))) {
			createLayersLandscape(service, width, height);
		} else {
			createLayersPortrait(service, width, height);
		}

	}

	/**
	 * Advances the scene by one step. Needs resize to have run first, because stickman, flyer
	 * and clouds are used without null checks.
	 */
	public void update(StickmanWallPaperService service, Display display) {

		// advance elements
		this.stickman.update(service, display);
		this.flyer.update(service, display);
		this.clouds.update(service, display);

		// Each point moves 5 px down per step. With height 1280, a point at y=1278 moves to 1283
		// and is removed through the iterator. Replacements are added only after the loop, which
		// keeps the number of points constant and leaves the new points unmoved this step.
		if (points != null) {
			Iterator iterator = points.iterator();
			int to_remove = 0;
			while (iterator.hasNext()) {
				Point point = (Point) iterator.next();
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

	public Bitmap getStickmanBitmap() {
		return this.stickman.getCurrentBitmap();
	}

	public Vector getCloudPositions(Canvas canvas) {
		return this.clouds.getPositions(canvas);
	}

	public Bitmap getFlyerBitmap() {
		// Returns null when the flyer is hidden.
		return (this.flyer.isHidden()) ? null : flyer.getBitmap();
	}

	public Bitmap getBackgroundBitmap() {
		return this.background.getBitmap();
	}

	public Vector getCloudBitmaps() {
		return clouds.getBitmaps();
	}

	/**
	 * Returns the live vector rather than a copy; it is null before resize and after
	 * releaseLayers.
	 */
	public Vector getPoints() {
		return this.points;
	}

	/**
	 * Clears the bitmaps of background, flyer, stickman and points through their own methods, then
	 * nulls each field so resize and the null checks in onTouch and onSwipe treat the layer as
	 * gone. clouds is only set to null.
	 */
	public void releaseLayers() {
		if (background != null) {
			background.clear();
			background = null;
		}

		if (flyer != null) {
			flyer.clearRightFrames();
			flyer = null;
		}

		if (stickman != null) {
			stickman.clearBitmaps();
			stickman = null;
		}

		if (points != null) {
			points.clear();
			points = null;
		}

		clouds = null;
		System.gc();

	}

}
