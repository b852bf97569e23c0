/*
 * Robolectric tests of the prayer screens and their playback services. open builds the menu screen
 * and registers a fake recording of a given length with the player shadow. It then taps the
 * prayer's button, builds the resulting screen, and creates and starts the service that screen
 * requested, keeping it in startedService. The tests then run the main looper with pass and
 * tapPlay to check pause and resume, the time label and seek bar, completion, seeking, looping,
 * what leaving does, the options menu and the ad banners. Players and handlers are read through
 * the services' static fields.
 */
package elbelix.orthodox.prayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreenTest {
	/**
	 * Holds only the service from the latest open call; a test that opens several screens keeps
	 * just the last one.
	 */
	static ServiceController<? extends Service> startedService;

	/**
	 * Opens a prayer screen through its menu button, registers its recording with the player
	 * shadow, and creates the service that the screen starts, as Android would.
	 */
	static <A extends Activity> ActivityController<A> open(Class<A> screen, int duration) {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		// The lower-cased simple name, such as hailmary for HailMary, names both the raw recording
		// and the button's label string.
		String pkg = main.getPackageName(), name = screen.getSimpleName().toLowerCase();
		DataSource source = DataSource.toDataSource(main, Uri.parse("android.resource://" + pkg
				+ "/" + main.getResources().getIdentifier(name, "raw", pkg)));
		// The shadow reports this duration, and a preparation delay of 0 lets prepare finish as
		// soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
		Intent opened = MainActivityTest.tap(main, main.getResources().getIdentifier(name, "string", pkg));
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		// setup carries the screen through its start-up, which is where it asks for its service.
		ActivityController<A> controller = Robolectric.buildActivity(screen, opened).setup();
		Intent service = shadowOf(controller.get()).getNextStartedService();
		assertEquals(pkg + ".S" + screen.getSimpleName(), service.getComponent().getClassName());
		try {
			// Create then startCommand runs onCreate, which makes the player, and onStartCommand,
			// which binds the screen's views; these already exist because the screen is set up.
			startedService = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(Service.class), service).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return controller;
	}

	static void pass(long millis) {
		// Advances the main looper's clock and runs every post due in that span, including the 100
		// ms progress loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void tapPlay(Activity screen) {
		screen.findViewById(R.id.btnPlay).performClick();
		// Runs only what is already due, such as the prepare that starts playback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int shownDrawable(View view) {
		// The resource id the background was created from tells which icon is showing.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playPauseAndResumeInPlace() {
		HailMary screen = open(HailMary.class, 125400).get();
		tapPlay(screen);
		assertTrue(SHailMary.player.isPlaying());
		pass(3000);
		// Clearing the background first proves that the pause tap sets the play icon itself.
		screen.findViewById(R.id.btnPlay).setBackground(null);
		tapPlay(screen);
		assertFalse(SHailMary.player.isPlaying());
		assertEquals(R.drawable.btn_play, shownDrawable(screen.findViewById(R.id.btnPlay)));
		int pausedAt = SHailMary.player.getCurrentPosition();
		assertTrue(pausedAt >= 3000);
		pass(2000);
		tapPlay(screen);
		assertTrue(SHailMary.player.isPlaying());
		// Resume must continue at the paused position; a reload would start again near zero.
		assertEquals(pausedAt, SHailMary.player.getCurrentPosition());
	}

	@Test
	public void progressShowsTimeAndMovesTheSeekBar() {
		Carica screen = open(Carica.class, 125400).get();
		tapPlay(screen);
		pass(3500);
		// 3500 ms shows as 0:03, and the 125400 ms total shows as 2:05.
		assertEquals("0:03/2:05",
				((TextView) screen.findViewById(R.id.textViewSongTime)).getText().toString());
		// 3 whole seconds of 125 is 2.4 percent, kept as 2.
		assertEquals(2, ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress());
	}

	@Test
	public void endResetsTheSeekBarAndTheNextTapPlaysFromTheStart() {
		// A 5000 ms clip lets completion arrive within the test.
		Morning screen = open(Morning.class, 5000).get();
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
		tapPlay(screen);
		pass(4500);
		assertTrue(seekBar.getProgress() > 0);
		screen.findViewById(R.id.btnPlay).setBackground(null);
		// This second carries past the 5000 ms end, so onCompletion has run.
		pass(1000);
		assertFalse(SMorning.player.isPlaying());
		assertEquals(0, seekBar.getProgress());
		assertEquals(R.drawable.btn_play, shownDrawable(screen.findViewById(R.id.btnPlay)));
		tapPlay(screen);
		assertTrue(SMorning.player.isPlaying());
		// Under a second means the tap reloaded from the start instead of resuming at the end.
		assertTrue(SMorning.player.getCurrentPosition() < 1000);
	}

	@Test
	public void lettingGoOfTheSeekBarMovesPlaybackToWholeSeconds() {
		Symbol screen = open(Symbol.class, 125400).get();
		tapPlay(screen);
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
		// Uses the listener the service installed, so the drag goes through the service.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		// Set between start and stop tracking, as a user's drag would be.
		seekBar.setProgress(50);
		listener.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		// 50 of 125400 ms lands on 62000 ms in whole seconds.
		assertEquals(62000, SSymbol.player.getCurrentPosition());
		assertTrue(SSymbol.player.isPlaying());
	}

	@Test
	public void jesusPrayerHidesSeekBarAndTimeAndLoops() {
		Jesusprayer screen = open(Jesusprayer.class, 5000).get();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.seekBar).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewSongTime).getVisibility());
		tapPlay(screen);
		// 7000 ms passes the 5000 ms end, so still playing means the recording repeats.
		pass(7000);
		assertTrue(SJesusprayer.player.isPlaying());
	}

	@Test
	public void leavingStopsTheRecordingUnlessDestroyedWhilePlaying() {
		ActivityController<Evening> leaving = open(Evening.class, 125400);
		Evening back = leaving.get();
		shadowOf(SEvening.player).setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
		tapPlay(back);
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertFalse(SEvening.player.isPlaying());
		assertEquals(SEvening.class.getName(),
				shadowOf(back).getNextStoppedService().getComponent().getClassName());
		// A repeated start command on the same service still answers not sticky.
		assertEquals(Service.START_NOT_STICKY,
				startedService.get().onStartCommand(new Intent(back, SEvening.class), 0, 2));
		// The service goes first and removes the progress callback; the screen is destroyed after
		// it.
		startedService.destroy();
		leaving.pause().stop().destroy();
		shadowOf(back).getNextStoppedService(); // the destroyed idle screen stops it once more
		assertFalse(SEvening.handler.hasCallbacks(SEvening.progressUpdater));
		// END is the state after release, so the screen's destroy released the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(SEvening.player).getState());

		// Destroyed without playing, the screen stops its service.
		ActivityController<Glory> idle = open(Glory.class, 125400);
		idle.pause().stop().destroy();
		assertEquals(SGlory.class.getName(),
				shadowOf(idle.get()).getNextStoppedService().getComponent().getClassName());

		// Destroyed while playing, the recording goes on and no stop is sent.
		ActivityController<Carju> playing = open(Carju.class, 125400);
		tapPlay(playing.get());
		playing.pause().stop().destroy();
		assertTrue(SCarju.player.isPlaying());
		assertNull(shadowOf(playing.get()).getNextStoppedService());
	}

	@Test
	public void optionsMenuSharesAndRates() {
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		for (Class<? extends Activity> screenClass : new Class[] { Dostojno.class, Symbol.class }) {
			// Built directly, so the requested service is never created; the menu needs none.
			Activity screen = Robolectric.setupActivity(screenClass);
			Menu menu = ((Toolbar) screen.getWindow().getDecorView().findViewById(
					screen.getResources().getIdentifier("action_bar", "id", "android"))).getMenu();
			assertEquals(2, menu.size());
			assertTrue(menu.performIdentifierAction(R.id.share, 0));
			MainActivityTest.assertShares(screen, shadowOf(screen).getNextStartedActivity());
			assertTrue(menu.performIdentifierAction(R.id.rate, 0));
			assertEquals(MainActivityTest.STORE + "elbelix.orthodox.prayers",
					shadowOf(screen).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void eachScreenLoadsItsBannerWithTheTestDevice() throws Exception {
		for (String name : MainActivityTest.PRAYERS) {
			Activity screen = Robolectric.setupActivity(Class
					.forName("elbelix.orthodox.prayers." + name).asSubclass(Activity.class));
			AdView banner = (AdView) screen.findViewById(R.id.adView);
			// Each screen must have loaded a banner whose request names this device id.
			assertTrue(name, banner.lastRequest.testDevices.contains("YOUR_DEVICE_HASH"));
		}
	}
}
