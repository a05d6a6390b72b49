/*
 * Orders strings naturally, except that one containing 春 sorts after one containing 冬.
 */
package com.draverex.dailyreport.comp;

import java.util.Comparator;

public class BandComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		if(lhs.contains("春") && rhs.contains("冬")) {
			return 1;
		}else if(lhs.contains("冬") && rhs.contains("春")) {
			return -1;
		}else {
			// Null arguments throw NullPointerException from contains before reaching this line.
			return lhs.compareTo(rhs);
		}
	}

}
