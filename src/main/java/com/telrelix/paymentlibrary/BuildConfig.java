package com.telrelix.paymentlibrary;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
