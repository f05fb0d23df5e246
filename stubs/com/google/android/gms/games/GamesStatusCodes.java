// Stand-in for Play Games' GamesStatusCodes.
package com.google.android.gms.games;

/**
 * Only two of the library's status codes are defined here.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_ERROR_OPERATION_FAILED = 6;

    private GamesStatusCodes() {
    }
}
