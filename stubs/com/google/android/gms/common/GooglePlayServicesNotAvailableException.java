// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (checked, as in the library).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
