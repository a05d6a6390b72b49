package com.draverex.dailyreport.comp;

import java.util.Comparator;

/**
 * Sorts product types by a fixed rank from getIndex, with unknown types last; types of equal rank
 * fall back to natural string order, so the order is total.
 */
public class ProductTypeComparator implements Comparator<String> {

	private static final String[] TYPES = { "外套", "上衣", "连衣裙", "裙子", "裤子", "配饰" };

	@Override
	public int compare(String lhs, String rhs) {
		// Ranks run from 0 to 6, so the difference cannot overflow.
		int sum = getIndex(lhs) - getIndex(rhs);
		if (sum > 0) {
			return 1;
		} else if (sum < 0) {
			return -1;
		} else {
			return lhs.compareTo(rhs);
		}
	}

	/**
	 * A null type throws a NullPointerException at contains.
	 */
	private int getIndex(String productType) {
		for (int i = 0; i < TYPES.length; i++) {
			// Uses contains, not equals, so a longer type name gets the rank of the first listed
			// word it holds.
			if (productType.contains(TYPES[i])) {
				return i;
			}
		}
		return TYPES.length;
	}

}
