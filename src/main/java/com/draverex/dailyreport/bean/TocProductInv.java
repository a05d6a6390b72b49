/*
 * Holds one channel's hot-product inventory figures: store and warehouse stock, retail turnover,
 * counts of stores with sales this month and this week, allocation store count and a ratio.
 * Numbers are boxed and default to null; rate is stored as given rather than computed from the
 * counts.
 */
package com.draverex.dailyreport.bean;

/**
 * 渠道爆品库存
 * 逻辑主键：渠道
 * 
 */
public class TocProductInv {
	/**
	 * 渠道
	 */
	private String channel;
	/**
	 * 门店库存
	 */
	private Long storeInv;
	/**
	 * 仓库库存
	 */
	private Long warehouseInv;
	/**
	 * 零售周转
	 */
	private Double retailWeek;
	/**
	 * 当月有零售门店数
	 */
	private Long retailNum;
	/**
	 * 本周有零售门店数
	 */
	private Long retailNumWeek;
	/**
	 * 配货门店数
	 */
	private Long storeNum;
	/**
	 * 比率
	 */
	private Double rate;
	/**
	 * channel is the logical key per the class comment, yet equality is by identity, since equals
	 * and hashCode are not overridden.
	 */
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public Long getStoreInv() {
		return storeInv;
	}
	public void setStoreInv(Long storeInv) {
		this.storeInv = storeInv;
	}
	public Long getWarehouseInv() {
		return warehouseInv;
	}
	public void setWarehouseInv(Long warehouseInv) {
		this.warehouseInv = warehouseInv;
	}
	public Double getRetailWeek() {
		return retailWeek;
	}
	public void setRetailWeek(Double retailWeek) {
		this.retailWeek = retailWeek;
	}
	public Long getRetailNum() {
		return retailNum;
	}
	public void setRetailNum(Long retailNum) {
		this.retailNum = retailNum;
	}
	public Long getRetailNumWeek() {
		return retailNumWeek;
	}
	public void setRetailNumWeek(Long retailNumWeek) {
		this.retailNumWeek = retailNumWeek;
	}
	public Long getStoreNum() {
		return storeNum;
	}
	public void setStoreNum(Long storeNum) {
		this.storeNum = storeNum;
	}
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
    
}
