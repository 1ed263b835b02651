// Stand-in for Google Analytics: one instance per run that hands out trackers, and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	public int localDispatchPeriod;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
