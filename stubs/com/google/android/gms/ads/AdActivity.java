// Stand-in for AdMob's AdActivity (Google Mobile Ads SDK): declared in the manifest; the stand-in shows no activity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
