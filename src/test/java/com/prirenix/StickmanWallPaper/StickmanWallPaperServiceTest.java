/*
 * Runs the wallpaper service and its engine, advances the main looper in fake time to step frames,
 * and reads each frame back from the shadow canvas as text lines naming the drawn bitmaps and
 * their positions. Tests cover the scene chosen by settings and orientation, frame timing from
 * speed, live setting changes, shake-to-start through the sensor callback and ShakeCounter, and
 * taps and swipes on the flyer and clouds. They also cover stopping when hidden or destroyed, and
 * the stickman's height offset. WallpaperSettings is static and shared by every test, so its run
 * flags are reset before each one.
 */
package com.prirenix.StickmanWallPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.prirenix.StickmanWallPaper.System.SceneRenderer;
import com.prirenix.StickmanWallPaper.System.ShakeCounter;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StickmanWallPaperServiceTest {

	private static final String PREFIX = "Bitmap for resource:com.prirenix.StickmanWallPaper:drawable/";
	/**
	 * Captures a bitmap name and signed coordinates from lines such as "tucan at (12,-40)". A
	 * negative value means the bitmap is partly above or left of the canvas.
	 */
	private static final Pattern AT = Pattern.compile("(\\w+) at \\((-?\\d+),(-?\\d+)\\)");

	private StickmanWallPaperService service;
	private WallpaperService.Engine engine;
	private Canvas canvas;

	@Before
	public void clearStaticState() {
		// WallpaperSettings is static, so it outlives each test's service.
		WallpaperSettings.sceneRunning = true;
		WallpaperSettings.settingsChanged = false;
	}

	private SharedPreferences store() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("wallpaperSettings",
				Context.MODE_PRIVATE);
	}

	/** Android's part: creates the service, takes its engine, gives it a surface and shows it. */
	private void show() {
		service = Robolectric.setupService(StickmanWallPaperService.class);
		engine = service.onCreateEngine();
		// The engine's hidden drawing flag is set directly so the engine may draw on the surface
		// in these tests.
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		// One lock and post hands over the surface's canvas. Later frames land on this same
		// canvas, so its history collects every frame drawn after this point.
		canvas = engine.getSurfaceHolder().lockCanvas();
		engine.getSurfaceHolder().unlockCanvasAndPost(canvas);
		// Becoming visible draws the first frame at once; the first test sees seven bitmaps before
		// any step.
		engine.onVisibilityChanged(true);
	}

	private static void step(long ms) {
		// Frames are scheduled on the main looper, so none is drawn except while this runs tasks
		// due within ms of fake time.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** What was drawn since the last call, one bitmap a line, without the resource prefix. */
	private List<String> drawn() {
		List<String> lines = new ArrayList<>();
		// Empty lines are dropped. The history is then reset so the next call returns only later
		// draws.
		for (String line : ShadowCanvas.visualize(canvas).split("\n")) {
			if (!line.isEmpty()) {
				lines.add(line.replace(PREFIX, ""));
			}
		}
		((ShadowLegacyCanvas) Shadow.extract(canvas)).resetCanvasHistory();
		return lines;
	}

	private static int stars(Canvas c) {
		// Counts drawCircle calls; each star adds two, per the landscape test.
		return ((ShadowLegacyCanvas) Shadow.extract(c)).getCirclePaintHistoryCount();
	}

	/** The position a frame drew the bitmap whose name starts with prefix at, or null. */
	private static int[] position(List<String> frame, String prefix) {
		for (String line : frame) {
			Matcher m = AT.matcher(line);
			// find rather than matches, so lines with no "at (x,y)" are skipped; the first line
			// whose name has the prefix wins.
			if (m.find() && m.group(1).startsWith(prefix)) {
				return new int[] { Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) };
			}
		}
		return null;
	}

	private void touch(float downX, float downY, float upX, float upY) {
		// The engine receives a down at time 0 and an up 10 ms later. Only the distance between
		// the two points differs between a tap and a swipe in these tests.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, upY, 0));
	}

	@Test
	public void drawsTheSceneOfTheSettingsAndStepsAfterTheSpeedDelay() {
		show();
		assertEquals(0, stars(canvas));
		List<String> frame = drawn();
		// With the defaults in portrait: the background, four clouds, stickman frame 000 and the
		// flyer, in draw order.
		assertEquals(7, frame.size());
		assertEquals("back_jungle480800 scaled to 320 x 470 with filter true", frame.get(0));
		for (int i = 1; i <= 4; i++) {
			assertTrue(frame.get(i), frame.get(i).startsWith("nube_mount_0"));
		}
		assertTrue(frame.get(5), frame.get(5).startsWith("t480_000 at"));
		assertTrue(frame.get(6), frame.get(6).startsWith("tucan"));

		// speed 70 by default: the next frame comes 120 - 70 = 50 ms later, one stickman frame on.
		step(49);
		// 49 ms is one short of the 50 ms delay, so no frame yet.
		assertTrue(drawn().isEmpty());
		step(1);
		assertTrue(drawn().get(5).startsWith("t480_001 at"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeDrawsTheLandscapeArtTheStarwarsStickmanAndStars() {
		store().edit().putString("theme", "4").putString("background", "2").commit();
		show();
		// 200 stars, each a disc and its core.
		assertEquals(400, stars(canvas));
		List<String> frame = drawn();
		assertEquals("back_newyork800480 scaled to 470 x 320 with filter true", frame.get(0));
		assertTrue(frame.get(5), frame.get(5).startsWith("t480_starwars_000 at"));
	}

	@Test
	public void anUnlistedBackgroundIsTheOpenFieldAndTheHiddenFlyerIsNotDrawn() {
		// Background 3 falls back to the open field, and flyer 17 is not drawn, so the frame has
		// six bitmaps instead of seven.
		store().edit().putString("background", "3").putString("flyer", "17").commit();
		show();
		List<String> frame = drawn();
		assertEquals("back_openfield480800 scaled to 320 x 470 with filter true", frame.get(0));
		assertEquals(6, frame.size());
	}

	@Test
	public void settingChangesReachTheRunningEngine() {
		show();
		drawn();
		store().edit().putInt("speed", 100).commit();
		store().edit().putString("theme", "4").putString("background", "1").putString("flyer", "2").commit();
		// The frame still pending from speed 70 fires after 50 ms and already shows every setting
		// committed before it.
		step(50);
		List<String> frame = drawn();
		assertEquals("back_mount480800 scaled to 320 x 470 with filter true", frame.get(0));
		assertTrue(frame.get(5), frame.get(5).startsWith("t480_starwars_000 at"));
		assertTrue(frame.get(6), frame.get(6).startsWith("fly_helicopter"));

		// speed 100: 20 ms a frame.
		step(19);
		assertTrue(drawn().isEmpty());
		step(1);
		assertTrue(drawn().get(5).startsWith("t480_starwars_001 at"));

		// Turning autoStart on while running shows the hint on the very next 20 ms frame.
		store().edit().putBoolean("autoStart", true).commit();
		step(20);
		assertTrue(drawn().contains("shaketostart at (30,50)"));
	}

	@Test
	public void autoStartHoldsTheSceneWithTheHintUntilAStrongShake() throws Exception {
		store().edit().putBoolean("autoStart", true).commit();
		show();
		List<String> held = drawn();
		assertTrue(held.contains("shaketostart at (30,50)"));
		// While held, the next frame comes after 500 ms and repeats the held image exactly.
		step(499);
		assertTrue(drawn().isEmpty());
		step(1);
		assertEquals(held, drawn());

		// A weak shake does nothing; a strong one starts a run and hides the hint.
		Thread.sleep(110);
		service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0.001f, 0f, 0f });
		assertTrue(service.shakeCounter.isFinished());
		Thread.sleep(110);
		service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1000f, 0f, 0f });
		assertFalse(service.shakeCounter.isFinished());
		step(500);
		List<String> running = drawn();
		assertFalse(running.contains("shaketostart at (30,50)"));
		step(50);
		assertFalse(running.get(5).equals(drawn().get(5)));
	}

	@Test
	public void aShakeWithAutoStartOffDoesNothing() throws Exception {
		show();
		Thread.sleep(110);
		// With autoStart off, even the strong sample leaves the counter finished and the scene
		// flag unchanged.
		service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1000f, 0f, 0f });
		assertTrue(service.shakeCounter.isFinished());
		assertTrue(WallpaperSettings.sceneRunning);
	}

	@Test
	public void shakeCounterFinishesAfterThreeOrElevenFramesAndOnInterrupt() {
		ShakeCounter counter = new ShakeCounter();
		// A counter that was never started already counts as finished after one increment.
		counter.increment();
		assertTrue(counter.isFinished());

		// The run flag is set before start: false gives a run of 3 increments, true gives 11.
		// interrupt ends a run at once.
		WallpaperSettings.sceneRunning = false;
		counter.start();
		counter.increment();
		counter.increment();
		assertFalse(counter.isFinished());
		counter.increment();
		assertTrue(counter.isFinished());

		WallpaperSettings.sceneRunning = true;
		counter.start();
		for (int i = 0; i < 10; i++) {
			counter.increment();
		}
		assertFalse(counter.isFinished());
		counter.increment();
		assertTrue(counter.isFinished());

		counter.start();
		counter.interrupt();
		assertTrue(counter.isFinished());
	}

	@Test
	public void aTapOnTheFlyerSendsItUpUntilItComesBackFromASide() {
		show();
		int[] at = position(drawn(), "tucan");
		// Taps 32 and 20 px inside the flyer's top-left corner. The loop follows it up one 50 ms
		// frame at a time until its y grows, which marks it coming back; 30 frames bound the wait.
		touch(at[0] + 32, at[1] + 20, at[0] + 32, at[1] + 20);
		int lastY = at[1];
		for (int i = 0; i < 30; i++) {
			step(50);
			at = position(drawn(), "tucan");
			if (at[1] > lastY) {
				break;
			}
			lastY = at[1];
		}
		assertTrue(lastY < -30);
		assertEquals(470 / 6, at[1]);
		// It comes back at a sixth of the 470 height, with x either -64 or 320, just off one side
		// of the 320-wide canvas.
		assertTrue(at[0] == -64 || at[0] == 320);
	}

	@Test
	public void aTapOnACloudPlaysFourPuffsThenTheCloudRests() {
		show();
		int[] at = position(drawn(), "nube_mount_01");
		// Taps 60 px into the first cloud. The next five frames should show four puff images in
		// order, read from the third line, and then none, recorded as "".
		touch(at[0] + 60, 60, at[0] + 60, 60);
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			step(50);
			List<String> frame = drawn();
			seen.add(position(frame, "pnube2_") == null ? "" : frame.get(2).split(" ")[0]);
		}
		assertEquals(List.of("pnube2_01", "pnube2_02", "pnube2_03", "pnube2_04", ""), seen);
	}

	@Test
	public void aSwipeSendsTheCloudsFastAndAShortMoveHitsNothing() {
		show();
		drawn();
		// A 150 px swipe to the right moves the cloud 20 px a frame.
		touch(100, 300, 250, 300);
		step(50);
		int x1 = position(drawn(), "nube_mount_01")[0];
		step(50);
		int x2 = position(drawn(), "nube_mount_01")[0];
		assertEquals(20, x2 - x1);

		// A 150 px upward swipe moves it -20 px a frame. The first frame after it is skipped
		// before measuring.
		touch(250, 300, 250, 150);
		step(50);
		drawn();
		step(50);
		int x3 = position(drawn(), "nube_mount_01")[0];
		step(50);
		assertEquals(-20, position(drawn(), "nube_mount_01")[0] - x3);

		// Swipes last three frames; a move of 50 px is a tap, here on nothing.
		step(200);
		drawn();
		touch(160, 400, 210, 400);
		step(50);
		List<String> before = drawn();
		step(50);
		List<String> after = drawn();
		// Back at its resting drift of 2 px a frame. The flyer's y is unchanged and all seven
		// bitmaps remain, so the tap hit nothing.
		assertEquals(2, position(after, "nube_mount_01")[0] - position(before, "nube_mount_01")[0]);
		assertEquals(position(before, "tucan")[1], position(after, "tucan")[1]);
		assertEquals(7, after.size());
	}

	@Test
	public void hiddenOrDestroyedTheEngineDrawsNoMore() {
		show();
		step(500);
		engine.onVisibilityChanged(false);
		drawn();
		// No frame is drawn during 1000 ms while hidden.
		step(1000);
		assertTrue(drawn().isEmpty());

		engine.onVisibilityChanged(true);
		// Showing again draws at once, with the stickman back at frame 000.
		assertTrue(drawn().get(5).startsWith("t480_000 at"));

		// Losing the surface also stops drawing, as does onDestroy below.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		step(1000);
		assertTrue(drawn().isEmpty());

		engine.onVisibilityChanged(true);
		drawn();
		engine.onDestroy();
		step(1000);
		assertTrue(drawn().isEmpty());
	}

	@Test
	public void aDestroyedServiceListensNoMoreToTheSensorOrTheSettings() {
		// create() without setup lets the accelerometer be added before onCreateEngine registers
		// one listener. destroy removes it, and a later theme commit leaves
		// WallpaperSettings.theme at the default 1.
		ServiceController<StickmanWallPaperService> controller = Robolectric.buildService(StickmanWallPaperService.class).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = Shadow.extract(sensors);
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.get().onCreateEngine();
		assertEquals(1, shadowSensors.getListeners().size());

		controller.destroy();
		assertTrue(shadowSensors.getListeners().isEmpty());
		store().edit().putString("theme", "4").commit();
		assertEquals(1, WallpaperSettings.theme);
	}

	@Test
	public void theStickmanSitsAboveTheBottomByAnOffsetThatDependsOnTheCanvasHeight() {
		service = Robolectric.setupService(StickmanWallPaperService.class);
		// The same values as the stored defaults, applied directly without an engine.
		WallpaperSettings.applySettings(false, 70, 1, 26, 19);
		WallpaperScene scene = new WallpaperScene();
		scene.resize(service, ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());
		// Pairs of canvas height and expected offset. The stickman's y must be height - 200 -
		// offset, for example 1200 - 200 - 180 = 820, or 300 - 200 - 0 = 100, with x always 0.
		int[][] offsets = { { 1200, 180 }, { 960, 160 }, { 800, 140 }, { 480, 40 }, { 600, 60 }, { 300, 0 } };
		for (int[] heightAndOffset : offsets) {
			Canvas c = new Canvas(Bitmap.createBitmap(480, heightAndOffset[0], Bitmap.Config.ARGB_8888));
			SceneRenderer.drawScene(scene, c, new Paint(), service);
			int[] stickman = position(List.of(ShadowCanvas.visualize(c).replace(PREFIX, "").split("\n")), "t480_");
			assertEquals("height " + heightAndOffset[0], heightAndOffset[0] - 200 - heightAndOffset[1], stickman[1]);
			assertEquals(0, stickman[0]);
		}
	}
}
