package com.draverex.dailyreport.bean;

import android.widget.Button;

/**
 * Pairs a store with the button that triggered a favorite action and whether the action succeeded.
 */
public class StoreFavorite {
	private boolean success;
	/**
	 * Holds a view reference, so keeping this object alive also keeps that button alive.
	 */
	private Button button;
	private Store store;
	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		// Primitive flag, so it is false until set.
		return success;
	}
	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
	/**
	 * @return the button
	 */
	public Button getButton() {
		return button;
	}
	/**
	 * @param button the button to set
	 */
	public void setButton(Button button) {
		this.button = button;
	}
	/**
	 * @return the store
	 */
	public Store getStore() {
		return store;
	}
	/**
	 * @param store the store to set
	 */
	public void setStore(Store store) {
		this.store = store;
	}
	
		
	
}
