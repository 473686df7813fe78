package com.calbeza.trade.client_bjshw;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
