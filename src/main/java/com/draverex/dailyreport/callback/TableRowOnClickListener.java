package com.draverex.dailyreport.callback;

/**
 * Row taps report only the row position; the offset getter lets the table place rows relative to
 * its header.
 */
public interface TableRowOnClickListener {

    /**
     * A callback function is called when table row is clicked.
     *
     * @param position row position
     */
    void onClick(int position);

    /**
     * Get the Y offset of the table rows.
     *
     * @return the Y offset
     */
    int getTableRowYOffset();
}
