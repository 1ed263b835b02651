/*
 * Shows and hides a bottom-anchored banner ad and one-off interstitial ads for the host activity,
 * and reports the banner height to native code. The setters record the wanted state and call
 * updateAdBanner only when it changes. updateAdBanner runs on the UI thread, tears down any
 * existing banner, and builds a new one when it is visible, has an id and the Store.adsDisabled
 * feature is not unlocked. The activity forwards its resume, pause and destroy calls to the
 * matching methods.
 */
package fr.selretro.HomeDesign3D;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	HD3DActivity activity;
	AdView mAdViewBanner;
	boolean mAdViewBannerVisible;
	String mAdViewBannerId;


	public AdManager(HD3DActivity activity) {
		super();
		
		this.activity = activity;
		mAdViewBanner = null;
		mAdViewBannerVisible = false;
		mAdViewBannerId = null;
	}
	
	/**
	 * The old banner is always removed first, so at most one banner and container are on screen.
	 * Native code sees a height of 0 until a new ad loads.
	 */
	private void updateAdBanner() {
		activity.runOnUiThread(new Runnable() {
			@Override
			@SuppressWarnings("deprecation")
			public void run() {
				if (mAdViewBanner != null) {
					System.out.println("hide banner pubs");
			
					mAdViewBanner.setVisibility(View.GONE);
					mAdViewBanner.destroy();
					View container = (View) mAdViewBanner.getParent();
					((ViewGroup) container.getParent()).removeView(container);
					mAdViewBanner = null;
					
					CppBindings.setAdBannerSize(0);
				}
	
				if (mAdViewBannerVisible && !CppBindings.isFeatureUnlocked("Store.adsDisabled") && mAdViewBannerId != null){
					mAdViewBanner = new AdView(activity); 
					
					RelativeLayout rl = new RelativeLayout(activity);
	
				    mAdViewBanner.setAdSize(AdSize.SMART_BANNER);
				    mAdViewBanner.setAdUnitId(mAdViewBannerId);
	
				    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				            ViewGroup.LayoutParams.MATCH_PARENT,
				            ViewGroup.LayoutParams.MATCH_PARENT);
		
				    // The full-screen container, with bottom and centre-horizontal gravity, places
				    // the banner at the bottom centre above the Qt content.
				    activity.addContentView(rl, params);
	
				    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					mAdViewBanner.loadAd(adRequestBuilder.build());
					
					rl.addView(mAdViewBanner);
					rl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					rl.bringToFront();
					
					mAdViewBanner.setAdListener(new AdListener() {
						@Override
					    public void onAdLoaded() {
					   		System.out.println("onAdBannerLoaded");
							mAdViewBanner.setVisibility(View.GONE);
							mAdViewBanner.setVisibility(View.VISIBLE);
					   		// The height read here is the banner's pixel height once the ad has
					   		// loaded.
					   		CppBindings.setAdBannerSize(mAdViewBanner.getHeight());
						}
					});
				}
			}
		});
	}

	public void setBannerVisible(boolean mAdViewBannerVisible) {
		if (this.mAdViewBannerVisible != mAdViewBannerVisible) {
			this.mAdViewBannerVisible = mAdViewBannerVisible;
			updateAdBanner();
		}
	}

	public void setAdBannerId(String mAdViewBannerId) {
		// Rebuilds only on a real change. Null to "a" and "a" to "b" both pass, while an equal
		// string held in a different object fails the equals test and does nothing.
		if (this.mAdViewBannerId != mAdViewBannerId && (this.mAdViewBannerId == null || mAdViewBannerId == null || !this.mAdViewBannerId.equals(mAdViewBannerId))) {
			this.mAdViewBannerId = mAdViewBannerId;
			updateAdBanner();
		}
	}

	InterstitialAd mInterstitialAd;
	String mInterstitialId;

	/**
	 * The id is kept in a field that is read when the Runnable runs, so two quick calls both load
	 * the later id. Exceptions thrown inside run occur on the UI thread, outside this try.
	 */
	public void displayAdInterstitial(String id) {
		mInterstitialId = id;
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The ad is built on the activity registered in SingletonQtApplication, not on
					// the activity field.
					Activity activity = SingletonQtApplication.getInstance().getCurrentActivity();
					mInterstitialAd = new InterstitialAd(activity);
					mInterstitialAd.setAdUnitId(mInterstitialId);

				    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
					AdRequest adRequest = adRequestBuilder.build();

					mInterstitialAd.loadAd(adRequest);
					
					mInterstitialAd.setAdListener(new AdListener() {
								@Override
						         public void onAdLoaded() {
						        	 System.out.println("onAdLoaded");
									// The ad is shown as soon as it loads, so each call that loads
									// successfully leads to one display.
									mInterstitialAd.show();
						         }
						
						         @Override
						         public void onAdClosed() {
						        	 System.out.println("onAdClosed");
						         }}
						);
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void resume() {
		if (mAdViewBanner != null)
			mAdViewBanner.resume();
	}
	
	public void pause() {
		if (mAdViewBanner != null)
			mAdViewBanner.pause();
	}
	
	public void destroy() {
		if (mAdViewBanner != null)
			mAdViewBanner.destroy();
	}
}
