// Stand-in for the Android support multidex library (android.support.multidex); one dex is enough here.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
