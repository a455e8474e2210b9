/*
 * Exposes two compile-time constants through getters, so every caller gets the same colour integer
 * and the same mode string.
 */
package com.utils;

import android.graphics.Color;

/**
 * The output settings. No screen of this app changes them, so they keep their defaults: black
 * letterbox bars and square frames.
 */
public class PreferenceManager {
    private static final int BACKGROUND_COLOR = Color.BLACK;
    private static final String IMAGE_MODE = "square";

    public static int getBackgroundColor() {
        return BACKGROUND_COLOR;
    }

    public static String getImageMode() {
        return IMAGE_MODE;
    }
}
