// Stand-in for the Google Analytics tracker: the analytics service is not rebuilt here; it sends nothing.
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
	}
}
