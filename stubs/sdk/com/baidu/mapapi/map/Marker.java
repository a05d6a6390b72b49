// Stand-in for the map SDK's marker (no registry serves the SDK): a marker is the icon view that
// the stand-in map places at the marker's position.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

public class Marker {

    final MarkerOptions options;
    final ImageView view;

    Marker(MarkerOptions options, ImageView view) {
        this.options = options;
        this.view = view;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
