/*
 * Holds season and channel data for one report: two data-provider strings, a string map, and
 * per-key season totals and counts with an overall total and count. Every member is a plain getter
 * or setter; nothing is computed or checked here.
 */
package com.draverex.dailyreport.bean;

import java.util.Map;

public class Cdsf {

	private String seasonDataProvider;
	private String channelDataProvider;
	private Map<String, String> mapDataProvider;
	private Map<String, Double> seasonTotalMap;
	/**
	 * Boxed, so it is null until set, while seasonCount is a primitive and starts at 0.
	 */
	private Double seasonTotal;
	/**
	 * Values are kept separately from seasonCount; nothing here keeps their sum equal to it.
	 */
	private Map<String, Integer> seasonCountMap;
	private int seasonCount;

	public String getSeasonDataProvider() {
		return seasonDataProvider;
	}

	public void setSeasonDataProvider(String seasonDataProvider) {
		this.seasonDataProvider = seasonDataProvider;
	}

	/*****************************
	 * 渠道
	 *****************************/
	public String getChannelDataProvider() {
		return channelDataProvider;
	}

	public void setChannelDataProvider(String channelDataProvider) {
		this.channelDataProvider = channelDataProvider;
	}

	public Map<String, String> getMapDataProvider() {
		return mapDataProvider;
	}

	public void setMapDataProvider(Map<String, String> mapDataProvider) {
		this.mapDataProvider = mapDataProvider;
	}

	public Map<String, Double> getSeasonTotalMap() {
		return seasonTotalMap;
	}

	public void setSeasonTotalMap(Map<String, Double> seasonTotalMap) {
		this.seasonTotalMap = seasonTotalMap;
	}

	public Double getSeasonTotal() {
		return seasonTotal;
	}

	public void setSeasonTotal(Double seasonTotal) {
		this.seasonTotal = seasonTotal;
	}

	public Map<String, Integer> getSeasonCountMap() {
		return seasonCountMap;
	}

	public void setSeasonCountMap(Map<String, Integer> seasonCountMap) {
		this.seasonCountMap = seasonCountMap;
	}

	public int getSeasonCount() {
		return seasonCount;
	}

	public void setSeasonCount(int seasonCount) {
		this.seasonCount = seasonCount;
	}
}
