package com.draverex.dailyreport.callback;

import com.draverex.dailyreport.view.BarTabView;

/**
 * A callback function set on BarTabView object.
 */
public interface BarTabViewOnClickListener {

    /**
     * A callback function set on BarTabView object.
     *
     * @param barTabView The BarTabView object clicked on
     */
    void onClick(BarTabView barTabView);
}
