package com.draverex.dailyreport.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
