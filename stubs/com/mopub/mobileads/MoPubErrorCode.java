// Stand-in for MoPub's MoPubErrorCode (MoPub SDK, whose ad servers are gone): the reasons a load fails.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    ADAPTER_CONFIGURATION_ERROR
}
