// Stand-in for the map SDK's initializer (no registry serves the SDK): it keeps the application
// context, which the stand-in map views use for their resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
