/*
 * A test ad network that reports its interstitial loaded 8000 ms after the request, posted to the
 * main looper. Showing it only increments the static shows counter, and invalidation does nothing.
 */
package com.garretia.scopapro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

/** An ad network for src/test/resources/ads/loading-late.properties: it reports loaded 8 s after the request. */
public class LateInterstitial extends CustomEventInterstitial {
    static int shows;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener listener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The load callback fires only once the test moves the main looper's clock past 8000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(listener::onInterstitialLoaded, 8000);
    }

    @Override
    protected void showInterstitial() {
        shows++;
    }

    @Override
    protected void onInvalidate() {
    }
}
