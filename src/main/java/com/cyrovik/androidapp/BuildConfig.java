package com.cyrovik.androidapp;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
