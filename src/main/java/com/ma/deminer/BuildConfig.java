package com.ma.deminer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
