/*
 * Hosts the Qt-based app as an Android activity and holds the Java-side services reached through
 * it. onCreate creates the AdManager, sets up analytics from the id returned by native code,
 * prepares the backup data file and BackupManager, and initialises the Facebook SDK. The lifecycle
 * callbacks forward resume, pause and destroy to the ad manager, and onDestroy also unregisters
 * the billing receiver. onActivityResult parses in-app purchase results and unlocks the bought
 * item natively. backupApplicationData packs a directory tree into one file and tells
 * BackupManager it changed, under a lock shared by all instances.
 */
package fr.selretro.HomeDesign3D;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONObject;
import org.qtproject.qt5.android.bindings.QtActivity;

// Objectifs : gère iabBroadcastReceiver pour les paiements
// gère la sauvegarde des données

public class HD3DActivity extends QtActivity {

	protected static final String TAG = "GestureDetectorMainActivity";

	private GestureDetector mGestureDetector;
	
	/**
	 * The activity registers itself with SingletonQtApplication at construction, before onCreate,
	 * so code asking for the current activity gets this instance.
	 */
	public HD3DActivity() {
		SingletonQtApplication.getInstance().setCurrentActivity(this);
	}

	AdManager adManager = null;

	
	/**
	 * Set from outside through setIabBroadcastReceiver. When it is non-null, onDestroy unregisters
	 * it from this activity, so it must have been registered here.
	 */
	IabBroadcastReceiver iabBroadcastReceiver = null;

	
	public void setIabBroadcastReceiver(IabBroadcastReceiver iabBroadcastReceiver) {
		this.iabBroadcastReceiver = iabBroadcastReceiver;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only logs the version. Failures are printed and ignored so startup continues.
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			System.out.println(" *** HD3DActivity onCreate - Version Name : " + info.versionName + " - Version code : " + info.versionCode + " ***");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Google AdManager
		adManager = new AdManager(this);

		// Google services
		initializeServices();

		// Backup data
		mDataFile = new File(getFilesDir(), DATA_FILE_NAME);
		// mDataFile is the default destination of backupApplicationData when no target file is
		// passed.
		mBackupManager = new BackupManager(getApplicationContext());
	    
	    // Facebook SDK initialize
	    FacebookSdk.sdkInitialize(getApplicationContext());
	}
	
	public void initializeServices() {
		// Google Analytics
		{
			String id = CppBindings.getGoogleAnalyticsId();
			// A null or empty id skips analytics setup and leaves gaTracker null, so callers of
			// getGATracker must handle null.
			if (id != null && !id.equals("")) {
				System.out.println("Initialize Google AnalyticsId with ID " + id);
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
				// Locally queued hits are dispatched every 1800 seconds, and the sample rate of
				// 10.0 keeps data for 10 percent of users.
				analytics.setLocalDispatchPeriod(1800);

				gaTracker = analytics.newTracker(id);
		        gaTracker.enableExceptionReporting(true);
		        gaTracker.enableAdvertisingIdCollection(true);
		        gaTracker.enableAutoActivityTracking(true);
				gaTracker.setSampleRate(10.0);
			}
			else
				System.out.println(" !!! Google AnalyticsId ID not set for set for this platform, please set it !!!");
		}
	}
	
	
    Tracker gaTracker = null;
	public Tracker getGATracker() {
		return gaTracker;
	}

	public static boolean isTablet(Context context) {
	    // Masks out the screen layout size bits. Large and xlarge count as tablets, small and
	    // normal as phones.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {

			// Immersive fullscreen is reapplied every time focus returns, and only on non-tablets,
			// judged from the SingletonQtApplication context.
			if (!isTablet(SingletonQtApplication.getInstance())){
				// Immersive full screen on phones
			    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
	    }
	}
	
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		System.out.println("onActivityResult / requestCode = " + requestCode);

