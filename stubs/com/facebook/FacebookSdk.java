// Stand-in for the Facebook SDK: records the context it was started with, and talks to no server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static Context initializedWith;

	public static void sdkInitialize(Context context) {
		initializedWith = context;
	}
}
