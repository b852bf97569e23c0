/*
 * Shows the Symbol screen with a banner ad and puts its play button, seek bar and time text in
 * static fields before starting the SSymbol service, so they are set by the time the service
 * begins. Its menu opens the store listing or a share chooser. Back stops both the player and the
 * service.
 */
package elbelix.orthodox.prayers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Symbol extends Activity {
	/**
	 * Kept so that back and destroy can stop the same service onCreate started.
	 */
	private Intent serviceIntent;
	static public ImageButton playButton;
	static public TextView songTimeView;
	static public SeekBar seekBar;

	private void bindViews() {
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		songTimeView = (TextView) findViewById(R.id.textViewSongTime);
	}	

	// share your app with others
	public void share() {
		Intent shareInt = new Intent(android.content.Intent.ACTION_SEND);
		shareInt.setAction(Intent.ACTION_SEND);
		shareInt.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.sharetext));			
		shareInt.setType("text/plain");
		// A chooser lists every app that accepts plain text, with the share string as its title.
		startActivity(Intent.createChooser(shareInt,getString(R.string.share)));
	}

	// rate app on google play store
	public void openStoreListing() {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("https://play.google.com/store/apps/details?id=elbelix.orthodox.prayers"));
		startActivity(intent);
	}

	// leaving the screen stops the audio and its service
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SSymbol.player.stop();
		// After this, onDestroy sees a stopped player, releases it and calls stopService again.
		stopService(serviceIntent);
	}

	// this method starts a service
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.predvoleny);
		((AdView) this.findViewById(R.id.adView))
				.loadAd(new AdRequest.Builder()
						.addTestDevice("YOUR_DEVICE_HASH").build());
		bindViews();
		serviceIntent = new Intent(this, SSymbol.class);
		startService(serviceIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// A playing clip is left running after this screen is destroyed; only an idle player is
		// released and its service stopped.
		if (!SSymbol.player.isPlaying()) {
			SSymbol.player.release();
			stopService(serviceIntent);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.rate) {
			openStoreListing();
		} else if (itemId == R.id.share) {
			share();
		} else {
			// Only rate and share are consumed here; other items go to the default handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		try {
			// Exceptions from the player lookup are logged, and super.onResume still runs.
			if (SSymbol.player.isPlaying()) {				
				playButton
						.setBackgroundResource(R.drawable.btn_play);
			}
		} catch (Exception ex) {
			Log.e("Exception", ex.getMessage() + ex.getStackTrace() + ex.getCause());
		}
		super.onResume();
	}
}
