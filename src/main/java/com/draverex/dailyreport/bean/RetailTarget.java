/*
 * A target row whose fields are set and read independently. finishRate is stored, not computed
 * from the two amounts, so it changes only through its own setter.
 */
package com.draverex.dailyreport.bean;

/**
 * Target against actual sales of one brand or area.
 */
public class RetailTarget {

    private String brand;
    private String area;
    private long targetAmount;
    /**
     * Boxed, unlike targetAmount, so it can be null when no actual figure was set. Unboxing a null
     * value into a long throws NullPointerException.
     */
    private Long actualAmount;
    private double finishRate;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(long targetAmount) {
        this.targetAmount = targetAmount;
    }

    public Long getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(Long actualAmount) {
        this.actualAmount = actualAmount;
    }

    public double getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(double finishRate) {
        this.finishRate = finishRate;
    }
}
