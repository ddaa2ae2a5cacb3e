package com.tapdaq;

import java.util.Locale;

/**
 * The names of the parameters sent to Tapdaq servers, in their wire form.
 */
enum TapdaqUrlParameters {
    CONSUMER_ID, COUNTRY, LANGUAGE, CAMPAIGN_ID, CREATIVE_ID, INTERSTITIAL_APPLICATION_ID,
    OS_VERSION, DEVICE_MODEL, LOCATION, OS, ORIENTATION, DEVICE_TYPE, HEIGHT, WIDTH;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
