/*
 * Declares the calls made to the Tapdaq servers: four report an event and return an int status,
 * and four fetch interstitials and return a JSONObject. The tests expect the status as the server
 * sent it (200, 400, 401), 0 when nothing answers, and null from a fetch in that case.
 */
package com.tapdaq;

import org.json.JSONObject;

/**
 * The calls that the SDK makes to Tapdaq servers.
 */
interface TapdaqIntegrationService {

    int activateSdk(String auth, String consumerId);

    int bootUpSdk(String auth, String location, String language);

    int sendImpression(String auth, String campaignId, String creativeId, String location,
                       String language);

    int click(String auth, String campaignId, String creativeId,
              String location, String language, String consumerId, String applicationId);

    /**
     * Height and width are sent as given; the tests see them echoed back along with the
     * orientation, which is the only thing that differs from the landscape call.
     */
    JSONObject fetchPortraitInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width);

    JSONObject fetchLandscapeInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width);

    /**
     * The More calls ask for the following page: the tests expect its first id to be 3, where the
     * first calls start at 1.
     */
    JSONObject fetchMoreLandscapeInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width);

    JSONObject fetchMorePortraitInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width);
}
