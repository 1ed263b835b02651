// Stand-in for the C++ engine (not in this repo): a Robolectric shadow of the natives of
// fr.selretro.HomeDesign3D.CppBindings. It keeps the engine's side of each call: the items
// unlocked, the store availability, the banner height and the callbacks received. The settings
// that the engine gives (first in-app name, Google Analytics id) are set by the run. qsTr returns
// its text: no translation is loaded.
package engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "fr.selretro.HomeDesign3D.CppBindings", isInAndroidSdk = false)
public class ShadowCppBindings {
	public static String firstInAppName;
	public static String googleAnalyticsId;

	public static final Set<String> unlocked = Collections.synchronizedSet(new HashSet<String>());
	public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
	public static volatile int storeAvailable = -1;
	public static volatile int adBannerHeight;

	/** Robolectric does not reset a shadow given in robolectric.properties: each run calls this first. */
	public static void reset() {
		firstInAppName = null;
		googleAnalyticsId = null;
		unlocked.clear();
		callbacks.clear();
		storeAvailable = -1;
		adBannerHeight = 0;
	}

	@Implementation
	public static String qsTr(String text) {
		return text;
	}

	@Implementation
	public static boolean isFeatureUnlocked(String featureName) {
		return unlocked.contains(featureName);
	}

	@Implementation
	public static void unlockInApp(String skuString) {
		unlocked.add(skuString);
	}

	@Implementation
	public static String getFirstInAppName() {
		return firstInAppName;
	}

	@Implementation
	public static String getGoogleAnalyticsId() {
		return googleAnalyticsId;
	}

	@Implementation
	public static void setAdBannerSize(int height) {
		adBannerHeight = height;
		callbacks.add("setAdBannerSize " + height);
	}

	@Implementation
	public static void setStoreAvailable(int available) {
		storeAvailable = available;
	}

	@Implementation
	public static void storeActivityJustFinished() {
		callbacks.add("storeActivityJustFinished");
	}

	@Implementation
	public static void setStoreActivityJustFinished() {
		callbacks.add("setStoreActivityJustFinished");
	}

	@Implementation
	public static void storeInAppDatasChanged() {
		callbacks.add("storeInAppDatasChanged");
	}

	@Implementation
	public static void storeAvailableJustChecked() {
		callbacks.add("storeAvailableJustChecked");
	}
}
