package com.draverex.dailyreport.callback;

import com.draverex.dailyreport.view.PeriodTabView;

/**
 * A callback function set on PeriodTabView object.
 */
public interface PeriodTabViewOnClickListener {

    /**
     * A callback function set on PeriodTabView object.
     *
     * @param periodTabView The PeriodTabView object clicked on
     */
    void onClick(PeriodTabView periodTabView);
}
