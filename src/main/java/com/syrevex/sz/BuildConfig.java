package com.syrevex.sz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
