// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (1.0.10/1.0.13 entry point).
// The stand-in has no native part to load, so InitEntry has nothing to do.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
