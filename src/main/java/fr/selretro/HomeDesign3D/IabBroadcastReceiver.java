/*
 * Relies on InAppInterface.getInstance() being set before a broadcast arrives; each broadcast
 * lists the owned ids again and unlocks all of them, including ones already unlocked.
 */
package fr.selretro.HomeDesign3D;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives Google Play's purchases-updated broadcast, and unlocks every owned in-app item.
public class IabBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("IabBroadcastReceiver onReceive");
		for (String sku : InAppInterface.getInstance().restoreInApps())
			CppBindings.unlockInApp(sku);
	}
}
