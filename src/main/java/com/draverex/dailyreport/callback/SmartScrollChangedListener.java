/*
 * Callback pair fired when scrolling reaches the bottom or the top.
 */
package com.draverex.dailyreport.callback;

public interface SmartScrollChangedListener {
    void onScrolledToBottom();

    void onScrolledToTop();
}
