/*
 * Plays one bundled audio clip for the Otcenas screen and reflects it in that screen's play
 * button, seek bar and time text. Each start command wraps the screen's static views in weak
 * references and makes this service their listener, using the player that onCreate built, so the
 * screen must set its fields before starting the service. Pause, resume and restart go through
 * onClick, and a self-reposting 100 ms task keeps the views current.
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

public class SOtcenas extends Service implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static WeakReference<TextView> songTimeView;
	public static WeakReference<SeekBar> seekBar;
	/**
	 * Static, so the updater and other classes see the one player; each onCreate replaces it.
	 */
	public static MediaPlayer player;

	static Handler handler = new Handler();

	static Runnable progressUpdater = new Runnable() {

		public void run() {
			try {
				long totalDuration = player.getDuration();
				long currentDuration = player.getCurrentPosition();
				// The text reads position/duration; for example, 3725000 of 3725000 ms shows as
				// 1:2:05/1:2:05, since minutes are not padded once hours appear.
				songTimeView.get().setText(TimeUtils.formatTime(currentDuration)+ "/"+ TimeUtils.formatTime(totalDuration));
				int progress = TimeUtils.positionToProgress(currentDuration, totalDuration);
				seekBar.get().setProgress(progress);
				handler.postDelayed(this, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private WeakReference<ImageButton> playButton;
	private boolean paused = false;

	/**
	 * Runs on every start command, so listeners are set again each time; if the screen has not set
	 * its fields, get() returns null and the listener call throws.
	 */
	private void bindViews() {
		playButton = new WeakReference<ImageButton>(
				Otcenas.playButton);
		songTimeView = new WeakReference<TextView>(
				Otcenas.songTimeView);
		seekBar = new WeakReference<SeekBar>(Otcenas.seekBar);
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

	/**
	 * Any failure from reset, setDataSource or prepareAsync is printed and nothing plays, so the
	 * next click tries startPlayback again.
	 */
	public void startPlayback() {
		try {
			player.reset();
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131427336");
			player.setDataSource(SOtcenas.this, uri);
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
			// The pause branch swaps the button image back to the play drawable; the other
			// branches leave it alone.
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
		// Only the bar is zeroed; the time text keeps the last value the updater wrote.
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

	/**
	 * Left empty: the updater writes the bar, and seeking waits for onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		bindViews();
		super.onStart(intent, startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		// The seek moves to the bar's share of the duration in whole seconds only: 10 of 61000 ms
		// gives 6000.
		int totalDuration = player.getDuration();
		int currentPosition = TimeUtils.progressToPosition(
				seekBar.getProgress(), totalDuration);
		player.seekTo(currentPosition);
		scheduleProgressUpdate();
	}
}
