/*
 * getInstance() returns null until the platform constructs the application, and
 * getCurrentActivity() stays null until an activity calls setCurrentActivity.
 */
package fr.selretro.HomeDesign3D;

import org.qtproject.qt5.android.bindings.QtApplication;

// The application: reachable from anywhere, it keeps the activity that is currently running.
public class SingletonQtApplication extends QtApplication {

	private static SingletonQtApplication instance = null;

	private HD3DActivity currentActivity = null;

	public SingletonQtApplication() {
		instance = this;
	}

	public static SingletonQtApplication getInstance() {
		return instance;
	}

	public HD3DActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(HD3DActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
}
