/*
 * Holds three list references, stored and returned as given without copying. Nothing here checks
 * that the tocs line up with the bands or the channels, and every field stays null until it is
 * set.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * Surplus and shortage of stock per band and channel.
 */
public class Dhsh {

    private List<Toc> tocs;
    private List<String> bands;
    private List<String> channels;

    public List<Toc> getTocs() {
        return tocs;
    }

    public void setTocs(List<Toc> tocs) {
        this.tocs = tocs;
    }

    public List<String> getBands() {
        return bands;
    }

    public void setBands(List<String> bands) {
        this.bands = bands;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }
}
