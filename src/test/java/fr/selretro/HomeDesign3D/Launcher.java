/*
 * A single test used as a launcher: it asserts nothing and only prints the application and
 * activity it ran.
 */
package fr.selretro.HomeDesign3D;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import engine.ShadowCppBindings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app under Robolectric, as the README says: the application and HD3DActivity from the
 * manifest, through create, resume, window focus, pause and destroy. The engine's settings come
 * from -DanalyticsId and -DfirstInApp.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() {
		ShadowCppBindings.reset();
		// System.getProperty gives null for an unset property, so without the -D options the
		// engine shadow returns null for both settings.
		ShadowCppBindings.googleAnalyticsId = System.getProperty("analyticsId");
		ShadowCppBindings.firstInAppName = System.getProperty("firstInApp");
		// Marks external storage as mounted, as on a device with its storage ready.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		ActivityController<HD3DActivity> controller = Robolectric.buildActivity(HD3DActivity.class).setup();
		controller.windowFocusChanged(true);
		// Runs the work posted during start-up and focus before the activity is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Application : " + SingletonQtApplication.getInstance() + " - activity : " + controller.get());
		controller.pause().stop().destroy();
		System.out.println("Destroyed.");
	}
}
