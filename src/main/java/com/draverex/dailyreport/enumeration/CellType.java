/*
 * Enumerates the kinds of cell content, from text and numbers to images.
 */
package com.draverex.dailyreport.enumeration;

/**
 * Types of cell.
 */
public enum CellType {

    STRING,
    NUMBER,
    PERCENT_NUMBER,
    GOOD_IMAGE,
    IMAGE,
    IMAGE_STRING,
    BUTTON_IMAGE,
    STRING_AND_SUBSTRING;
}
