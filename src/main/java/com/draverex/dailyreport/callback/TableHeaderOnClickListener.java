package com.draverex.dailyreport.callback;

import com.draverex.dailyreport.bean.TableHeader;

/**
 * Implemented by screens that react to header taps, for instance to re-sort the rows.
 */
public interface TableHeaderOnClickListener {

    /**
     * A callback function is called when table header is clicked.
     *
     * @param tableHeader clicked TableHeader object
     */
    void onClick(TableHeader tableHeader);
}
