package com.draverex.dailyreport.callback;

/**
 * Listener for taps on a BottomTabView; the tab is identified by its text rather than by its
 * position.
 */
public interface BottomTabViewOnClickListener {

    /**
     * An interface for BottomTabView click listener. This function will be called
     * when user click one of tab in BottomTabView.
     *
     * @param tabText the text of which tab is clicked
     */
    void onBottomTabClick(String tabText);
}
