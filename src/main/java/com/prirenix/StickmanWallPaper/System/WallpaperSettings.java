package com.prirenix.StickmanWallPaper.System;

import android.util.Log;

import com.prirenix.StickmanWallPaper.backgrounds.GraphicsUtil;

public class WallpaperSettings {
	
		public static int frameDelay;
		public static float swipeThresholdX = 70f;
		public static float swipeThresholdY = 70f;
		public static int theme;
		public static int background;
		public static int flyer;
		public static boolean settingsChanged = false;
		public static boolean sceneRunning = true;
		public static boolean autoStart;
		
		public static void setSpeed(int aSpeed) {
			Log.d("stickman","loading new speed%: "+ aSpeed);
			// Stores the result of GraphicsUtil.toFrameDelay, not the raw percentage.
			frameDelay = GraphicsUtil.toFrameDelay(aSpeed);
		}
		
		/**
		 * Unboxing a null Boolean here throws NullPointerException.
		 */
		public static void setAutoStart(Boolean aAutoStart) {
			Log.d("stickman","loading new autostart: "+ aAutoStart); 
			autoStart = aAutoStart;
			// sceneRunning is kept as the inverse of autoStart, and settingsChanged marks that
			// a change is pending.
			sceneRunning = !aAutoStart;
			settingsChanged = true;
		}
		
		/**
		 * Like setAutoStart, this keeps sceneRunning the inverse of autoStart, but it leaves
		 * settingsChanged untouched.
		 */
		public static void applySettings(boolean _autoStart,int _speed,int _themeSelected,int _backSelected,int _flyer){
			frameDelay = GraphicsUtil.toFrameDelay(_speed);
			autoStart = _autoStart;
			sceneRunning = !_autoStart;
			theme = _themeSelected;
			background = _backSelected;
			flyer = _flyer;
		}

		public static void setTheme(int aThemeSelected) {
			Log.d("stickman","loading new themeSelected: "+aThemeSelected);
			theme = aThemeSelected;
		}

		public static void setBackground(int aBackgroundSelected) {
			Log.d("stickman","loading new backSelected: "+aBackgroundSelected);
			background = aBackgroundSelected;
		}
		
		public static void setFlyer(int aflyerSelected) {
			Log.d("stickman","loading new flyer: "+aflyerSelected);
			flyer = aflyerSelected;
		}
}
