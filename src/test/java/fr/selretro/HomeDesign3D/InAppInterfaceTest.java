/*
 * Robolectric tests of InAppInterface on Google Play and on Amazon with the v1 and v2 APIs:
 * availability checks, item info, buying, restoring and resetting. Purchases come from the shared
 * store.StoreState, which both the Google Play billing service and the Amazon stubs read. The
 * engine side is recorded by ShadowCppBindings in unlocked and callbacks. All this state is
 * static, so start() resets the store, the in-app info cache and the fulfilled receipt list before
 * building the activity.
 */
package fr.selretro.HomeDesign3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amazon.device.iap.PurchasingService;

import engine.ShadowCppBindings;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import store.GooglePlayBillingService;
import store.StoreState;

@RunWith(RobolectricTestRunner.class)
public class InAppInterfaceTest {
	ActivityController<HD3DActivity> controller;
	HD3DActivity activity;

	@Before
	public void start() {
		ShadowCppBindings.reset();
		StoreState.reset();
		InAppInterface.inAppInfos.clear();
		PurchasingService.fulfilledReceiptIds.clear();
		// The availability check looks this name up; when a test sets it to unknown, the store is
		// reported unavailable.
		ShadowCppBindings.firstInAppName = "fullversion";
		ShadowCppBindings.googleAnalyticsId = "UA-1-1";
		controller = Robolectric.buildActivity(HD3DActivity.class).setup();
		activity = controller.get();
	}

	/** Starts Google Play billing as the engine does, and waits for the restore popup to hide. */
	private InAppInterface googlePlay() throws InterruptedException {
		// Binding to this intent is answered with the test's GooglePlayBillingService, so the
		// interface talks to a local store.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), new GooglePlayBillingService(activity));
		InAppInterface inApp = new InAppInterface(activity);
		// The popup only exists after the main looper runs, hence the idle before looking for it.
		inApp.initializeInAppBillingService("googlePlay");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals("IN_APP_RESTAURATION_POPUP_TITLE", shadowOf(popup).getTitle());
		assertEquals("IN_APP_RESTAURATION_POPUP_TEXT", shadowOf(popup).getMessage());
		// Polls up to 200 times, sleeping 50 ms each time (about 10 seconds), and runs the main
		// looper after each sleep until the popup's window is gone. The assertion after the loop
		// fails if it never hides.
		for (int i = 0; i < 200 && popup.getWindow().getDecorView().getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, popup.getWindow().getDecorView().getVisibility());
		return inApp;
	}

	private InAppInterface amazon(String version) {
		// A static field, so the chosen version also holds for every later interface until it is
		// changed.
		InAppInterface.amazonInAppVersion = version;
		InAppInterface inApp = new InAppInterface(activity);
		inApp.initializeInAppBillingService("amazon");
		return inApp;
	}

	@Test
	public void googlePlayStartRestoresOwnedItemsAndListensForUpdates() throws InterruptedException {
		// An item owned before start is restored by initialization, which also reports the store
		// available (1).
		StoreState.own("adsdisabled");
		googlePlay();
		assertEquals(1, ShadowCppBindings.storeAvailable);
		assertTrue(ShadowCppBindings.unlocked.contains("adsdisabled"));

		// An item bought after start is unlocked only by the purchases-updated broadcast, through
		// IabBroadcastReceiver.
		StoreState.own("texturespack");
		activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowCppBindings.unlocked.contains("texturespack"));

