package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * 门店总数
 * 
 * 
 */
public class StoreSum {
	/**
	 * 总数
	 */
	private List<StoreCount> sums;
	/**
	 * 新增
	 */
	private List<Store> openStores;
	/**
	 * 关闭
	 */
	private List<Store> closeStores;
	/**
	 * @return the sums
	 */
	public List<StoreCount> getSums() {
		// Count rows, one per summary type. The list is null until set.
		return sums;
	}
	/**
	 * @param sums the sums to set
	 */
	public void setSums(List<StoreCount> sums) {
		this.sums = sums;
	}
	/**
	 * @return the openStores
	 */
	public List<Store> getOpenStores() {
		// Stores newly opened in the period.
		return openStores;
	}
	/**
	 * @param openStores the openStores to set
	 */
	public void setOpenStores(List<Store> openStores) {
		this.openStores = openStores;
	}
	/**
	 * @return the closeStores
	 */
	public List<Store> getCloseStores() {
		// Stores closed in the period. Each list is null until set.
		return closeStores;
	}
	/**
	 * @param closeStores the closeStores to set
	 */
	public void setCloseStores(List<Store> closeStores) {
		this.closeStores = closeStores;
	}

	

}
