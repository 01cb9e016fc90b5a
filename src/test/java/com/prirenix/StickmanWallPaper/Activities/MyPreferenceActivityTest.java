/*
 * Exercises the preference screen by tapping its rows and dialogs, then reads the shared
 * "wallpaperSettings" store that the wallpaper service also reads. Free list choices are saved and
 * reach WallpaperSettings. Choices kept for the full version are refused with a custom toast and
 * leave the stored value unchanged. Speed outside 0 to 100 is refused with a plain toast. A link
 * row opens an app target once one resolves, else its web page. Finishing the screen cancels its
 * last plain toast.
 */
package com.prirenix.StickmanWallPaper.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.StickmanWallPaper.R;
import com.prirenix.StickmanWallPaper.StickmanWallPaperService;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

	private final MyPreferenceActivity activity = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();

	private SharedPreferences store() {
		// The name must match the store the activity writes; any other name opens a separate,
		// empty file.
		return activity.getSharedPreferences("wallpaperSettings", Context.MODE_PRIVATE);
	}

	/** A tap on the preference's row of the screen's list. */
	private void click(String key) {
		// Runs the work posted to the main thread before the list's rows are searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares by identity with the screen's preference object. The loop does not break,
			// so every matching row is clicked. A key with no row clicks nothing and raises no
			// error.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, i);
			}
		}
	}

	/** Opens a list preference's dialog and taps the entry of the value. */
	private void choose(String key, String value) {
		click(key);
		ListPreference list = (ListPreference) activity.findPreference(key);
		AlertDialog dialog = (AlertDialog) list.getDialog();
		// findIndexOfValue maps the wanted value to its entry position; a value missing from the
		// entries gives -1.
		shadowOf(dialog).clickOnItem(list.findIndexOfValue(value));
		// The tap posts the dialog's dismissal to its window, which Robolectric never attaches.
		dialog.dismiss();
		// Runs the work posted by the tap and the dismissal before the caller reads the store.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a preference does with a new value before it saves it: asks its change listener. */
	private boolean offer(String key, Object value) {
		Preference preference = activity.findPreference(key);
		// Skips the UI and asks the listener directly. false means the preference keeps its old
		// value. This is how the tests reach values the UI cannot produce, such as speed 101.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private static String customToastText() {
		// The full-version messages use a custom toast layout, so their text is read from its
		// R.id.text view rather than from the toast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static SeekBar seekBar(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		// Depth-first search: a view that is not a group ends the loop at once, and the first
		// SeekBar in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void handle(String uri) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler.app";
		info.activityInfo.name = "handler.app.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	private String nextViewed() {
		// Pops the next started activity; if nothing was started, the call on it throws
		// NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithEveryPreferenceOnTheWallpaperStore() {
		for (String key : new String[] { "speed", "autoStart", "theme", "background", "flyer", "BuyFullkey",
				"mobilecosite", "rateuspref", "facebookpref", "watchtrailer", "blowthemwallpaper" }) {
			assertNotNull(key, activity.findPreference(key));
		}
		// The defaults are the service's own, written to the store the service reads.
		assertEquals(70, store().getInt("speed", -1));
		assertEquals("1", store().getString("theme", null));
		assertEquals("26", store().getString("background", null));
		assertEquals("19", store().getString("flyer", null));
	}

	@Test
	public void freeChoicesAreSavedAndTakenUpByTheWallpaperOthersShowTheFullVersionText() {
		// An engine is created first so that the saved choices flow into the static
		// WallpaperSettings fields asserted below.
		Robolectric.setupService(StickmanWallPaperService.class).onCreateEngine();

		choose("theme", "4");
		choose("background", "25");
		choose("flyer", "12");
		assertEquals("4", store().getString("theme", null));
		assertEquals(4, WallpaperSettings.theme);
		assertEquals(25, WallpaperSettings.background);
		assertEquals(12, WallpaperSettings.flyer);

		choose("theme", "5");
		// Theme 5 is refused: the store keeps 4 and the custom toast shows the full-version theme
		// message.
		assertEquals("4", store().getString("theme", null));
		assertEquals(activity.getString(R.string.popup_theme_full_version), customToastText());

		choose("background", "7");
		assertEquals("25", store().getString("background", null));
		assertEquals(activity.getString(R.string.popup_back_full_version), customToastText());

		// Flyer 20 is checked through the listener directly; it is refused and the stored 12
		// stays.
		assertFalse(offer("flyer", "20"));
		assertEquals("12", store().getString("flyer", null));
		assertEquals(activity.getString(R.string.popup_flyer_full_version), customToastText());
	}

	@Test
	public void speedFromZeroToHundredIsSavedOthersAreRefusedAndAutoStartToggles() {
		Preference speed = activity.findPreference("speed");
		// getView with no convertView builds the row so its SeekBar can be found. The preference
		// is itself the bar's listener, so releasing the bar at 100 saves it.
		SeekBar bar = seekBar(speed.getView(null, activity.getListView()));
		bar.setProgress(100);
		((SeekBar.OnSeekBarChangeListener) speed).onStopTrackingTouch(bar);
		assertEquals(100, store().getInt("speed", -1));

		// 101 is above the 0 to 100 range and -1 below it. Both are refused and the stored 100 is
		// unchanged.
		assertFalse(offer("speed", 101));
		assertEquals(activity.getString(R.string.ERROR_SPEEDPREF), ShadowToast.getTextOfLatestToast());
		assertFalse(offer("speed", -1));
		assertEquals(100, store().getInt("speed", -1));

		// The first tap on an unset switch stores true; the second stores false.
		click("autoStart");
		assertTrue(store().getBoolean("autoStart", false));
		click("autoStart");
		assertFalse(store().getBoolean("autoStart", true));
	}

	@Test
	public void linkPreferencesOpenTheStoreAppOrElseTheirWebPages() {
		// With checking on, an intent that nothing resolves cannot start, so each row opens its
		// first target that resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		String page = "https://play.google.com/store/apps/details?id=";
		String market = "market://details?id=";
		// Each key with the pages it opens: the web page first, then the app once one handles it.
		String[][] links = {
				{ "BuyFullkey", page + "com.example.StickmanWallPaperFULL", market + "com.example.StickmanWallPaperFULL" },
				{ "rateuspref", page + "com.example.StickmanWallPaper", market + "com.example.StickmanWallPaper" },
				{ "blowthemwallpaper", page + "com.example.BlowThemAllLiveWallPaper", market + "com.example.BlowThemAllLiveWallPaper" },
				{ "facebookpref", "http://www.facebook.com/examplestudio.apps", "fb://profile/000000000000000" },
				{ "mobilecosite", "http://studio.example" },
				{ "watchtrailer", "http://www.youtube.com/user/examplestudiotv" } };
		for (String[] link : links) {
			// Handlers build up as the loop runs. At i = 1 only the web page resolves and is
			// opened; at i = 2 the app target also resolves and is preferred. Rows with a single
			// entry check only the web page.
			for (int i = 1; i < link.length; i++) {
				handle(link[i]);
				click(link[0]);
				assertEquals(link[i], nextViewed());
			}
		}
	}

	@Test
	public void closingTheScreenCancelsTheLastPlainToast() {
		// The out-of-range speed raises a plain toast, which finishing the activity must cancel.
		offer("speed", 101);
		Toast toast = ShadowToast.getLatestToast();
		activity.finish();
		assertTrue(shadowOf(toast).isCancelled());
	}
}
