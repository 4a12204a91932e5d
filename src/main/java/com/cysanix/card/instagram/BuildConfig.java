package com.cysanix.card.instagram;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
