// Stands in for Parse's PushService: keeps the activity that a push would open (no pushes arrive here).
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

    static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }
}
