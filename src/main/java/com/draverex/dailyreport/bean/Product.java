/*
 * A flat ranking row that is filled through setters and read back through getters, with no logic
 * linking the fields. The numeric fields are primitives: rank and count read 0 and amount reads 0L
 * until set. Every String field, including productValue and both image links, stays null until it
 * is set.
 */
package com.draverex.dailyreport.bean;

/**
 * One product of the product ranking.
 */
public class Product {

    /**
     * Nothing here keeps ranks unique or in step with amount or count.
     */
    private int rank;
    private String name;
    private String productValue;
    private String brand;
    private String bigArea;
    private String colorName;
    private int count;
    /**
     * A long, so totals above Integer.MAX_VALUE (2147483647) still fit.
     */
    private long amount;
    /**
     * The two link strings are stored side by side; neither is derived from the other here.
     */
    private String imageLink;
    private String imageLinkMin;
    /**
     * year, season, wave and line are free strings that are neither parsed nor checked here.
     */
    private String year;
    private String season;
    private String wave;
    private String line;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductValue() {
        return productValue;
    }

    public void setProductValue(String productValue) {
        this.productValue = productValue;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBigArea() {
        return bigArea;
    }

    public void setBigArea(String bigArea) {
        this.bigArea = bigArea;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageLinkMin() {
        return imageLinkMin;
    }

    public void setImageLinkMin(String imageLinkMin) {
        this.imageLinkMin = imageLinkMin;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }
}
