/*
 * Holds one brand's daily figures: the sales and GMV day amounts with their dayLike values, chart
 * data strings, a preHoliday string and per-channel Channel rows. Sorting a list of brands uses
 * compareTo, which orders them only by the fixed rank that getIndex gives each brand name.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

public class Brand implements Comparable<Brand> {

    private String brand;
    private Long dayAmount;
    private Double dayLike;
    /**
     * GMV amount and ratio are kept apart from dayAmount and dayLike and are set on their own.
     */
    private Long gmvDayAmount;
    private Double gmvDayLike;
    private String lineChart;
    private String preHoliday;
    private String radarChart;
    /**
     * One Channel row per channel of this brand; null until set.
     */
    private List<Channel> channels;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Long getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(Long dayAmount) {
        this.dayAmount = dayAmount;
    }

    public Double getDayLike() {
        return dayLike;
    }

    public void setDayLike(Double dayLike) {
        this.dayLike = dayLike;
    }

    public String getPreHoliday() {
        return preHoliday;
    }

    public void setPreHoliday(String preHoliday) {
        this.preHoliday = preHoliday;
    }

    public String getLineChart() {
        return lineChart;
    }

    public void setLineChart(String lineChart) {
        this.lineChart = lineChart;
    }

    public String getRadarChart() {
        return radarChart;
    }

    public void setRadarChart(String radarChart) {
        this.radarChart = radarChart;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public Long getGmvDayAmount() {
        return gmvDayAmount;
    }

    public void setGmvDayAmount(Long gmvDayAmount) {
        this.gmvDayAmount = gmvDayAmount;
    }

    public Double getGmvDayLike() {
        return gmvDayLike;
    }

    public void setGmvDayLike(Double gmvDayLike) {
        this.gmvDayLike = gmvDayLike;
    }

    @Override
    public int compareTo(Brand other) {
        // Only the ranks are compared, so two brands with the same rank, such as two unknown names
        // at 100, compare as 0. A stable sort like Collections.sort keeps their input order. For
        // example, 女装 (2) against 电商 (8) gives -1.
        int index = this.getIndex();
        int otherIndex = other.getIndex();

        int result = 0;
        if (index < otherIndex) {
            result = -1;
        } else if (index > otherIndex) {
            result = 1;
        }

        return result;
    }

    public int getIndex() {
        // brand must be non-null, since equals is called on it. The ranks do not follow the order
        // of the checks: MG公司 is 7 and 电商 is 8, so both sort before 贝甜 (9). Any other name gets
        // 100 and sorts last.
        int index = this.brand.equals("DRAVEREX") ? 1
                : this.brand.equals("女装") ? 2
                        : this.brand.equals("男装") ? 3
                                : this.brand.equals("乐町") ? 4
                                        : this.brand.equals("童装") ? 5
                                                : this.brand.equals("AP") ? 6
                                                        : this.brand.equals("贝甜") ? 9
                                                                : this.brand
                                                                        .equals("鸟巢") ? 10
                                                                        : this.brand
                                                                                .equals("集合店") ? 11
                                                                                : this.brand
                                                                                        .equals("MG公司") ? 7
                                                                                        : this.brand
                                                                                                .equals("电商") ? 8
                                                                                                : 100;

        return index;
    }

}
