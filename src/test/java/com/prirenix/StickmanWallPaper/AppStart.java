package com.prirenix.StickmanWallPaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.StickmanWallPaper.Activities.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays Android's part for the three screens the manifest declares and prints what
 * each shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The launcher starts MainActivity; its Settings button opens MyPreferenceActivity.
		Activity launcher = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println("== Launcher: " + launcher.getClass().getSimpleName());
		printButtons(launcher.getWindow().getDecorView());
		ArrayList<View> settingsButton = new ArrayList<>();
		launcher.getWindow().getDecorView().findViewsWithText(settingsButton, "Settings", View.FIND_VIEWS_WITH_TEXT);
		settingsButton.get(0).performClick();

		Intent settingsIntent = shadowOf(launcher).getNextStartedActivity();
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(
				Class.forName(settingsIntent.getComponent().getClassName()).asSubclass(Activity.class),
				settingsIntent).setup().get();
		System.out.println("== Settings: " + settings.getClass().getSimpleName());
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			System.out.println("  " + p.getTitle() + (p.getSummary() != null ? " : " + p.getSummary() : ""));
		}

		// Android creates the wallpaper service, takes its engine, attaches a surface and shows it.
		StickmanWallPaperService service = Robolectric.setupService(StickmanWallPaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		Canvas last = engine.getSurfaceHolder().lockCanvas();
		engine.getSurfaceHolder().unlockCanvasAndPost(last);
		// The surface keeps one canvas, so its history holds every frame; the last one starts at
		// its background.
		String drawn = ShadowCanvas.visualize(last);
		System.out.println("== Wallpaper: the last frame drew");
		System.out.println(drawn.substring(drawn.lastIndexOf("Bitmap for resource:" + service.getPackageName() + ":drawable/back_")));
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	private static void printButtons(View v) {
		if (v instanceof Button) {
			System.out.println("  [" + ((Button) v).getText() + "]");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printButtons(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
