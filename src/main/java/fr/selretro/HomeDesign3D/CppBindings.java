/*
 * Declares the static native methods through which Java code reaches the app's native core. They
 * cover translated strings, feature unlock checks and in-app unlocks, product, store and analytics
 * identifiers, the banner height, and store status notifications. The class holds no Java state,
 * and each call goes straight through JNI.
 */
package fr.selretro.HomeDesign3D;

/**
 * Package-private. AdManager calls isFeatureUnlocked with "Store.adsDisabled" and setAdBannerSize,
 * passing 0 on teardown. HD3DActivity calls getGoogleAnalyticsId, unlockInApp and
 * setStoreActivityJustFinished. Calling any method before its native implementation is loaded
 * throws UnsatisfiedLinkError.
 */
class CppBindings {
	/**
	 * Translates the specified string for the default locale.
	 * 
	 * @param text the string.
	 * @return the translated string.
	 */
	public static native String qsTr(String text);
	
	/**
	 * Indicates if a feature is unlocked.
	 * 
	 * @return true if the feature is unlocked.
	 */
	public static native boolean isFeatureUnlocked(String featureName);
	
	/**
	 * Unlocks the specified in-app item.
	 * 
	 * @param skuString the in-app item id.
	 */
	public static native void unlockInApp(String skuString);
	
	/**
	 * Returns the version type name
	 * 
	 * @return versionname.
	 */
	public static native String getVersionTypeName();

	/**
	 * Returns the first in-app item name
	 * 
	 * @return First in app name.
	 */
	public static native String getFirstInAppName();

	/**
	 * Returns the product name
	 * 
	 * @return Product name.
	 */
	public static native String getProductName();

	/**
	 * Returns the store name
	 * 
	 * @return Store name.
	 */
	public static native String getStoreName();
	
	/**
	 * Returns the Google Analytics id
	 * 
	 * @return Google Analytics id.
	 */
	public static native String getGoogleAnalyticsId();

	/**
	 * Called when the store activity just finished (purchase achieved or canceled...)
	 */
	public static native void storeActivityJustFinished();
	

	/**
	 * Returns the AdMob banner id
	 * 
	 * @return AdMob banner id.
	 */
	public static native String getAdMobBannerId();
	
	/**
	 * Sets the height of the ad banner.
	 * 
	 * @param height the banner height, 0 when hidden.
	 */
	public static native void setAdBannerSize(int height);

	/**
	 * Notifies that the store activity just finished.
	 */
	public static native void setStoreActivityJustFinished();

	/**
	 * Called when in-app datas changed
	 */
	public static native void storeInAppDatasChanged();

	/**
	 * Called when the store availability has just been checked
	 */
	public static native void storeAvailableJustChecked();

	/**
	 * Sets whether the store is available
	 * 
	 * @param storeAvailable store availability.
	 */
	public static native void setStoreAvailable(int storeAvailable);
}
