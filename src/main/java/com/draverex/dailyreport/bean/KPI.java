package com.draverex.dailyreport.bean;

import java.util.List;

/**
 * Key figures per channel, with the number of stores that have not uploaded their sales.
 */
public class KPI {

    private List<Channel> channels;
    /**
     * A primitive count. Unset, it reads 0, the same as no store missing its upload.
     */
    private int noRetails;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public int getNoRetails() {
        return noRetails;
    }

    public void setNoRetails(int noRetails) {
        this.noRetails = noRetails;
    }
}
