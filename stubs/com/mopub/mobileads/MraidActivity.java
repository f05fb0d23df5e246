// Stand-in for MoPub's MraidActivity (MoPub SDK): declared in the manifest; the stand-in shows no activity.
package com.mopub.mobileads;

import android.app.Activity;

public class MraidActivity extends Activity {
}
