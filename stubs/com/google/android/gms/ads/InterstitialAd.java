// Stand-in for Google Mobile Ads' InterstitialAd: "loads" later on the main looper and records
// that it was shown; no network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	public boolean loaded, shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				loaded = true;
				if (adListener != null)
					adListener.onAdLoaded();
			}
		}, AdView.LOAD_DELAY_MS);
	}

	public void show() {
		// Only sets shown; no activity opens and onAdClosed never follows, unlike the real ad.
		if (loaded)
			shown = true;
	}
}
