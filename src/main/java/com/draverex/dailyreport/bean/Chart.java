/*
 * Holds chart data as four independent fields: each setter stores the reference it is given, and
 * each getter returns that same reference without copying. Editing a list or map returned by a
 * getter therefore edits this chart's state. Nothing here checks the values.
 */
package com.draverex.dailyreport.bean;

import java.util.List;
import java.util.Map;

/**
 * Chart data: the raw charts JSON, one chart per key, and per band one chart per channel.
 */
public class Chart {

    private String charts;
    private List<String> bands;
    private Map<String, String> chartMap;
    /**
     * Keys are looked up first in the outer map and then in the inner one. Nothing here ties these
     * keys to the bands list or to the charts string, and unset fields stay null.
     */
    private Map<String, Map<String, String>> twoDimChartMap;

    public String getCharts() {
        return charts;
    }

    public void setCharts(String charts) {
        this.charts = charts;
    }

    public List<String> getBands() {
        return bands;
    }

    public void setBands(List<String> bands) {
        this.bands = bands;
    }

    public Map<String, String> getChartMap() {
        return chartMap;
    }

    public void setChartMap(Map<String, String> chartMap) {
        this.chartMap = chartMap;
    }

    public Map<String, Map<String, String>> getTwoDimChartMap() {
        return twoDimChartMap;
    }

    public void setTwoDimChartMap(Map<String, Map<String, String>> twoDimChartMap) {
        this.twoDimChartMap = twoDimChartMap;
    }
}
