// Stand-in for Google Play services' GooglePlayServicesRepairableException (checked, as in the library).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
