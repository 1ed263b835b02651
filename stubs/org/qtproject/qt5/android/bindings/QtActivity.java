// Stand-in for Qt for Android's QtActivity: a plain Activity, with no Qt engine loaded.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