		// Destroying the activity must unregister the receiver, leaving none for the action.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(IabBroadcastReceiver.ACTION)).isEmpty());
	}

	/**
	 * remove both checks that the callback was sent and clears it, so each later check needs a
	 * fresh callback.
	 */
	private static void assertStoreChecked(int available) {
		assertEquals(available, ShadowCppBindings.storeAvailable);
		assertTrue(ShadowCppBindings.callbacks.remove("storeAvailableJustChecked"));
	}

	@Test
	public void checkStoreAvailableOnEachStore() throws InterruptedException {
		InAppInterface inApp = googlePlay();
		inApp.checkStoreAvailable();
		assertStoreChecked(1);
		// With a first in-app that the store does not know, the same check reports the store
		// unavailable (0).
		ShadowCppBindings.firstInAppName = "unknown";
		inApp.checkStoreAvailable();
		assertStoreChecked(0);

		for (String version : new String[] {"v1", "v2"}) {
			// On Amazon, availability follows whether the user is signed in, for both API
			// versions.
			StoreState.userSignedIn = true;
			amazon(version).checkStoreAvailable();
			assertStoreChecked(1);
			StoreState.userSignedIn = false;
			amazon(version).checkStoreAvailable();
			assertStoreChecked(0);
		}
	}

	@Test
	public void inAppInfoOrErrors() throws InterruptedException {
		InAppInterface inApp = googlePlay();
		// Cleared so the count below covers only these queries: three successful lookups add a
		// single callback.
		ShadowCppBindings.callbacks.clear();
		assertEquals("Textures pack", inApp.getInAppInfo("inapp", "texturespack", "title"));
		assertEquals("1,99 €", inApp.getInAppInfo("inapp", "texturespack", "price"));
		assertEquals("Fifty more textures", inApp.getInAppInfo("inapp", "texturespack", "description"));
		assertEquals(1, ShadowCppBindings.callbacks.size());
		// Failures come back as ERROR strings instead of throwing.
		assertEquals("ERROR - Cant find inapp with id 'unknown'", inApp.getInAppInfo("inapp", "unknown", "title"));
		assertEquals("ERROR - inAppObj.getString( 'colour' ) failed", inApp.getInAppInfo("inapp", "texturespack", "colour"));

		for (String version : new String[] {"v1", "v2"}) {
			// The info cache is static, so it is cleared for each version to force a fresh Amazon
			// query.
			InAppInterface.inAppInfos.clear();
			ShadowCppBindings.callbacks.clear();
			InAppInterface amazon = amazon(version);
			// Amazon answers later: the engine is told that the data changed, and asks again.
			assertEquals("ERROR - Cant find inapp with id 'adsdisabled'", amazon.getInAppInfo("inapp", "adsdisabled", "title"));
			assertTrue(ShadowCppBindings.callbacks.contains("storeInAppDatasChanged"));
			// The second query finds the item that the store's answer put in the cache.
			assertEquals("No ads", amazon.getInAppInfo("inapp", "adsdisabled", "title"));
		}
	}

	@Test
	public void buyingOnGooglePlay() throws InterruptedException {
		// Without initialization no billing service is bound, so buying returns -1.
		InAppInterface unbound = new InAppInterface(activity);
		unbound.marketPlace = "googlePlay";
		assertEquals(-1, unbound.buyInApp("fullversion"));

		InAppInterface inApp = googlePlay();
		// An id the store does not sell gives the billing service's ITEM_UNAVAILABLE code; a known
		// id returns 0 and starts the purchase screen with request code 1001.
		assertEquals(GooglePlayBillingService.ITEM_UNAVAILABLE, inApp.buyInApp("unknown"));
		assertEquals(0, inApp.buyInApp("fullversion"));
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(1001, request.requestCode);

		// The store records the payment, then the result comes back through onActivityResult with
		// code 1001. That unlocks the item and sends an analytics event with the category Buy
		// inapp (&ec) and the id under inapp-id.
		StoreState.pay("fullversion");
		activity.onActivityResult(1001, Activity.RESULT_OK, GooglePlayBillingService.purchaseResult("fullversion"));
		assertTrue(ShadowCppBindings.unlocked.contains("fullversion"));
		Map<String, String> event = activity.getGATracker().sent.get(0);
		assertEquals("Buy inapp", event.get("&ec"));
		assertEquals("fullversion", event.get("inapp-id"));
		// A second purchase of an owned item gives ITEM_ALREADY_OWNED.
		assertEquals(GooglePlayBillingService.ITEM_ALREADY_OWNED, inApp.buyInApp("fullversion"));

		assertEquals(0, inApp.buyInApp("texturespack"));
		// A cancelled result unlocks nothing, but the engine is still told that the store activity
		// finished.
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, GooglePlayBillingService.purchaseResult("texturespack"));
		assertFalse(ShadowCppBindings.unlocked.contains("texturespack"));
		assertTrue(ShadowCppBindings.callbacks.contains("setStoreActivityJustFinished"));
	}

	@Test
	public void buyingOnAmazonUnlocksOnlyPaidItems() {
		for (String version : new String[] {"v1", "v2"}) {
			// The store and engine shadows are reset for each version, so v2 also starts unpaid.
			StoreState.reset();
			ShadowCppBindings.reset();
			InAppInterface inApp = amazon(version);
			// Buying an unpaid item returns 0 yet unlocks nothing; either way, the engine is told
			// that the store activity finished.
			assertEquals(0, inApp.buyInApp("texturespack"));
			assertFalse(ShadowCppBindings.unlocked.contains("texturespack"));
			assertTrue(ShadowCppBindings.callbacks.remove("storeActivityJustFinished"));

			// Once the item is paid, the purchase succeeds and the item unlocks.
			StoreState.pay("texturespack");
			assertEquals(0, inApp.buyInApp("texturespack"));
			assertTrue(ShadowCppBindings.unlocked.contains("texturespack"));
			assertTrue(ShadowCppBindings.callbacks.remove("storeActivityJustFinished"));
		}
		// The receipt id notified as fulfilled is the store's token for the item.
		assertEquals(StoreState.owned().get("texturespack"), PurchasingService.fulfilledReceiptIds.get(0));
	}

	@Test
	public void restoringOnEachStore() throws InterruptedException {
		StoreState.own("adsdisabled");
		StoreState.own("fullversion");
		// Google Play's restore returns the owned ids themselves.
		assertArrayEquals(new String[] {"adsdisabled", "fullversion"}, googlePlay().restoreInApps());

		for (String version : new String[] {"v1", "v2"}) {
			ShadowCppBindings.unlocked.clear();
			// For Amazon the result is checked through what was unlocked, not through the return
			// value.
			amazon(version).restoreInApps();
			assertEquals(2, ShadowCppBindings.unlocked.size());
		}
	}

	@Test
	public void resettingConsumesEveryGooglePlayItem() throws InterruptedException {
		// Without a bound billing service, reset returns -1.
		assertEquals(-1, new InAppInterface(activity).resetInApps());

		StoreState.own("adsdisabled");
		StoreState.own("fullversion");
		InAppInterface inApp = googlePlay();
		// Reset consumes every owned item, so the store owns nothing and buying again returns 0
		// instead of ITEM_ALREADY_OWNED.
		assertEquals(0, inApp.resetInApps());
		assertTrue(StoreState.owned().isEmpty());
		assertEquals(0, inApp.buyInApp("fullversion"));
	}
}
