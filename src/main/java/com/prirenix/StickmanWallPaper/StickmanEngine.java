/*
 * Drives the live wallpaper's drawing loop and touch input. drawFrame locks the surface canvas,
 * builds the scene layers for the display size on the first frame after a reset, renders through
 * SceneRenderer, and advances the scene while it is running. It then reposts itself through the
 * handler for as long as the wallpaper is visible. Surface and visibility changes call reset,
 * which drops the layers so the next frame rebuilds them. The same drawTask instance is passed to
 * postDelayed and removeCallbacks, which is what lets a pending frame be cancelled.
 */
package com.prirenix.StickmanWallPaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.prirenix.StickmanWallPaper.System.SceneRenderer;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

class StickmanEngine extends WallpaperService.Engine {
	/**
	 * This flag tells when the wallpaper is visible. If false, no further
	 * frames are scheduled.
	 */
	private boolean visible = false;

	private final Handler handler = new Handler();
	/**
	 * This flags tells when the scene layers have been created for the
	 * current display size
	 */
	private boolean surfaceReady;

	private float touchDownX = 0.00f;
	private float touchDownY = 0.00f;

	/** The current wallpaper scene */
	private WallpaperScene scene;
	private Display display;

	private StickmanWallPaperService service;

	StickmanEngine(StickmanWallPaperService serv) {
		serv.super();
		Log.d("stickman", "create engine");
		this.service = serv;
		this.surfaceReady = false;
		this.scene = new WallpaperScene();
	}

	/**
	 * The distances are pixel displacements between touch down and up. Either axis beyond its
	 * threshold, in either direction, counts as a swipe.
	 */
	private boolean isScrollGesture(float distanceX, float distanceY) {
		return distanceX > WallpaperSettings.swipeThresholdX
				|| distanceX < -WallpaperSettings.swipeThresholdX
				|| distanceY > WallpaperSettings.swipeThresholdY
				|| distanceY < -WallpaperSettings.swipeThresholdY;
	}

	/**
	 * Picks the dominant axis by absolute size and then tests only that axis against its
	 * threshold, returning 1 for right, -1 for left, 2 for down and -2 for up, since screen y
	 * grows downward. A diagonal can pass isScrollGesture and still return 0: with thresholds of
	 * 50 on each axis, dx=60 and dy=-70 selects the y axis, and because -70 < -50 it returns -2.
	 */
	private int getScrollDirection(float distanceX, float distanceY) {
		if (Math.abs(distanceX) > Math.abs(distanceY)) {
			if (distanceX > WallpaperSettings.swipeThresholdX) {
				return 1;// right
			} else if (distanceX < -WallpaperSettings.swipeThresholdX) {
				return -1;// left
			}

		} else {
			if (distanceY > WallpaperSettings.swipeThresholdY) {
				return 2;// down
			} else if (distanceY < -WallpaperSettings.swipeThresholdY) {
				return -2;// up
			}
		}
		return 0;// none
	}

	final void drawFrame() {
		final SurfaceHolder holder = getSurfaceHolder();
		Canvas c = null;

		try {
			// Runs before the canvas is locked, so the shake counter is advanced even on frames
			// where lockCanvas returns null.
			prepareFrame();

			// lockCanvas can return null while the surface is unavailable; in that case nothing is
			// drawn and no unlock is attempted.
			c = holder.lockCanvas();

			if (c != null) {

				// Layers are built lazily here, so reset only has to clear surfaceReady and the
				// next drawn frame rebuilds them for the current display.
				if (!surfaceReady) {

					display = ((WindowManager) service
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();

					scene.resize(service, display);

					surfaceReady = true;
				}

				Paint paint = new Paint();
				SceneRenderer.drawScene(scene, c, paint, service);
				// The scene moves one step only while it is running.
				if (WallpaperSettings.sceneRunning) {
					scene.update(service, display);
				}
			}

		} catch (Exception e) {
			// Drawing errors are only logged, so the next frame is still scheduled below.
			Log.d("stickman", "EXEPTION" + e.toString(), e);
		} finally {
			// The canvas is unlocked only if the lock succeeded, and this happens even when
			// drawing threw.
			if (c != null) {
				try {
					holder.unlockCanvasAndPost(c);
				} catch (Exception e) {
					Log.d("stickman", "exception" + e, e);
				}
			}
		}

		// Clearing any pending post first keeps at most one frame queued, for example when
		// onVisibilityChanged calls drawFrame while a delayed frame is still waiting.
		handler.removeCallbacks(drawTask);
		if (visible) {
			// Wait 'wait' milliseconds before the next frame
			int wait = WallpaperSettings.frameDelay;
			// While the scene is paused it does not advance, so frames are redrawn unchanged
			// every 500 ms.
			if (!WallpaperSettings.sceneRunning) {
				wait = 500;
			}

			handler.postDelayed(drawTask, wait);
		}
	}

	/**
	 * A settings change interrupts the shake counter once and clears the flag; after that the
	 * counter is incremented on every frame, so it counts in frames.
	 */
	private void prepareFrame() {
		if (WallpaperSettings.settingsChanged) {
			this.service.shakeCounter.interrupt();
			WallpaperSettings.settingsChanged = false;
		}
		service.shakeCounter.increment();
	}

	/**
	 * Frees the current layers and marks the surface as not ready, so the next drawFrame rebuilds
	 * them for the current display.
	 */
	public void reset() {
		this.surfaceReady = false;
		this.scene.releaseLayers();
	}

	public void onShake(float speed) {
		Log.d("stickman", "shake event speed:" + speed);

	}

	@Override
	public void onDestroy() {
		Log.d("stickman", "on destroy engine");
		try {
			super.onDestroy();
			// Clearing visible before removing callbacks means a frame that is already running
			// will not repost itself.
			visible = false;
			handler.removeCallbacks(drawTask);
			scene.releaseLayers();
			System.gc();
		} catch (Exception e) {
			Log.d("stickman", "exception when destroying", e);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// A new size or format needs new layers, so they are dropped here and rebuilt by the next
		// frame.
		reset();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		this.visible = false;
		handler.removeCallbacks(drawTask);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// ACTION_DOWN records the start point; ACTION_UP measures the displacement from it and
		// treats a small displacement as a tap and a large one as a swipe.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float touchUpX = event.getX();
			float touchUpY = event.getY();

			// Positive distanceX means the finger moved right, and positive distanceY means it
			// moved down.
			float distanceX = touchUpX - touchDownX;
			float distanceY = touchUpY - touchDownY;

			if (isScrollGesture(distanceX, distanceY)) {
				Log.d("stickman", "is SROLL event");
				int direction = getScrollDirection(distanceX, distanceY);
				scene.onSwipe(direction);

			} else {
				Log.d("stickman", "is POP event");
				scene.onTouch(touchUpX, touchUpY);
			}

			break;

		}
	}

	@Override
	public void onVisibilityChanged(boolean visibleFlag) {
		// The layers are dropped before drawing restarts, so the first visible frame builds fresh
		// ones.
		this.reset();

		this.visible = visibleFlag;

		if (visibleFlag) {
			try {
				// Drawing one frame immediately restarts the loop, because drawFrame reposts
				// itself while visible is true.
				drawFrame();
			} catch (Exception e) {
			}
		} else {
			handler.removeCallbacks(drawTask);
		}
	}

	/**
	 * Initialized during construction, before the constructor body runs, so this single instance
	 * is used for both posting and cancelling.
	 */
	private final Runnable drawTask = new EngineDrawTask(this);

}
