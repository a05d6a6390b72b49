/*
 * Holds one row of holiday sales. The setters store each value as given, so the two Date fields
 * are shared references that a caller can still change after setting them. amount and holidayLike
 * are primitive doubles that read 0.0 until set, so an unset figure looks the same as a real zero.
 */
package com.draverex.dailyreport.bean;

import java.util.Date;

/**
 * Sales of one channel over one holiday.
 */
public class Jrfx {

    private String channel;
    private String holiday;
    /**
     * Nothing here checks that startDate falls on or before endDate.
     */
    private Date startDate;
    private Date endDate;
    private double amount;
    private double holidayLike;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getHolidayLike() {
        return holidayLike;
    }

    public void setHolidayLike(double holidayLike) {
        this.holidayLike = holidayLike;
    }
}
