/*
 * Hosts the wallpaper. onCreateEngine creates a ShakeCounter, loads the stored preferences into
 * WallpaperSettings, registers this service as both preference and accelerometer listener, and
 * creates the StickmanEngine kept in engine. Accelerometer samples are turned into a shake speed,
 * and a strong enough shake toggles WallpaperSettings.sceneRunning, which drawFrame reads.
 * Preference changes update WallpaperSettings, and changes to theme, background or flyer also
 * reset the engine so its layers are rebuilt. onDestroy unregisters both listeners.
 */
package com.prirenix.StickmanWallPaper;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.prirenix.StickmanWallPaper.System.ShakeCounter;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

public class StickmanWallPaperService extends WallpaperService implements
		OnSharedPreferenceChangeListener, SensorListener {

	/**
	 * Holds the engine from the latest onCreateEngine call; shake events and preference-driven
	 * resets go to this engine.
	 */
	StickmanEngine engine;
	/**
	 * Replaced on each onCreateEngine; it is read from the engine's frame loop and from sensor
	 * callbacks.
	 */
	public volatile ShakeCounter shakeCounter;
	SensorManager sensorManager;
	/**
	 * Accelerometer axes from the previous sampled reading; the shake speed is computed from the
	 * change in their sum.
	 */
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private long lastSensorTime;

	// default values

	private final String themeDefault = "1";
	private final String flyerDefault = "19";
	private final String backgroundDefault = "26";

	/**
	 * Reads all five preferences, falling back to the defaults, and applies them in one call; a
	 * stored value that is not a number makes parseInt throw NumberFormatException.
	 */
	private void loadSettings(SharedPreferences settings) {

		int speed = settings.getInt("speed", 70);
		boolean autoStart = settings.getBoolean("autoStart", false);
		int backgroundId = Integer.parseInt(settings.getString("background",
				backgroundDefault));
		int flyerId = Integer.parseInt(settings.getString("flyer",
				flyerDefault));
		int themeId = Integer.parseInt(settings.getString("theme",
				themeDefault));
		WallpaperSettings.applySettings(autoStart, speed, themeId, backgroundId,
				flyerId);

	}

	// SENSOR

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public Engine onCreateEngine() {
		Log.d("stickman", "create del service");

		// Created before the listeners are registered, since onSensorChanged reads shakeCounter.
		shakeCounter = new ShakeCounter();

		SharedPreferences settings = getSharedPreferences("wallpaperSettings",
				MODE_PRIVATE);
		settings.registerOnSharedPreferenceChangeListener(this);

		loadSettings(settings);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		// Sets the baseline so that the first sampling interval is measured from engine creation.
		this.lastSensorTime = System.currentTimeMillis();

		engine = new StickmanEngine(this);
		return engine;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			getSharedPreferences("wallpaperSettings", MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	/**
	 * Minimum gap in milliseconds between accelerometer samples used for shake detection.
	 */
	private static final int SHAKE_CHECK_INTERVAL = 100;

	@Override
	public void onSensorChanged(int sensor, float[] values) {

		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {

			long currentTime = System.currentTimeMillis();
			// Readings that arrive within 100 ms of the last sample are ignored entirely and do
			// not update lastX, lastY or lastZ.
			if (currentTime - lastSensorTime > SHAKE_CHECK_INTERVAL) {

				long timeDiff = (currentTime - lastSensorTime);
				lastSensorTime = currentTime;
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				// Change in the sum of the three axes per millisecond, scaled by 10000. For
				// example, a sum changing by 9 over 120 ms gives 9 / 120 * 10000 = 750, which is
				// above 700 and counts as a shake.
				float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ timeDiff * 10000;
				if (speed > 700) {
					// A shake starts a run only when auto start is on and the previous run has
					// finished. Each accepted shake flips sceneRunning.
					if (shakeCounter != null
							&& WallpaperSettings.autoStart
							&& shakeCounter.isFinished()) {
						engine.onShake(speed);
						shakeCounter.start();

						if (WallpaperSettings.sceneRunning)
							WallpaperSettings.sceneRunning = false;
						else
							WallpaperSettings.sceneRunning = true;

					}
				}
				// Updated on every sampled reading, shake or not, so each speed compares two
				// consecutive samples.
				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.d("stickman", "shared preference change detected: " + key);
		if (key.contains("speed")) {
			int speedPerc = prefs.getInt("speed", 70);
			Log.d("stickman", "speed percentage: " + speedPerc);
			WallpaperSettings.setSpeed(speedPerc);
		} else if (key.contains("autoStart")) {
			boolean autoStart = prefs.getBoolean("autoStart", false);
			Log.d("stickman", "auto start: " + autoStart);
			WallpaperSettings.setAutoStart(autoStart);
		} else if (key.contains("theme")) {
			int theme = Integer.parseInt(prefs.getString("theme", themeDefault));
			Log.d("stickman", "theme: " + theme);
			WallpaperSettings.setTheme(theme);
			engine.reset();
		} else if (key.contains("background")) {
			int back = Integer.parseInt(prefs.getString("background",
					backgroundDefault));
			Log.d("stickman", "back: " + back);
			WallpaperSettings.setBackground(back);
			engine.reset();
		} else if (key.contains("flyer")) {
			int flyer = Integer.parseInt(prefs.getString("flyer", flyerDefault));
			Log.d("stickman", "flyer: " + flyer);
			WallpaperSettings.setFlyer(flyer);
			engine.reset();
		}

	}
}
