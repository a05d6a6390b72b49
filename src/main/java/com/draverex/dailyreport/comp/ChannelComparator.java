/*
 * Sorts channel names by a fixed rank from getIndex, ascending. Names with equal rank compare as
 * 0, so a stable sort keeps their input order.
 */
package com.draverex.dailyreport.comp;

import java.util.Comparator;

public class ChannelComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		// Ranks lie in 0..12, so subtracting cannot overflow. The sign is then reduced to -1, 0 or
		// 1.
		int difference = getIndex(lhs) - getIndex(rhs);
		if (difference > 0) {
			return 1;
		} else if (difference < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Null and 线下合计 rank 0, and any unlisted name ranks 12. For example, 加盟 (2) sorts before 联营
	 * (3).
	 */
	private int getIndex(String channel) {
		if(channel==null || channel.equals("线下合计")){
			return 0;
		}else if(channel.equals("自营") || channel.equals("直营")){
			return 1;
		}else if(channel.equals("加盟")){
			return 2;
		}else if(channel.equals("联营")){
			return 3;
		}else if(channel.equals("分销")){
			return 4;
		}else if(channel.equals("魔法")){
			return 5;
		}else if(channel.equals("其他")){
			return 6;
		}else if(channel.equals("女装")){
			return 7;
		}else if(channel.equals("男装")){
			return 8;
		}else if(channel.equals("乐町")){
			return 9;
		}else if(channel.equals("童装")){
			return 10;
		}else if(channel.equals("MG") || channel.equals("MG公司")){
			return 11;
		}else{
			return 12;
		}
	}

}
