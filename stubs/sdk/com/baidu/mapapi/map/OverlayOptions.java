// Stand-in for the map SDK's overlay description (no registry serves the SDK).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
