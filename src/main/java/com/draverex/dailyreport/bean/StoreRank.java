package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * 门店排名实体
 * 根据渠道排名前后
 * 
 */
public class StoreRank {
	/**
	 * 渠道
	 */
	private String channel;
	/**
	 * 排名靠前
	 */
	private List<Store> ranks;
	/**
	 * 排名靠后颠倒过来
	 */
	private List<Store> reverseRanks;
	
	/**
	 * @return the channel
	 */
	public  String getChannel(){
		// Channel the rankings belong to. It may be null until set.
		return channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(String channel){
		this.channel = channel;
	}
	/**
	 * @return the ranks
	 */
	public List<Store> getRanks() {
		// Stores from the top of the ranking.
		return ranks;
	}
	/**
	 * @param ranks the ranks to set
	 */
	public void setRanks(List<Store> ranks) {
		this.ranks = ranks;
	}
	/**
	 * @return the reverseRanks
	 */
	public List<Store> getReverseRanks() {
		// Stores from the bottom of the ranking, held in reversed order.
		return reverseRanks;
	}
	/**
	 * @param reverseRanks the reverseRanks to set
	 */
	public void setReverseRanks(List<Store> reverseRanks) {
		this.reverseRanks = reverseRanks;
	}
	
	
}
