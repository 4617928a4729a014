package com.lorvirel.edu.student;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
