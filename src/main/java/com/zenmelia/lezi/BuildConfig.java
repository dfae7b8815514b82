package com.zenmelia.lezi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
