/*
 * Wraps the engine's frame drawing in a Runnable so a Handler can schedule each frame.
 */
package com.prirenix.StickmanWallPaper;

class EngineDrawTask implements Runnable {
	final StickmanEngine engine;

	EngineDrawTask(StickmanEngine stickmanEngine) {
		engine = stickmanEngine;
	}

	@Override
	public void run() {
		engine.drawFrame();
	}

}
