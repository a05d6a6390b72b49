/*
 * Holds one channel's hot-product summary for a report: band name, completion rate, counts of
 * stores that are full, short or dropped, missed-sales amount, warehouse-allocation store count,
 * inventory turnover days and a launch day. Every numeric field is boxed, so an unset value reads
 * as null, and unboxing it, for example into a long, throws NullPointerException. Values are
 * stored as given; nothing here checks the counts against the thresholds in the field comments or
 * that they add up to a total.
 */
package com.draverex.dailyreport.bean;

/**
 * 渠道爆品数量
 * 逻辑主键：渠道
 * 
 */
public class Toc {
	/**
	 * 渠道名称
	 */
	private String channel;
	/**
	 * 频段名称
	 */
	private String band;
	/**
	 * 频段完成率
	 */
	private Double rate;
	/**
	 * 满柜(大于等于2的半月)
	 */
	private Long fullNum;
	/**
	 * 缺柜(大于等于1小于2的半月)
	 */
	private Long shortNum;
	/**
	 * 掉线 (小于1的半月)
	 */
	private Long preinNum;
	/**
	 * 销售漏单金额
	 */
	private Long lostAmount;
	/**
	 * 仓库配货需求门店数
	 */
	private Long warehouseNum;
	/**
	 * 库存周转天
	 */
	private Double invDay;
	/**
	 * 爆品上市日期
	 */
	private Integer day;
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getBand() {
		return band;
	}
	public void setBand(String band) {
		this.band = band;
	}
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	public Long getFullNum() {
		return fullNum;
	}
	public void setFullNum(Long fullNum) {
		this.fullNum = fullNum;
	}
	public Long getShortNum() {
		return shortNum;
	}
	public void setShortNum(Long shortNum) {
		this.shortNum = shortNum;
	}
	public Long getPreinNum() {
		return preinNum;
	}
	public void setPreinNum(Long preinNum) {
		this.preinNum = preinNum;
	}
	public Long getLostAmount() {
		return lostAmount;
	}
	public void setLostAmount(Long lostAmount) {
		this.lostAmount = lostAmount;
	}
	public Long getWarehouseNum() {
		return warehouseNum;
	}
	public void setWarehouseNum(Long warehouseNum) {
		this.warehouseNum = warehouseNum;
	}
	public Double getInvDay() {
		return invDay;
	}
	public void setInvDay(Double invDay) {
		this.invDay = invDay;
	}
	public Integer getDay() {
		return day;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	

}
