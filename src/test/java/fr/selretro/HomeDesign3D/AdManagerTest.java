/*
 * Robolectric tests of the activity's AdManager. Each test clears the engine shadow, sets up a
 * fresh HD3DActivity, then drives the banner and interstitial and checks the recorded ad view
 * states and what the engine was told. Ad changes only show after the main looper has been run, so
 * every assertion follows an idle.
 */
package fr.selretro.HomeDesign3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import engine.ShadowCppBindings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	ActivityController<HD3DActivity> controller;
	AdManager adManager;

	@Before
	public void start() {
		ShadowCppBindings.reset();
		controller = Robolectric.buildActivity(HD3DActivity.class).setup();
		adManager = controller.get().getAdManager();
	}

	/**
	 * Moves the main looper one second forward, so tasks posted with a delay under a second also
	 * run, not only those already due.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void bannerShownAtTheBottomThenHidden() {
		adManager.setAdBannerId("banner-1");
		adManager.setBannerVisible(true);
		idle();
		AdView banner = adManager.mAdViewBanner;
		assertEquals("banner-1", banner.getAdUnitId());
		assertTrue(banner.loaded);
		assertTrue(banner.getHeight() > 0);
		// The height reported to the engine equals the laid-out banner height.
		assertEquals(banner.getHeight(), ShadowCppBindings.adBannerHeight);
		View content = controller.get().findViewById(android.R.id.content);
		int[] bannerAt = new int[2], contentAt = new int[2];
		banner.getLocationInWindow(bannerAt);
		content.getLocationInWindow(contentAt);
		// The banner's bottom edge must meet the content view's bottom edge, both in window
		// coordinates, so the banner sits at the bottom.
		assertEquals(contentAt[1] + content.getHeight(), bannerAt[1] + banner.getHeight());

		// Changing the id while the banner is visible replaces it: the old view is destroyed, and
		// a new view carries the new id.
		adManager.setAdBannerId("banner-2");
		idle();
		assertTrue(banner.destroyed);
		assertEquals("banner-2", adManager.mAdViewBanner.getAdUnitId());

		// Pausing and resuming the activity is passed on to the current banner.
		controller.pause();
		assertTrue(adManager.mAdViewBanner.paused);
		controller.resume();
		assertFalse(adManager.mAdViewBanner.paused);

		banner = adManager.mAdViewBanner;
		// Hiding the banner clears the field, hides and destroys the old view, and sets the
		// engine's banner height back to 0.
		adManager.setBannerVisible(false);
		idle();
		assertNull(adManager.mAdViewBanner);
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(banner.destroyed);
		assertEquals(0, ShadowCppBindings.adBannerHeight);
	}

	@Test
	public void noBannerWhenAdsDisabledOrWithoutId() {
		// Asking for a visible banner with no id set yields no banner.
		adManager.setBannerVisible(true);
		idle();
		assertNull(adManager.mAdViewBanner);

		// With the ads-disabled item unlocked, setting an id does not create a banner either.
		ShadowCppBindings.unlocked.add("Store.adsDisabled");
		adManager.setAdBannerId("banner-1");
		idle();
		assertNull(adManager.mAdViewBanner);
	}

	@Test
	public void interstitialShownOnceLoaded() {
		adManager.displayAdInterstitial("interstitial-1");
		// A plain idle runs only tasks already due: the ad has its id but is not shown yet. The
		// one-second idle that follows lets the delayed show run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("interstitial-1", adManager.mInterstitialAd.getAdUnitId());
		assertFalse(adManager.mInterstitialAd.shown);
		idle();
		assertTrue(adManager.mInterstitialAd.shown);
	}
}
