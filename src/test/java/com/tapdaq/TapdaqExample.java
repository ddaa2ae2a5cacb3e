/*
 * Calls each TapdaqIntegrationService method once against an AdServerStandIn on a free local port
 * and prints the status or JSON it returns. tapdaq.baseurl points TapdaqUrls at that server, since
 * TapdaqUrls reads the property on each use; the finally block stops the server and clears the
 * property, so later tests fall back to the default URL.
 */
package com.tapdaq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service's caller: makes the service and calls each job against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class TapdaqExample {

    @Test
    public void run() throws Exception {
        AdServerStandIn server = AdServerStandIn.start(0);
        System.setProperty("tapdaq.baseurl", server.baseUrl());
        try {
            TapdaqIntegrationService service = new TapdaqIntegrationServiceImpl();
            String auth = "example-key:example-secret";
            System.out.println("activateSdk: " + service.activateSdk(auth, "consumer-7"));
            // The empty consumer_id fails the server's field check, so this prints 400.
            System.out.println("activateSdk with an empty consumer id: "
                    + service.activateSdk(auth, ""));
            System.out.println("bootUpSdk: " + service.bootUpSdk(auth, "GB", "en"));
            System.out.println("sendImpression: "
                    + service.sendImpression(auth, "campaign-1", "creative-2", "GB", "en"));
            System.out.println("click: " + service.click(auth, "campaign-1", "creative-2", "GB",
                    "en", "consumer-7", "app-3"));
            // Portrait passes height 1920 and width 1080, landscape the reverse; the reply echoes
            // both with the orientation.
            System.out.println("fetchPortraitInterstitials: " + service.fetchPortraitInterstitials(
                    auth, "consumer-7", "15", "Pixel 8", "en", "GB", "phone", 1920, 1080));
            System.out.println("fetchLandscapeInterstitials: " + service.fetchLandscapeInterstitials(
                    auth, "consumer-7", "15", "Pixel 8", "en", "GB", "phone", 1080, 1920));
            // The More calls get the second page, ids 3 and 4.
            System.out.println("fetchMorePortraitInterstitials: "
                    + service.fetchMorePortraitInterstitials(
                    auth, "consumer-7", "15", "Pixel 8", "en", "GB", "phone", 1920, 1080));
            System.out.println("fetchMoreLandscapeInterstitials: "
                    + service.fetchMoreLandscapeInterstitials(
                    auth, "consumer-7", "15", "Pixel 8", "en", "GB", "phone", 1080, 1920));
        } finally {
            server.stop();
            System.clearProperty("tapdaq.baseurl");
        }
    }
}
