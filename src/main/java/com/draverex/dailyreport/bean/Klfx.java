/*
 * Holds two Store lists, klfxsDesc and klfxsAsc, which are set independently; nothing here sorts
 * them or keeps them consistent with each other.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

public class Klfx {

	private List<Store> klfxsDesc;
	private List<Store> klfxsAsc;

	public List<Store> getKlfxsDesc() {
		return klfxsDesc;
	}

	public void setKlfxsDesc(List<Store> klfxsDesc) {
		this.klfxsDesc = klfxsDesc;
	}

	public List<Store> getKlfxsAsc() {
		return klfxsAsc;
	}

	public void setKlfxsAsc(List<Store> klfxsAsc) {
		this.klfxsAsc = klfxsAsc;
	}

}
