/*
 * Robolectric tests of the menu screen. They check that every prayer button opens its screen and
 * that the screen's service loads and plays that prayer's raw recording. They also check that the
 * settings, link, share, remove-ads and rate buttons send the expected intents. tap finds a menu
 * button by its label and returns the activity it started, and assertShares checks a share
 * chooser; PrayerScreenTest reuses both and supplies the open helper used here.
 */
package elbelix.orthodox.prayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each name serves three ways: as the activity's simple name, as its service's name after an S
	 * prefix, and, lower-cased, as its raw recording and label string.
	 */
	static final String[] PRAYERS = { "Evening", "Morning", "Dostojno", "Otcenas", "Symbol",
			"HailMary", "Carica", "Glory", "Carju", "Jesusprayer" };

	/** Taps the menu screen's button whose label is the given string, through its android:onClick. */
	static Intent tap(Activity main, int label) {
		// Assumes the layout: the content frame's first child holds, as its own first child, a
		// group whose children are all Buttons; any other view there fails the cast.
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		String text = main.getString(label);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				// performClick is true only when a click listener ran, so a button without its
				// handler fails here.
				assertTrue(button.performClick());
				// Null when the click started no activity.
				return shadowOf(main).getNextStartedActivity();
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void eachPrayerButtonOpensItsScreenWhoseServicePlaysItsOwnRecording() throws Exception {
		for (String name : PRAYERS) {
			Activity screen = PrayerScreenTest.open(Class.forName("elbelix.orthodox.prayers." + name)
					.asSubclass(Activity.class), 125400).get();
			screen.findViewById(R.id.btnPlay).performClick();
			// Read by reflection from the service's static field, so every S class must expose a
			// public static player.
			MediaPlayer player = (MediaPlayer) Class.forName("elbelix.orthodox.prayers.S" + name)
					.getField("player").get(null);
			int recording = screen.getResources().getIdentifier(name.toLowerCase(), "raw",
					screen.getPackageName());
			// The source must equal the URI built from this prayer's resource id, so a service
			// that loads another clip fails with the prayer's name.
			assertEquals(name, DataSource.toDataSource(screen, Uri.parse("android.resource://"
					+ screen.getPackageName() + "/" + recording)), shadowOf(player).getDataSource());
			// Running the main looper delivers the asynchronous prepare, whose listener starts
			// playback.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(name, player.isPlaying());
		}
	}

	@Test
	public void settingsOpensTheMenuWhoseShareAndRateWork() {
		// Without a permanent menu key, the action bar carries an overflow menu that the settings
		// button can open.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Toolbar bar = (Toolbar) main.getWindow().getDecorView()
				.findViewById(main.getResources().getIdentifier("action_bar", "id", "android"));
		assertFalse(bar.isOverflowMenuShowing());
		tap(main, R.string.settings);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.isOverflowMenuShowing());
		Menu menu = bar.getMenu();
		assertEquals(2, menu.size());
		// performIdentifierAction returns true only when the item was handled.
		assertTrue(menu.performIdentifierAction(R.id.share, 0));
		assertShares(main, shadowOf(main).getNextStartedActivity());
		assertTrue(menu.performIdentifierAction(R.id.rate, 0));
		// The rate link is built from the running package name, unlike the fixed ids below.
		assertEquals(STORE + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void linkAndShareButtons() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent more = tap(main, R.string.viacappiek);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http://links.example/more-apps", more.getDataString());
		assertShares(main, tap(main, R.string.shareapp));
		// Remove ads points at a separate package name that is fixed in the app.
		assertEquals(STORE + "elbelix.orthodox.prayers.noadspro", tap(main, R.string.removeads).getDataString());
		Intent rate = tap(main, R.string.rateapp);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(STORE + "elbelix.orthodox.prayers", rate.getDataString());
	}

	/**
	 * Prefix of every store link; the tests append a package id.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * Checks a chooser wrapping a plain-text send whose title and text come from string resources.
	 */
	static void assertShares(Activity activity, Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.sharetext), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
