// Stand-in for Smart AdServer's SASBannerView (Smart AdServer display SDK): a banner placement.
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {
    public SASBannerView(Context context) {
        super(context);
    }
}
