/*
 * A store row filled field by field through setters, with no derived values. Each getter returns
 * exactly what was last set. amount, customerCount, buyRate, discount, avgDocCount, latitude and
 * longitude are boxed, so they read null until set. rank, like, docNum, avgPrice, vipRate,
 * retailDays and planebis are primitives that read zero until set. The three boolean flags start
 * false, and the two Date fields are held by reference.
 */
package com.draverex.dailyreport.bean;

import java.util.Date;

/**
 * One store with its figures for the asked period; boxed figures may be missing or NaN.
 */
public class Store {

    /**
     * The class overrides neither equals nor hashCode, so two Store objects with the same code are
     * still distinct in sets and maps.
     */
    private String storeCode;
    private String storeName;
    private String brand;
    private String channel;
    private String storeType;
    private String storeLevel;
    /**
     * Held as a String rather than a boolean; nothing here restricts which values it takes.
     */
    private String isCompare;
    /**
     * rank and avgPrice are ints that read 0 until set; nothing here keeps ranks unique.
     */
    private int rank;
    /**
     * Boxed so that a missing amount can be null. Arithmetic on getAmount() auto-unboxes the value
     * and throws NullPointerException when it is null.
     */
    private Long amount;
    private double like;
    private Long customerCount;
    private Double buyRate;
    private Double discount;
    /**
     * A primitive, so it reads 0.0 until set, unlike the boxed avgDocCount that follows it;
     * nothing here divides one figure by another.
     */
    private double docNum;
    private Double avgDocCount;
    private int avgPrice;
    private double vipRate;
    /**
     * favorite, selected and yesterday start false, and the class never changes them except
     * through their setters.
     */
    private boolean favorite;
    private boolean selected;
    private boolean yesterday;
    /**
     * Both are boxed, so a store without coordinates holds null here; check for null before
     * unboxing.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Held by reference; nothing here derives retailDays from openDate or closeDate.
     */
    private Date openDate;
    private Date closeDate;
    /**
     * A long that reads 0 until set and is not computed here.
     */
    private long retailDays;
    /**
     * A primitive double like like and vipRate, so it reads 0.0 until set.
     */
    private double planebis;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreLevel() {
        return storeLevel;
    }

    public void setStoreLevel(String storeLevel) {
        this.storeLevel = storeLevel;
    }

    public String getIsCompare() {
        return isCompare;
    }

    public void setIsCompare(String isCompare) {
        this.isCompare = isCompare;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public double getLike() {
        return like;
    }

    public void setLike(double like) {
        this.like = like;
    }

    public Long getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(Long customerCount) {
        this.customerCount = customerCount;
    }

    public Double getBuyRate() {
        return buyRate;
    }

    public void setBuyRate(Double buyRate) {
        this.buyRate = buyRate;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public double getDocNum() {
        return docNum;
    }

    public void setDocNum(double docNum) {
        this.docNum = docNum;
    }

    public Double getAvgDocCount() {
        return avgDocCount;
    }

    public void setAvgDocCount(Double avgDocCount) {
        this.avgDocCount = avgDocCount;
    }

    public int getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(int avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getVipRate() {
        return vipRate;
    }

    public void setVipRate(double vipRate) {
        this.vipRate = vipRate;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isYesterday() {
        return yesterday;
    }

    public void setYesterday(boolean yesterday) {
        this.yesterday = yesterday;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Date getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public Date getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    public long getRetailDays() {
        return retailDays;
    }

    public void setRetailDays(long retailDays) {
        this.retailDays = retailDays;
    }

    public double getPlanebis() {
        return planebis;
    }

    public void setPlanebis(double planebis) {
        this.planebis = planebis;
    }
}
