// Stand-in for the support library's MultiDex: on the JVM every class is already on the class path,
// so there is no secondary dex file to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
