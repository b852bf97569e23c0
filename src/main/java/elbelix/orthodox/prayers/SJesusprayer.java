/*
 * Plays one bundled audio clip on repeat and mirrors it into the Jesusprayer screen's play button,
 * seek bar and time text. onCreate makes the player. Each start command copies the screen's static
 * views into weak references and makes this service their click, seek and completion listener, so
 * the screen must fill those fields first. progressUpdater, reposted every 100 ms, keeps the views
 * in step until it is removed or throws.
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

public class SJesusprayer extends Service implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static WeakReference<TextView> songTimeView;
	public static WeakReference<SeekBar> seekBar;
	/**
	 * Public and static so other classes reach the one player; onCreate replaces it each time the
	 * service is created.
	 */
	public static MediaPlayer player;
	static Handler handler = new Handler();

	static Runnable progressUpdater = new Runnable() {

		public void run() {
			try {

				// A cleared weak reference makes get() return null, so the exception is caught
				// before the repost and updates stop until scheduled again.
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
				Jesusprayer.playButton);
		songTimeView = new WeakReference<TextView>(
				Jesusprayer.songTimeView);
		seekBar = new WeakReference<SeekBar>(Jesusprayer.seekBar);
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
			// Reset to idle first so a new data source is accepted whatever state the last clip
			// left the player in.
			player.reset();
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131427334");
			player.setDataSource(SJesusprayer.this, uri);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					try {
						// Looping keeps the player in the started state at the end of the clip, so
						// it plays again until paused.
						player.setLooping(true);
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
			if (player.isPlaying()) {
				player.pause();
				paused = true;
				handler.removeCallbacks(progressUpdater);
				playButton.get().setBackgroundResource(R.drawable.btn_play);
				return;
			}
			// Set only by the pause branch and cleared on resume, so a first click after creation
			// falls through to startPlayback.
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
		// Not sticky, so the system does not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		int totalDuration = player.getDuration();
		// Rounds to whole seconds before and after scaling: progress 25 of 200900 ms gives 200 s,
		// then 50 s, then 50000 ms.
		int currentPosition = TimeUtils.progressToPosition(
				seekBar.getProgress(), totalDuration);
		player.seekTo(currentPosition);
		scheduleProgressUpdate();
	}
}
