package com.draverex.dailyreport.enumeration;

/**
 * Text alignment of cell.
 */
public enum TextAlignment {

    /** Text will be left-aligned. */
    LEFT,

    /** Text will be centered. */
    CENTER,

    /** Text will be right-aligned. */
    RIGHT;
}
