/*
 * Callback that receives the Date chosen on a calendar.
 */
package com.draverex.dailyreport.callback;

import java.util.Date;

public interface CalendarOnClickListener {
    void onDateSelected(Date date);
}