		// Only request code 1001 is handled; results for any other code are just logged.
		if (requestCode == 1001) { // In-app billing purchase result
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			System.out.println("Response : " + data);
			// On RESULT_OK, the productId from the purchase JSON is tracked as a "Buy inapp" event
			// with value 10 and then unlocked natively. A JSON failure unlocks nothing.
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String inappId = jo.getString("productId");
					
					System.out.println("You have bought the inapp : " + inappId);

					// Track in-app purchase
					{
					    String args[] = {"inapp-id", inappId};
					    (new PlatformSpecifications()).analyticsLogEvent("Buy inapp", args, 10);
					}

					CppBindings.unlockInApp(inappId);
				}
				catch (Exception e) {
					System.out.println("Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
			else {
				// Only non-OK results notify the native store that its activity finished.
				CppBindings.setStoreActivityJustFinished();
				System.out.println("Error In App Billing. Code : " + resultCode);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adManager != null)
			adManager.resume();
	}

	@Override
	public void onPause() {
		// The banner is paused before the superclass pause, mirroring onResume, where it resumes
		// after the superclass.
		if (adManager != null)
			adManager.pause();
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adManager != null)
			adManager.destroy();

		if (iabBroadcastReceiver != null) {
			System.out.println("unregisterReceiver iabBroadcastReceiver");
			unregisterReceiver(iabBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	public AdManager getAdManager() {
		return adManager;
	}


	static final String DATA_FILE_NAME = "saved_data";
	static final String PROTECTED_DATA_FILE_NAME = "protected_data";

	File mDataFile;
	BackupManager mBackupManager;

	/**
	 * A static zero-length array used only as a monitor, so backups from any instance run one at a
	 * time.
	 */
	static final Object[] sDataLock = new Object[0];

	/**
	 * Writes one record per entry under filepathToSave: a boolean isFile, then the path relative
	 * to filepathToSave via writeUTF, then, for files only, a long length and the raw bytes. A
	 * null filepathToGenerate writes to mDataFile. For example, root/a/b.txt holding 3 bytes
	 * becomes 1 byte true, the UTF string "a/b.txt", an 8-byte 3, then the 3 bytes.
	 */
	public void backupApplicationData(File filepathToSave, File filepathToGenerate) {
		File destination = filepathToGenerate;
		if (filepathToGenerate == null)
			destination = mDataFile;

		synchronized (sDataLock) {
			RandomAccessFile outstream = null;
			try {
				outstream = new RandomAccessFile(destination, "rw");
				// Truncates the destination so that a shorter backup leaves no stale bytes from an
				// earlier one.
				outstream.setLength(0);

				PlatformSpecifications platformSpecifications = new PlatformSpecifications();
				platformSpecifications.waitForExternalStorageAvailable();
				
				ArrayList<File> receivedFiles = platformSpecifications.getFilesRecursively(filepathToSave);
				for (File fileInExternalStorage : receivedFiles) {
        			String filepathToSaveString = filepathToSave.toString();
        			String fileInputPathString = fileInExternalStorage.getPath();

					// Strips the root path plus separator. String.replace removes every occurrence
					// of that text, not only a leading one.
					String relativizedFilepath = fileInputPathString.replace(filepathToSaveString + File.separator, "");
		        	outstream.writeBoolean(fileInExternalStorage.isFile());
					outstream.writeUTF(relativizedFilepath);

        			if (fileInExternalStorage.isFile()) {
                		// open the source file for reading
                		RandomAccessFile instream = null;
                		try {
                			byte[] buffer = new byte[1024];
                			instream = new RandomAccessFile(fileInExternalStorage, "r");

                			// copy the file content in bytes
    	                	long length = instream.length();
    	                	// The length is taken before copying, so a reader can know how many
    	                	// bytes follow the path.
    	                	outstream.writeLong(length);
                			// Copies in 1024-byte chunks until read returns -1 at end of file.
                			while (true) {
                        		int bytesRead = instream.read(buffer);
                        		if (bytesRead > 0)
                        			outstream.write(buffer, 0, bytesRead);
                        		else
                        			break;
                			}
                		}
                		finally {
                    		if (instream != null)
								try {
									instream.close();
								}
								catch (IOException e) {
									// A close failure is rethrown as a plain Exception and handled
									// by the outer catch like any other error.
									throw new Exception(e);
								}
                		}
        			}
    		   	}

				System.out.println("fr.selretro.HomeDesign3D : mBackupManager.dataChanged()");
				// Reached only after every entry is written. Any exception skips this
				// notification, though the partly written file remains.
				mBackupManager.dataChanged();
		   	}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (outstream != null)
					try {
						outstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	// Returns the android backup manager
	public BackupManager getBackupManager() {
		return mBackupManager;
	}
}
