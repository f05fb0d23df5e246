// Stand-in for Fabric's Kit (crash reporting SDK, not served by any registry).
package io.fabric.sdk.android;

public abstract class Kit {
}
