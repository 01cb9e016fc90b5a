/*
 * Drives MainActivity through its buttons and checks what each one starts. It covers the
 * background chosen by orientation, the version shown on the news button, the view intents behind
 * the link buttons, the fallback between the wallpaper chooser and an install page, and the
 * settings and close actions. Buttons are found by their visible text, so each label string must
 * pick out one button on the screen.
 */
package com.prirenix.StickmanWallPaper.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.prirenix.StickmanWallPaper.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a freshly built activity.
	 * setup() runs the lifecycle up to resume, so the layout and window background exist before
	 * any assertion.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private Button button(int label) {
		ArrayList<View> found = new ArrayList<>();
		// Takes the first view in tree order whose text matches the label. If nothing matches,
		// get(0) throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	private int windowBackground() {
		// Compares the resource id the decor background was created from, not its pixels.
		return shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId();
	}

	/**
	 * Makes the shadow package manager report a handler for this intent, so an activity that
	 * checks resolvability sees it as available. Any non-empty package and class names do.
	 */
	private void handle(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler.app";
		info.activityInfo.name = "handler.app.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void opensWithThePortraitArtAndTheVersionOnTheNewsButton() {
		assertEquals(R.drawable.back_santavillage480800, windowBackground());
		// The news button's label is its string resource followed directly by the version, here
		// 1.0.
		assertEquals(activity.getString(R.string.buttonnews) + "1.0", button(R.string.buttonnews).getText().toString());
	}

	@Test
	@Config(qualifiers = "land")
	public void opensWithTheLandscapeArtOnAWideDisplay() {
		assertEquals(R.drawable.back_santavillage800480, windowBackground());
	}

	@Test
	@Config(qualifiers = "w400dp-h400dp")
	public void aSquareDisplayCountsAsPortrait() {
		assertEquals(R.drawable.back_santavillage480800, windowBackground());
	}

	@Test
	public void theLinkButtonsViewTheirAddresses() {
		Object[][] links = {
				{ R.string.buttonbuy, "https://play.google.com/store/apps/details?id=com.example.StickmanWallPaperFULL" },
				{ R.string.buttonforum, "http://forums.studio.example/" },
				{ R.string.buttonnews, "http://studio.example/applications/stickman-live-wallpaper/recent-updates" },
				{ R.string.buttonrate, "https://play.google.com/store/apps/details?id=com.example.StickmanWallPaper" },
				{ R.string.buttonwebsite, "http://studio.example" },
				{ R.string.buttonyoutube, "http://www.youtube.com/user/examplestudiotv" } };
		// Each click queues one started intent, and it is popped straight away, which keeps the
		// queue in step with the table row.
		for (Object[] link : links) {
			button((Integer) link[0]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(link[1], started.getDataString());
		}
	}

	@Test
	public void howToSetItOpensTheChooserOrElseTheInstallPage() {
		// With checking on, an intent that nothing resolves cannot be started. Which intent the
		// button starts therefore depends on what handle has registered.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobi.studio.example/stickmaninstall.html"));
		handle(page);
		button(R.string.buttonhow).performClick();
		// Only the install page resolves at this point, so the chooser cannot start and the page
		// opens instead.
		assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// Once the chooser also resolves, the same button starts the chooser in preference to the
		// page.
		handle(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
		button(R.string.buttonhow).performClick();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void settingsOpensThePreferenceScreenAndCloseFinishes() {
		button(R.string.buttonsettings).performClick();
		assertEquals(MyPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		button(R.string.buttonclose).performClick();
		// isFinishing is true right after the click, so the close button finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
