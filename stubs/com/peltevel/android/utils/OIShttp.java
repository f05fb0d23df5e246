// Stand-in for smartclip's OIShttp (OIS instream video SDK): fills the [timestamp] and [random] macros of an ad URL.
package com.peltevel.android.utils;

import java.util.Random;

public class OIShttp {
    private static final Random RANDOM = new Random();

    public static String setPlaceholder(String url) {
        return url.replace("[timestamp]", String.valueOf(System.currentTimeMillis()))
                .replace("[random]", String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE)));
    }
}
