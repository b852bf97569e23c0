/*
 * Plays one bundled clip for the Symbol screen and drives that screen's play button, time label
 * and seek bar. onCreate makes the shared static player, and each start command takes the screen's
 * current views and sets this service as their listener, so those views must exist before the
 * service starts. A tap on play loads the clip asynchronously and starts it once prepared. From
 * then on, the static progressUpdater reposts itself on the shared handler every 100 ms. Pausing,
 * finishing, dragging the bar and destroying the service each remove that callback, and every path
 * that resumes playback queues it again through scheduleProgressUpdate.
 */
package elbelix.orthodox.prayers;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Playback service for the Symbol screen; it installs itself as the listener on that screen's
 * button and seek bar.
 */
public class SSymbol extends Service implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Static so the static progressUpdater can reach them, and weak so holding them does not keep
	 * the screen's views alive; each start command replaces both.
	 */
	public static WeakReference<TextView> songTimeView;
	public static WeakReference<SeekBar> seekBar;
	/**
	 * Replaced by every onCreate and read directly by other classes, which reach it through this
	 * public static field.
	 */
	public static MediaPlayer player;
	/**
	 * One handler carries the progress loop, and removeCallbacks on it is the only way the code
	 * stops that loop.
	 */
	static Handler handler = new Handler();

	/**
	 * Polls the player every 100 ms while playing, showing "current/total" and a 0 to 100
	 * progress.
	 */
	static Runnable progressUpdater = new Runnable() {

		public void run() {
			try {
				long totalDuration = player.getDuration();
				long currentDuration = player.getCurrentPosition();
				songTimeView.get().setText(
						TimeUtils.formatTime(currentDuration) + "/"
								+ TimeUtils.formatTime(totalDuration));
				// Progress counts whole seconds: at 3500 ms of a 125400 ms clip the label reads
				// 0:03/2:05 and the bar 2.
				int progress = TimeUtils.positionToProgress(
						currentDuration, totalDuration);
				seekBar.get().setProgress(progress);
				// Skipped when anything above throws, which ends the polling until
				// scheduleProgressUpdate posts it again.
				handler.postDelayed(this, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private WeakReference<ImageButton> playButton;
	/**
	 * Set only by a pause tap and cleared by the resume tap, so a tap after completion finds it
	 * false and reloads instead of resuming.
	 */
	private boolean paused = false;

	/**
	 * Symbol's static views must be set before the service starts, or get() below has nothing to
	 * return.
	 */
	private void bindViews() {
		playButton = new WeakReference<ImageButton>(Symbol.playButton);
		songTimeView = new WeakReference<TextView>(Symbol.songTimeView);
		seekBar = new WeakReference<SeekBar>(Symbol.seekBar);
		// From here on, drags, taps and completion all route to this instance.
		seekBar.get().setOnSeekBarChangeListener(this);
		playButton.get().setOnClickListener(this);
		player.setOnCompletionListener(this);
	}

	/**
	 * Queues one run 100 ms ahead, and the runnable keeps itself going after that; each caller
	 * either removes the callback first or calls this only after the loop has stopped, so no
	 * second chain is queued.
	 */
	public void scheduleProgressUpdate() {
		try {
			handler.postDelayed(progressUpdater, 100);
		} catch (Exception ex) {
		}
	}

	public void startPlayback() {
		try {
			// reset returns the player to idle whatever its state, which lets a replay after
			// completion set the data source again.
			player.reset();
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131427337");
			player.setDataSource(SSymbol.this, uri);
			// Preparation finishes later; the clip starts only in the prepared listener below.
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					try {
						// This parameter hides the static field, but both name the same player
						// here.
						player.start();
						scheduleProgressUpdate();
					} catch (Exception ex) {
						Log.i("EXCEPTION", "" + ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the play button is wired to this listener, so other ids fall through.
		if (v.getId() == R.id.btnPlay) {
			// Playing pauses; paused resumes in place; anything else, including a finished clip,
			// reloads from the start.
			if (player.isPlaying()) {
				player.pause();
				paused = true;
				handler.removeCallbacks(progressUpdater);
				playButton.get().setBackgroundResource(R.drawable.btn_play);
				return;
			}
			if (paused) {
				player.start();
				paused = false;
				scheduleProgressUpdate();
				return;
			}
			if (!player.isPlaying()) {
				startPlayback();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		seekBar.get().setProgress(0);
		// Without this the loop would keep redrawing after the end.
		handler.removeCallbacks(progressUpdater);
		playButton.get().setBackgroundResource(R.drawable.btn_play);
	}

	@Override
	public void onCreate() {
		player = new MediaPlayer();
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The screen stops the player before it stops this service, then releases it at its
		// own destroy; the progress loop would otherwise keep polling it.
		handler.removeCallbacks(progressUpdater);
	}

	/**
	 * Empty: the player does not move while the thumb is dragged and seeks only when the touch
	 * ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Rebinds on every start, so a later start with a new screen redirects views and listeners
		// to that screen.
		bindViews();
		super.onStart(intent, startId);
		// Not sticky: restarted without its screen, bindViews would find no views.
		return START_NOT_STICKY;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the loop so it does not move the thumb under the user's finger.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		int totalDuration = player.getDuration();
		// Worked: progress 50 of a 125400 ms clip gives 62000 ms, counted in whole seconds.
		int currentPosition = TimeUtils.progressToPosition(
				seekBar.getProgress(), totalDuration);
		// The loop restarts even when paused, so the label and bar keep refreshing at the new
		// position.
		player.seekTo(currentPosition);
		scheduleProgressUpdate();
	}
}
