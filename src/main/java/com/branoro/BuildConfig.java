package com.branoro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
