/*
 * Two-field holder: the setters keep the given lists by reference and the getters hand them back
 * unchanged. Both fields stay null until set.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * Products with broken sizes, per band.
 */
public class DmProduct {

    private List<TocProduct> tocProducts;
    private List<String> bands;

    public List<TocProduct> getTocProducts() {
        return tocProducts;
    }

    public void setTocProducts(List<TocProduct> tocProducts) {
        this.tocProducts = tocProducts;
    }

    public List<String> getBands() {
        return bands;
    }

    public void setBands(List<String> bands) {
        this.bands = bands;
    }
}
