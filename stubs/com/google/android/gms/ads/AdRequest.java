package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's request, not the SDK itself: it only carries the test devices that the
 * screens name, so that an AdView stand-in can be handed a request.
 */
public final class AdRequest {

	/**
	 * The SDK's AdRequest has no public field like this.
	 */
	public final List<String> testDevices;

	private AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
