package com.pelretia.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
