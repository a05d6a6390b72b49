/*
 * Holds one hot-product row for a report: its band, product value, short code, name, type, colour,
 * picture reference, completion rate, rank change, store counts and missed-sales days. All fields
 * are plain stored values, and the numbers are boxed, so unset ones read as null.
 */
package com.draverex.dailyreport.bean;

/**
 * 渠道爆品
 * 逻辑主键:产品值
 * 
 */
public class TocProduct {
	/**
	 * 频段名称
	 */
	private String band;
	/**
	 * 产品值
	 */
	private String productValue;
	/**
	 * 产品简码
	 */
	private String productColorNo;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 产品分类
	 */
	private String productType;
	/**
	 * 颜色值
	 */
	private String colorValue;
	/**
	 * 图片
	 */
	private String picture1;
	/**
	 * 完成率
	 */
	private Double rate;
	/**
	 * 排名变化率
	 */
	private Integer rankRate;
	/**
	 * 配货门店数
	 */
	private Integer storeNum;
	/**
	 * 零售门店数
	 */
	private Integer retailNum;
	/**
	 * 销售漏单天数
	 */
	private Integer day;

	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	/**
	 * The class comment names productValue as the logical key, but equals and hashCode are not
	 * overridden, so two instances with the same productValue stay distinct in a HashSet or as
	 * HashMap keys.
	 */
	public String getProductValue() {
		return productValue;
	}

	public void setProductValue(String productValue) {
		this.productValue = productValue;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getColorValue() {
		return colorValue;
	}

	public void setColorValue(String colorValue) {
		this.colorValue = colorValue;
	}

	public String getPicture1() {
		return picture1;
	}

	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Integer getRankRate() {
		return rankRate;
	}

	public void setRankRate(Integer rankRate) {
		this.rankRate = rankRate;
	}

	public Integer getStoreNum() {
		return storeNum;
	}

	/**
	 * storeNum and retailNum are separate inputs; rate is not computed from them here.
	 */
	public void setStoreNum(Integer storeNum) {
		this.storeNum = storeNum;
	}

	public Integer getRetailNum() {
		return retailNum;
	}

	public void setRetailNum(Integer retailNum) {
		this.retailNum = retailNum;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public String getProductColorNo() {
		return productColorNo;
	}

	public void setProductColorNo(String productColorNo) {
		this.productColorNo = productColorNo;
	}

}
