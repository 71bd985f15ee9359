// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served): a service that the app starts with
// KitStarter.
package io.fabric.sdk.android;

public abstract class Kit {
}
