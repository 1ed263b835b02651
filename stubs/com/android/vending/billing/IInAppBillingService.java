// Stand-in for Google Play's in-app billing AIDL interface (version 3): the calls the app makes.
// store.GooglePlayBillingService answers them; Stub.asInterface takes its binder, as handed over
// in-process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) {
			// A plain cast, so the binder must be this service object itself; a generated AIDL
			// stub would wrap a remote binder in a proxy.
			return (IInAppBillingService) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
