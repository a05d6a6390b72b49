package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * 描述 ：零售目标
 * 逻辑主键 条渠道、区域、专柜
 */
public class RetailTargets {
	/**
	 * 合计
	 */
	private RetailTarget totalRetailTarget;
	/**
	 * 区域（区域->累计和当天）
	 */
	private List<RetailTarget> areas;
	/**
	 * @return the totalRetailTarget
	 */
	public RetailTarget getTotalRetailTarget() {
		// Overall total target. It is null until set.
		return totalRetailTarget;
	}
	/**
	 * @param totalRetailTarget the totalRetailTarget to set
	 */
	public void setTotalRetailTarget(RetailTarget totalRetailTarget) {
		this.totalRetailTarget = totalRetailTarget;
	}
	/**
	 * @return the areas
	 */
	public List<RetailTarget> getAreas() {
		// One entry per area, each covering the cumulative and same-day figures. The list is null
		// until set.
		return areas;
	}
	/**
	 * @param areas the areas to set
	 */
	public void setAreas(List<RetailTarget> areas) {
		this.areas = areas;
	}
	
}
