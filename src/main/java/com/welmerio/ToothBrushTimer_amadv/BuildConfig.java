package com.welmerio.ToothBrushTimer_amadv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
