/*
 * Pairs a list of channel names with a list of Retail charts, both held by reference. Nothing here
 * keeps the two lists the same length or in the same order.
 */
package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * The retail statistics: the channels and one chart per channel.
 */
public class Retails {

    private List<String> channels;
    private List<Retail> retails;

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public List<Retail> getRetails() {
        return retails;
    }

    public void setRetails(List<Retail> retails) {
        this.retails = retails;
    }
}
