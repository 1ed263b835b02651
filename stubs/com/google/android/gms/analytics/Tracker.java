// Stand-in for Google Analytics' Tracker: keeps its settings and every hit sent to it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final String trackingId;
	public boolean exceptionReporting, advertisingIdCollection, autoActivityTracking;
	public double sampleRate = 100;
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void send(Map<String, String> hit) {
		// Every hit is kept as given; sampleRate is stored but never applied.
		sent.add(hit);
	}
}
