/*
 * Serves as the entry screen: it shows activity_main, and each of its handlers starts one prayer
 * activity. Each handler takes a View that it never reads, which is the signature layout click
 * handlers use. Share, rate, a more-apps page and a separate ad-free store listing open through
 * implicit intents, and settings reopens the same options menu.
 */
package elbelix.orthodox.prayers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MainActivity extends Activity 
{

	protected void onCreate(Bundle savedInstanceState) 
	{		  
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main); 
	}	

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Passes null because shareapp and rateapp never read their View argument, so menu items and
	 * buttons share one implementation.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.share:
				shareapp(null);
				return true;
			case R.id.rate:
				rateapp(null);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	//Vsenostny Vecer	   
	public void evening(View view)
	{
		startActivity(new Intent(this, Evening.class));       
	}

	//Ranna Molitva	   
	public void morning(View view)
	{
		startActivity(new Intent(this, Morning.class));    
	}
		
	//Dostojno jest
	public void dostojno(View view)
	{
		startActivity(new Intent(this, Dostojno.class));    
	}
	
	//Otce Nash
	public void otcenas(View view)
	{
		startActivity(new Intent(this, Otcenas.class));    
	}
	
	public void symbol(View view)
	{
		startActivity(new Intent(this, Symbol.class));    
	}
	
	public void hailmary(View view)
	{
		startActivity(new Intent(this, HailMary.class));    
	}
		
	public void carica(View view)
	{
		startActivity(new Intent(this, Carica.class));    
	}
	
	public void glory(View view)
	{
		startActivity(new Intent(this, Glory.class));    
	}
	
	public void carju(View view)
	{
		startActivity(new Intent(this, Carju.class));    
	}
	
	public void jesusprayer(View view)
	{
		startActivity(new Intent(this, Jesusprayer.class));    
	}
	
		   
    public void viacAppiek(View view)
    {
    	// Opens an external web page in whichever app handles view intents for http links.
    	Intent launch = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://links.example/more-apps"));
    	startActivity(launch);
    }
	 	 
	 //Share app
	 public void shareapp(View view)
	 {	
	 	Intent share = new Intent(Intent.ACTION_SEND);
	 	String rate = this.getString(R.string.sharetext);
	 	share.setAction(Intent.ACTION_SEND);
	 	share.putExtra(Intent.EXTRA_TEXT, rate);
	 	share.setType("text/plain");
	 	Intent createChooser = Intent.createChooser(share, this.getString(R.string.share));
	 	startActivity(createChooser);
	 }
	 
	public void removeads(View view)
	{
		// Opens the store listing for a different package than the one rateapp opens.
		Intent launch = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=elbelix.orthodox.prayers.noadspro"));
		startActivity(launch);
	}
	   
	 //Hodnotenie app
	 public void rateapp(View view)
	 {
	  	Intent launch = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=elbelix.orthodox.prayers"));
	 	startActivity(launch);
	  }
	 
	 public void settings(View view)
	 {
	 	// Shows the menu built by onCreateOptionsMenu, so a pick still goes through
	 	// onOptionsItemSelected.
	 	openOptionsMenu();
	 }	 
	}
