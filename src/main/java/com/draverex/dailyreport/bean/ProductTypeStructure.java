package com.draverex.dailyreport.bean;

/**
 * Holds one channel's split across new, old and special product. Each share is a boxed Double, so
 * any of them may be null when unset.
 */
public class ProductTypeStructure {
	/**
	 * Channel this row of shares belongs to.
	 */
	private String channel;
	private Double newProduct;
	private Double oldProduct;
	private Double specialProduct;
	/**
	 * @return the newProduct
	 */
	public Double getNewProduct() {
		// May return null when no share was set.
		return newProduct;
	}
	/**
	 * @param newProduct the newProduct to set
	 */
	public void setNewProduct(Double newProduct) {
		this.newProduct = newProduct;
	}
	/**
	 * @return the oldProduct
	 */
	public Double getOldProduct() {
		return oldProduct;
	}
	/**
	 * @param oldProduct the oldProduct to set
	 */
	public void setOldProduct(Double oldProduct) {
		this.oldProduct = oldProduct;
	}
	/**
	 * @return the specialProduct
	 */
	public Double getSpecialProduct() {
		return specialProduct;
	}
	/**
	 * @param specialProduct the specialProduct to set
	 */
	public void setSpecialProduct(Double specialProduct) {
		this.specialProduct = specialProduct;
	}
	/**
	 * Channel this row of shares belongs to. May be null until set.
	 */
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
}
