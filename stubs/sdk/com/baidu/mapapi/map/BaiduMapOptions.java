// Stand-in for the map SDK's view options (no registry serves the SDK); the plain map view has no
// gestures, so the option is only kept.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    boolean rotateGestures = true;

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
        return this;
    }
}
