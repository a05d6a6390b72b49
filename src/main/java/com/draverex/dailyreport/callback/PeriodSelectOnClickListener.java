package com.draverex.dailyreport.callback;

/**
 * Listener for PeriodSelectView taps; the chosen period is passed as its display string.
 */
public interface PeriodSelectOnClickListener {

    /**
     * An interface for period select view click listener.
     * This function will be called when user click one of item in PeriodSelectView.
     *
     * @param period the selected period
     */
    void onClick(String period);
}
