/*
 * Holds one product-structure row: a season label, a class label, a map from period key to
 * sales-ratio text, and a season total. It is a plain mutable holder whose values pass through its
 * setters and getters unchanged.
 */
package com.draverex.dailyreport.bean;

import java.util.Map;

/**
 * 实体类：产品结构
 * 逻辑主键:无
 * 
 */
public class ProductStructure {
	/**
	 * 今年时期 :年-季
	 */
	private String seasonDataProvider;
	/**
	 * 今年时期 :服装-大类
	 */
	private String classDataProvider;
	/**
	 * 今年时期-累计性质 ,比较渠道 ，比较时期
	 * Map中Key -时期，Value-销售比例
	 */
	private Map<String,String> structureDataProviderMap;
	/**
	 * 季节合计
	 */
	private long seasonTotal;

	public String getSeasonDataProvider() {
		return seasonDataProvider;
	}
	public void setSeasonDataProvider(String seasonDataProvider) {
		this.seasonDataProvider = seasonDataProvider;
	}
	public String getClassDataProvider() {
		return classDataProvider;
	}
	public void setClassDataProvider(String classDataProvider) {
		this.classDataProvider = classDataProvider;
	}
	public Map<String, String> getStructureDataProviderMap() {
		return structureDataProviderMap;
	}
	/**
	 * Stores the caller's map reference, not a copy, so later changes to that map show through
	 * getStructureDataProviderMap.
	 */
	public void setStructureDataProviderMap(Map<String,String> structureDataProviderMap) {
		this.structureDataProviderMap = structureDataProviderMap;
	}
	public long getSeasonTotal() {
		return seasonTotal;
	}
	public void setSeasonTotal(long seasonTotal) {
		this.seasonTotal = seasonTotal;
	}
	
}
