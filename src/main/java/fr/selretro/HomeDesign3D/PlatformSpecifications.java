/*
 * Android helpers reached through the application singleton: the external path of the backed-up
 * data, a bounded wait for mounted external storage, a depth-first file listing, and analytics
 * events sent through the current activity's tracker. The class holds no state, so any instance
 * works. backupPath and analyticsLogEvent both need SingletonQtApplication.getInstance() to be
 * set, and analyticsLogEvent also needs a current activity.
 */
package fr.selretro.HomeDesign3D;

import android.os.Environment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlatformSpecifications {

	/**
	 * Together with EXTERNAL_STORAGE_WAIT_MS this bounds the wait to 20 sleeps of 100 ms, about
	 * two seconds.
	 */
	static final int EXTERNAL_STORAGE_WAIT_TRIES = 20;
	static final long EXTERNAL_STORAGE_WAIT_MS = 100;

	/**
	 * Returns the folder of the application data that is backed up, on the external storage.
	 */
	public String backupPath() {
		return new File(SingletonQtApplication.getInstance().getExternalFilesDir(null), "userdata").getPath();
	}

	/**
	 * Waits, a bounded time, while the external storage is not mounted.
	 */
	public void waitForExternalStorageAvailable() throws IOException, InterruptedException {
		// i counts the sleeps already made: if the storage is never mounted, the checks at i = 0
		// to 19 each sleep, and the check at i = 20 throws with the last state seen. Storage that
		// is already mounted returns at once, without sleeping.
		for (int i = 0; !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); i++) {
			if (i == EXTERNAL_STORAGE_WAIT_TRIES)
				throw new IOException("External storage not available : " + Environment.getExternalStorageState());
			// An InterruptedException from the sleep ends the wait early and goes to the caller.
			Thread.sleep(EXTERNAL_STORAGE_WAIT_MS);
		}
	}

	/**
	 * Returns every file and folder below the folder, each folder before what it holds.
	 */
	public ArrayList<File> getFilesRecursively(File folder) {
		ArrayList<File> files = new ArrayList<File>();
		// listFiles gives null when the path is not a folder or cannot be read, so such a folder
		// yields an empty list instead of failing.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				files.add(child);
				if (child.isDirectory())
					files.addAll(getFilesRecursively(child));
			}
		}
		return files;
	}

	/**
	 * Sends an event to Google Analytics, with its key/value pairs (key, value, key, value...).
	 */
	public void analyticsLogEvent(String name, String[] keyValuePairs, int value) {
		Tracker tracker = SingletonQtApplication.getInstance().getCurrentActivity().getGATracker();
		// Without a tracker the event is dropped silently.
		if (tracker == null)
			return;

		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(name).setValue(value);
		// Entries are read two at a time, and a trailing key with no value is skipped:
		// {"a","1","b"} sets only a=1.
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2)
			event.set(keyValuePairs[i], keyValuePairs[i + 1]);
		tracker.send(event.build());
	}
}
