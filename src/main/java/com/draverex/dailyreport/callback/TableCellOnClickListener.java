package com.draverex.dailyreport.callback;

import android.widget.Button;

import com.draverex.dailyreport.bean.TableCell;

/**
 * Receives both the cell and the button tapped, so a single handler can serve every button in a
 * table.
 */
public interface TableCellOnClickListener {
    /**
     * A callback function set on Button object in TableCell object.
     *
     * @param tableCell   The TableCell object clicked on
     * @param button    The Button object clicked on
     */
    void onClick(TableCell tableCell, Button button);
}
