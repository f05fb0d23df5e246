// Stand-in for AndEngine's ScreenOrientation (the manifest fixes the activity's orientation).
package org.andengine.engine.options;

public enum ScreenOrientation {
    LANDSCAPE_FIXED
}
