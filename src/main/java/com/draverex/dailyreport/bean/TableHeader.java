/*
 * Describes one column header of a report table: title, sort key, click listener, width and line
 * count. The two-argument constructor truncates the width toward zero, e.g. 120.9 becomes 120. The
 * order, listener and lines methods return the header so they can be chained after construction.
 */
package com.draverex.dailyreport.bean;

import com.draverex.dailyreport.callback.TableHeaderOnClickListener;

/**
 * 描述 : 表格表头
 */
public class TableHeader {
	/**
	 * 列标题
	 */
	private String title;
	/**
	 * 排序名称
	 */
	private String order;
	
	private TableHeaderOnClickListener listener;
	/**
	 * 列宽
	 */
	private int width;
	
	/**
	 * 表格行数
	 */
	private int lines = 1;
	
	/**
	 * Leaves title, order and listener null and width 0; lines stays 1.
	 */
	public TableHeader(){
	}
	
	public TableHeader(String title, double width){
		this.title = title;
		this.width = (int)width;
	}
	
	public TableHeader order(String order){
		this.order = order;
		return this;
	}
	
	public TableHeader listener(TableHeaderOnClickListener listener){
		this.listener = listener;
		return this;
	}
	
	public TableHeader lines(int lines){
		this.lines = lines;
		return this;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public TableHeaderOnClickListener getListener() {
		return listener;
	}

	public void setListener(TableHeaderOnClickListener listener) {
		this.listener = listener;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}
	
}
