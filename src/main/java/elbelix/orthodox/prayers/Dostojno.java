/*
 * Shows one prayer screen on the shared predvoleny layout with a banner ad, and starts the
 * SDostojno service, whose static player this screen's lifecycle drives. onCreate has to run
 * first: it binds the views into static fields and builds the intent later used to stop the same
 * service. Back stops the player and the service, destroy releases the player only when nothing is
 * playing, and resume restyles the play button during playback.
 */
package elbelix.orthodox.prayers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Dostojno extends Activity 
{
	
	/**
	 * These fields are static, so each onCreate overwrites the views bound by any earlier
	 * instance, and the views outlive this screen.
	 */
	public static ImageButton playButton;
	/**
	 * Built in onCreate and reused by onBackPressed and onDestroy, so both stop the exact service
	 * started here.
	 */
	private Intent serviceIntent;   
	public static SeekBar seekBar;
	public static TextView songTimeView;		
	
	private void bindViews()
	{
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		songTimeView = (TextView) this.findViewById(R.id.textViewSongTime);
	}

	public void shareApp()
	{	
		Intent share = new Intent(Intent.ACTION_SEND);
		String rate = getString(R.string.sharetext);
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, rate);
		share.setType("text/plain");
		// The chooser forces the app picker on each share rather than a default target.
		Intent createChooser = Intent.createChooser(share,getString(R.string.share));
		startActivity(createChooser);
	}
	

	public void rateApp() 
	{
		Intent launch = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=elbelix.orthodox.prayers"));
		startActivity(launch);
	}
	
	@Override
	public void onBackPressed()
    {
        super.onBackPressed();       
        // Stopping here means the onDestroy that follows finds the player idle, so it releases the
        // player and stops the service once more.
        SDostojno.player.stop();
        stopService(serviceIntent);
    }

	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.predvoleny);     
		
		        //Banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_DEVICE_HASH").build();
		mAdView.loadAd(adRequest);
		
		bindViews();
		serviceIntent = new Intent(this, SDostojno.class);
		startService(serviceIntent);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	protected void onDestroy() 
	{
	// While audio plays, the player and service keep running after this screen closes; they are
	// released and stopped here only when idle.
	if(!SDostojno.player.isPlaying())
	{
	SDostojno.player.release();
	stopService(serviceIntent);
	}
	
	super.onDestroy();
	}
	

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.share:
				shareApp();
				return true;
			case R.id.rate:
				rateApp();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	protected void onResume()
	{
		try
		{
			// A null player raises an exception here; it is caught and logged, and the screen
			// still resumes.
			if (SDostojno.player.isPlaying())
			{
			playButton.setBackgroundResource(R.drawable.btn_play);
			}
		}
		catch(Exception e)
		{
			Log.e("Exception", e.getMessage() + e.getStackTrace() + e.getCause());
		}
		
		super.onResume();
	}
	
}
