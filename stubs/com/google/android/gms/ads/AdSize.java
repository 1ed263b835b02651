// Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp (-1: the screen's width).
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Height fixed at 50 dp; the real smart banner's height depends on the screen (32, 50 or 90
	 * dp).
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int widthDp, heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
