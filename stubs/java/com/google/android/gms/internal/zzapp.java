// Stand-in for a Google Play services internal (not served): a protocol buffer message that keeps
// the fields it does not know in bjx.
package com.google.android.gms.internal;

import unnamed.UnknownFieldSet;

public abstract class zzapp {

    public UnknownFieldSet bjx;
}
