/*
 * Checks TapdaqIntegrationServiceImpl against a new AdServerStandIn per test, reached through the
 * tapdaq.baseurl property that startServer sets and stopServer clears. The server checks each
 * request's fields and echoes the consumer id, orientation and size it was sent, so the assertions
 * show what the service put on the wire. Status calls are expected to return the HTTP code
 * unchanged and fetches the parsed body.
 */
package com.tapdaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapdaqIntegrationServiceImplTest {

    private static final String AUTH = "key:secret";
    private final TapdaqIntegrationService service = new TapdaqIntegrationServiceImpl();
    private AdServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl reports.
        server = AdServerStandIn.start(0);
        System.setProperty("tapdaq.baseurl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tapdaq.baseurl");
    }

    @Test
    public void activateSdk() {
        assertEquals(200, service.activateSdk(AUTH, "consumer-1"));
    }

    @Test
    public void bootUpSdk() {
        assertEquals(200, service.bootUpSdk(AUTH, "GB", "en"));
    }

    @Test
    public void sendImpression() {
        assertEquals(200, service.sendImpression(AUTH, "camp-1", "cre-1", "GB", "en"));
    }

    @Test
    public void click() {
        assertEquals(200, service.click(AUTH, "camp-1", "cre-1", "GB", "en", "consumer-1", "app-1"));
    }

    @Test
    public void fetchInterstitialsSendsTheOrientationAndSize() throws Exception {
        JSONObject portrait = service.fetchPortraitInterstitials(AUTH, "consumer-1", "15",
                "Pixel", "en", "GB", "phone", 1920, 1080);
        JSONObject landscape = service.fetchLandscapeInterstitials(AUTH, "consumer-1", "15",
                "Pixel", "en", "GB", "phone", 1080, 1920);
        assertEquals("consumer-1", portrait.getString("consumer_id"));
        assertEquals("portrait", portrait.getString("orientation"));
        // The portrait call sent height 1920 and width 1080; the server parses both as ints and
        // echoes them.
        assertEquals(1920, portrait.getInt("height"));
        assertEquals(1080, portrait.getInt("width"));
        // Each page holds two ads numbered from (page - 1) * 2 + 1, so the first page starts at id
        // 1.
        assertEquals(1, portrait.getJSONArray("interstitials").getJSONObject(0).getInt("id"));
        assertEquals("landscape", landscape.getString("orientation"));
        assertEquals(1920, landscape.getInt("width"));
    }

    @Test
    public void fetchMoreInterstitialsAsksForTheNextPage() throws Exception {
        JSONObject portrait = service.fetchMorePortraitInterstitials(AUTH, "consumer-1", "15",
                "Pixel", "en", "GB", "phone", 1920, 1080);
        JSONObject landscape = service.fetchMoreLandscapeInterstitials(AUTH, "consumer-1", "15",
                "Pixel", "en", "GB", "phone", 1080, 1920);
        // The /more path gives page 2, so the first id is (2 - 1) * 2 + 1 = 3.
        assertEquals(3, portrait.getJSONArray("interstitials").getJSONObject(0).getInt("id"));
        assertEquals("portrait", portrait.getString("orientation"));
        assertEquals(3, landscape.getJSONArray("interstitials").getJSONObject(0).getInt("id"));
        assertEquals("landscape", landscape.getString("orientation"));
    }

    @Test
    public void statusOtherThan200IsReturnedUnchanged() {
        // 400 comes from the empty consumer_id field; 401 comes from AdServerStandIn.authorized,
        // which refuses a missing header or a Basic payload that decodes to no bytes.
        assertEquals(400, service.activateSdk(AUTH, ""));
        assertEquals(401, service.bootUpSdk("", "GB", "en"));
    }

    @Test
    public void nothingListeningGivesZeroAndNull() {
        // With the server stopped the connection fails, and the service is expected to return 0
        // and null rather than throw.
        server.stop();
        assertEquals(0, service.activateSdk(AUTH, "consumer-1"));
        assertNull(service.fetchPortraitInterstitials(AUTH, "consumer-1", "15", "Pixel", "en",
                "GB", "phone", 1920, 1080));
    }
}
