// Stand-in for Google Mobile Ads' AdView: a plain view at its AdSize, whose ad "loads" later on the
// main looper, as the real one does over the network (none here), and records its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	static final long LOAD_DELAY_MS = 100;

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	public boolean loaded, paused, destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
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
		// Every load succeeds after LOAD_DELAY_MS; onAdFailedToLoad is never called, and each
		// further load calls onAdLoaded again.
		postDelayed(new Runnable() {
			public void run() {
				if (destroyed)
					return;
				loaded = true;
				if (adListener != null)
					adListener.onAdLoaded();
			}
		}, LOAD_DELAY_MS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize.widthDp < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.widthDp * density);
		setMeasuredDimension(width, (int) (adSize.heightDp * density));
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}
}
