/*
 * Groups a list of Jrfx entries under a channel name; the getter returns the stored list itself,
 * not a copy.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

public class JrfxChannel {

	private String channel;
	private List<Jrfx> jrfxs;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public List<Jrfx> getJrfxs() {
		return jrfxs;
	}

	public void setJrfxs(List<Jrfx> jrfxs) {
		this.jrfxs = jrfxs;
	}

}
