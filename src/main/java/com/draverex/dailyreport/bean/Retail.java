/*
 * Holds the settings of one chart as plain values. dataProvider and total are strings passed
 * through without being parsed. height and top are ints that read 0 until set.
 */
package com.draverex.dailyreport.bean;

/**
 * One pie chart of the retail statistics, for one channel.
 */
public class Retail {

    private String channel;
    private String unit;
    /**
     * An int kept apart from total, which is a String; nothing here keeps the two consistent.
     */
    private int count;
    private String dataProvider;
    /**
     * height and top are plain ints with no unit or range enforced here.
     */
    private int height;
    private int top;
    private String total;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(String dataProvider) {
        this.dataProvider = dataProvider;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
