package com.jn.qmz;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
