package com.draverex.dailyreport.callback;

/**
 * Top tab taps report the title of the tab that was chosen.
 */
public interface TopTabViewOnClickListener {

    /**
     * A callback function is called when a top tab is clicked.
     *
     * @param title the tab title
     */
    void onClick(String title);
}
