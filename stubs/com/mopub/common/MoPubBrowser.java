// Stand-in for MoPub's MoPubBrowser (MoPub SDK): declared in the manifest; the stand-in ads open no browser.
package com.mopub.common;

import android.app.Activity;

public class MoPubBrowser extends Activity {
}
