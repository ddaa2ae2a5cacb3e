package com.tapdaq;

import java.util.Locale;

/**
 * Fixed parameter values sent to Tapdaq servers, in their wire form.
 */
enum TapdaqUrlValue {
    PORTRAIT, LANDSCAPE, ANDROID;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
