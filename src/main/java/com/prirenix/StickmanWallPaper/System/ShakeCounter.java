package com.prirenix.StickmanWallPaper.System;

import android.util.Log;

public class ShakeCounter {
		private int count = 0;
		private volatile boolean finished = true;
		public synchronized void increment(){
			// Increments are ignored until start() is called. Finishing resets count to 0.
			if (!isFinished()){
				int frameLimit;
				if (!WallpaperSettings.sceneRunning) frameLimit = 2;
				else frameLimit = 10;
				count++;
				// The count must exceed the threshold, so 3 increments (scene paused) or 11 (scene
				// running) after start() finish counting.
				if (count > frameLimit){
					count = 0;
					finished = true;
					Log.d("stickman","is done counting!!!!");
				}
			}
		}
		
		public synchronized void start(){
			Log.d("stickman","starting to count");
			count = 0;
			finished = false;
		}
		
		public synchronized boolean isFinished(){
			return finished;
		}
		
		public synchronized void interrupt(){
			Log.d("stickman","counter interrumpted");
			finished = true;
		  	count=0;
		}
	}
