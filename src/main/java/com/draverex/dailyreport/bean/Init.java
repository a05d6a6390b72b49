/*
 * Holds a launch title and a launch-images string, both null until set.
 */
package com.draverex.dailyreport.bean;

public class Init {

	private String launchTitle;
	private String launchImages;

	public String getLaunchImages() {
		return launchImages;
	}

	public void setLaunchImages(String launchImages) {
		this.launchImages = launchImages;
	}

	public String getLaunchTitle() {
		return launchTitle;
	}

	public void setLaunchTitle(String launchTitle) {
		this.launchTitle = launchTitle;
	}

}
