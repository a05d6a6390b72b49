/*
 * Single callback raised to ask that more table rows load.
 */
package com.draverex.dailyreport.callback;

public interface TableLoadMoreListener {
    void loadMore();
}
