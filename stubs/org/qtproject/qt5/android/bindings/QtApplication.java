// Stand-in for Qt for Android's QtApplication: a plain Application, with no Qt engine loaded.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
