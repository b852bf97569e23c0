/*
 * Plays one bundled audio clip and drives the HailMary screen's play button, seek bar and time
 * text from it. onCreate builds the shared MediaPlayer. Each start command then wraps the screen's
 * static views in weak references and registers this service as their click, seek and completion
 * listener, which needs both the player and those fields to be set already. Clicks start, pause or
 * resume the clip, while progressUpdater mirrors its position into the views.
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

public class SHailMary extends Service implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static WeakReference<TextView> songTimeView;
	public static WeakReference<SeekBar> seekBar;
	public static MediaPlayer player;
	/**
	 * Created when the class first loads, so it posts to that thread's Looper; the updater and
	 * every instance share it.
	 */
	static Handler handler = new Handler();

	static Runnable progressUpdater = new Runnable() {

		public void run() {
			try {

				// Each run reads milliseconds and shows them as text such as 1:32/3:05 and as a
				// 0–100 bar value, then reposts itself. Any exception, such as a cleared weak
				// reference returning null, skips the repost and ends the loop.
				long totalDuration = player.getDuration();
				long currentDuration = player.getCurrentPosition();

				songTimeView.get().setText(
						TimeUtils.formatTime(currentDuration) + "/"
								+ TimeUtils.formatTime(totalDuration));

				int progress = TimeUtils.positionToProgress(
						currentDuration, totalDuration);
				seekBar.get().setProgress(progress);

				handler.postDelayed(this, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private WeakReference<ImageButton> playButton;
	private boolean paused = false;

	private void bindViews() {

		playButton = new WeakReference<ImageButton>(
				HailMary.playButton);
		songTimeView = new WeakReference<TextView>(
				HailMary.songTimeView);
		seekBar = new WeakReference<SeekBar>(HailMary.seekBar);
		seekBar.get().setOnSeekBarChangeListener(this);
		playButton.get().setOnClickListener(this);
		player.setOnCompletionListener(this);
	}

	public void scheduleProgressUpdate() {
		try {
			handler.postDelayed(progressUpdater, 100);
		} catch (Exception ex) {

		}
	}

	public void startPlayback() {
		try {

			// reset returns the player to idle, which setDataSource needs even after a finished
			// clip; prepareAsync then returns at once, and start waits for onPrepared.
			player.reset();
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131427333");
			player.setDataSource(SHailMary.this, uri);
			player.prepareAsync();

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					try {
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

		if (v.getId() == R.id.btnPlay) {
			// A playing clip is paused, a paused one resumes where it stopped, and any other,
			// fresh or finished, reloads from the start.
			if (player.isPlaying()) {
				player.pause();
				paused = true;
				handler.removeCallbacks(progressUpdater);
				playButton.get().setBackgroundResource(R.drawable.btn_play);

				// Song is paused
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
		// playback finished: reset progress and show the play button
		seekBar.get().setProgress(0);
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

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindViews();
		super.onStart(intent, startId);
		// Not sticky: restarted without its screen, bindViews would find no views.
		return START_NOT_STICKY;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the updater so it does not move the thumb while the user drags it.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		// Maps the thumb back to milliseconds at whole seconds: progress 50 of a 185500 ms clip
		// gives 92000.
		int totalDuration = player.getDuration();
		int currentPosition = TimeUtils.progressToPosition(
				seekBar.getProgress(), totalDuration);
		player.seekTo(currentPosition);
		scheduleProgressUpdate();
	}
}
