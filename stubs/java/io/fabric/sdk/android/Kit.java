// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served): a service that the app starts with
// KitStarter, which records the context it was started with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    public Context context;
}
