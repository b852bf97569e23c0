package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner, not the SDK itself: a plain View that the layout inflates. It
 * fetches and shows no ad; it keeps the last request it was asked to load.
 */
public class AdView extends View {

	public AdRequest lastRequest;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Unlike the SDK's AdView, only stores the request.
		lastRequest = request;
	}
}
