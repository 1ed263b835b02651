/*
 * Robolectric tests of start-up from the manifest and of the window flags set on focus; the engine
 * shadow is reset before each test.
 */
package fr.selretro.HomeDesign3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.FacebookSdk;

import engine.ShadowCppBindings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Before
	public void resetEngine() {
		ShadowCppBindings.reset();
	}

	@Test
	public void startsFromTheManifest() {
		// Set before setup so that the first start creates a tracker with this id. It is cleared
		// afterwards so that the second initializeServices logs the missing-id message, while the
		// tracker from the first start is still the one checked below.
		ShadowCppBindings.googleAnalyticsId = "UA-1-1";
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Console output is captured so the log lines can be checked. The finally block restores
		// the console even if setup throws, so later tests still print.
		System.setOut(new PrintStream(log, true));
		ActivityController<HD3DActivity> controller;
		try {
			controller = Robolectric.buildActivity(HD3DActivity.class).setup();
			ShadowCppBindings.googleAnalyticsId = null;
			controller.get().initializeServices();
		} finally {
			System.setOut(console);
		}
		HD3DActivity activity = controller.get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof SingletonQtApplication);
		assertSame(activity, SingletonQtApplication.getInstance().getCurrentActivity());
		assertTrue(log.toString().contains("Version Name : 1.26 - Version code : 26"));
		assertTrue(log.toString().contains("Google AnalyticsId ID not set"));
		assertEquals("UA-1-1", activity.getGATracker().trackingId);
		assertNotNull(activity.getAdManager());
		assertNotNull(activity.getBackupManager());
		// The backup archive is the saved_data file in the app's internal files folder.
		assertEquals(new File(activity.getFilesDir(), "saved_data"), activity.mDataFile);
		// The Facebook SDK must be initialized with the application context, not the activity.
		assertSame(activity.getApplicationContext(), FacebookSdk.initializedWith);
		controller.pause().stop().destroy();
	}

	/**
	 * Builds a new activity, gives its window focus, and returns the system UI flags of its decor
	 * view.
	 */
	private static int systemUiOnFocus() {
		ActivityController<HD3DActivity> controller = Robolectric.buildActivity(HD3DActivity.class).setup();
		controller.windowFocusChanged(true);
		return controller.get().getWindow().getDecorView().getSystemUiVisibility();
	}

	@Test
	public void immersiveOnPhonesOnly() {
		int flags = systemUiOnFocus();
		// On the default screen size all three immersive flags are set; other bits are masked out
		// before comparing.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		// With the large screen qualifier, the sticky immersive flag is left unset.
		RuntimeEnvironment.setQualifiers("large");
		assertEquals(0, systemUiOnFocus() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
