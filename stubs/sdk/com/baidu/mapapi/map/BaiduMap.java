// Stand-in for the map SDK's map controller (no registry serves the SDK): it keeps the status,
// adds each marker's icon to the map view and calls the marker click listener when one is tapped.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private OnMarkerClickListener markerClickListener;
    View infoWindowView;
    int infoWindowYOffset;
    MapStatusUpdate status = new MapStatusUpdate(new LatLng(0, 0), 3);

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * The status is set at once and the view laid out again, with no animation, unlike the SDK,
     * which animates the camera.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        this.status = update;
        mapView.requestLayout();
    }

    public Marker addOverlay(OverlayOptions options) {
        // Other overlay options fail this cast, unlike the SDK, which also draws other kinds of
        // overlay.
        MarkerOptions markerOptions = (MarkerOptions) options;
        ImageView icon = new ImageView(mapView.getContext());
        icon.setImageResource(markerOptions.icon.resourceId);
        icon.setTag(markerOptions.position);
        final Marker marker = new Marker(markerOptions, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addView(icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        hideInfoWindow();
        infoWindowView = infoWindow.content.view;
        infoWindowView.setTag(infoWindow.position);
        // the window's bottom sits yOffset px below the point (negative: above it)
        infoWindowYOffset = infoWindow.yOffset;
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindow.listener != null) {
                    infoWindow.listener.onInfoWindowClick();
                }
            }
        });
        ViewGroup.LayoutParams size = infoWindowView.getLayoutParams();
        mapView.addView(infoWindowView, new ViewGroup.LayoutParams(size != null ? size.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                size != null ? size.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }
}
