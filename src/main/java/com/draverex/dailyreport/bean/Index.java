/*
 * Holds home page state by reference: the data date, the list of dates that have data, the brands
 * and a Page, each stored and returned exactly as given. Nothing here checks that date is one of
 * availableDates.
 */
package com.draverex.dailyreport.bean;

import java.util.Date;
import java.util.List;

/**
 * Home page data: the data date, the dates that have data, the brands and their report pages.
 */
public class Index {

    private Date date;
    /**
     * A primitive, so it reads false until set, unlike the object fields, which read null.
     */
    private boolean yesterday;
    private List<Date> availableDates;
    private List<Brand> brands;
    private Page page;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isYesterday() {
        return yesterday;
    }

    public void setYesterday(boolean yesterday) {
        this.yesterday = yesterday;
    }

    public List<Date> getAvailableDates() {
        return availableDates;
    }

    public void setAvailableDates(List<Date> availableDates) {
        this.availableDates = availableDates;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
