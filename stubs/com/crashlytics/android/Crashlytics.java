// Stand-in for Crashlytics (crash reporting SDK, not served by any registry): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
