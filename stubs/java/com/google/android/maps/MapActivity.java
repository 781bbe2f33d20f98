// Stand-in for the Google Maps v1 add-on com.google.android.maps (not served by any registry): the Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    /** Whether the screen shows route information (a Maps terms-of-service requirement). */
    protected abstract boolean isRouteDisplayed();
}
