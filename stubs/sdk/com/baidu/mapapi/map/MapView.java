// Stand-in for the map SDK's map view, a renderer that no registry serves: a plain view with no
// map tiles. It places each marker's icon by latitude and longitude inside its own box around the
// status set by animateMapStatus (an equirectangular projection, 256 px for 360 degrees at zoom 0)
// and shows the info window's view above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(Color.parseColor("#DCE6D2"));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing, as this view has no zoom buttons; the SDK shows or hides its own here.
     */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng point = (LatLng) child.getTag();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = getPointX(point) - w / 2;
            int y = getPointY(point) - h + (child == map.infoWindowView ? map.infoWindowYOffset : 0);
            child.layout(x, y, x + w, y + h);
        }
    }

    private double getPixelsPerDegree() {
        return 256 * Math.pow(2, map.status.zoom) / 360.0;
    }

    int getPointX(LatLng point) {
        return (int) Math.round(getWidth() / 2.0 + (point.longitude - map.status.target.longitude) * getPixelsPerDegree());
    }

    int getPointY(LatLng point) {
        return (int) Math.round(getHeight() / 2.0 - (point.latitude - map.status.target.latitude) * getPixelsPerDegree());
    }
}
