package com.tapdaq;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This fetcher is used for fetching data from Tapdaq servers.
 * <p/>
 */
class TapdaqIntegrationServiceImpl implements TapdaqIntegrationService {

    @Override
    public int activateSdk(String auth, String consumerId) {
        String activateUrl = TapdaqUrls.BASEURL.toString() + TapdaqUrls.ACTIVATE;
        List<NameValuePair> parameters =
                createParameters(createParameterPair(TapdaqUrlParameters.CONSUMER_ID,
                        consumerId));
        // Returns the HTTP status code, or 0 when the request threw an IOException.
        return postRequest(auth, activateUrl, parameters);
    }

    @Override
    public int bootUpSdk(String auth, String location, String language) {
        String bootUpUrl = TapdaqUrls.BASEURL.toString() + TapdaqUrls.BOOTUP;
        List<NameValuePair> parameters = createParameters(
                createParameterPair(TapdaqUrlParameters.COUNTRY, location),
                createParameterPair(TapdaqUrlParameters.LANGUAGE, language));
        return postRequest(auth, bootUpUrl, parameters);
    }

    @Override
    public int sendImpression(String auth, String campaignId, String creativeId, String location,
                              String language) {
        String impressionUrl = TapdaqUrls.BASEURL.toString() + TapdaqUrls.IMPRESSION;
        List<NameValuePair> parameters = createParameters(
                createParameterPair(TapdaqUrlParameters.CAMPAIGN_ID, campaignId),
                createParameterPair(TapdaqUrlParameters.CREATIVE_ID, creativeId),
                createParameterPair(TapdaqUrlParameters.COUNTRY, location),
                createParameterPair(TapdaqUrlParameters.LANGUAGE, language));
        return postRequest(auth, impressionUrl, parameters);
    }

    @Override
    public int click(String auth, String campaignId, String creativeId,
                     String location, String language, String consumerId, String applicationId) {
        String clickUrl = TapdaqUrls.BASEURL.toString() + TapdaqUrls.CLICK;
        List<NameValuePair> parameters = createParameters(
                createParameterPair(TapdaqUrlParameters.CAMPAIGN_ID, campaignId),
                createParameterPair(TapdaqUrlParameters.CREATIVE_ID, creativeId),
                createParameterPair(TapdaqUrlParameters.COUNTRY, location),
                createParameterPair(TapdaqUrlParameters.LANGUAGE, language),
                createParameterPair(TapdaqUrlParameters.CONSUMER_ID, consumerId),
                createParameterPair(TapdaqUrlParameters.INTERSTITIAL_APPLICATION_ID, applicationId));
        return postRequest(auth, clickUrl, parameters);
    }

    @Override
    public JSONObject fetchPortraitInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width) {
        // consumerId is appended to the path as given; only the query parameters are encoded.
        String interstitialsUrl =
                TapdaqUrls.BASEURL.toString() + TapdaqUrls.INTERSTITIALS.toString() + "/"
                        + consumerId;
        // The portrait and landscape fetches differ only in the orientation value they send.
        return fetchInterstitials(interstitialsUrl, auth, osVersion, deviceModel, language,
                location, TapdaqUrlValue.PORTRAIT, deviceType, height, width);
    }

    @Override
    public JSONObject fetchLandscapeInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width) {
        String interstitialsUrl =
                TapdaqUrls.BASEURL.toString() + TapdaqUrls.INTERSTITIALS.toString() + "/"
                        + consumerId;
        return fetchInterstitials(interstitialsUrl, auth, osVersion, deviceModel, language,
                location, TapdaqUrlValue.LANDSCAPE, deviceType, height, width);
    }

    @Override
    public JSONObject fetchMoreLandscapeInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width) {
        // The "more" variants add INTERSTITIALS_MORE after the consumer id, on the same base path.
        String interstitialsUrl = TapdaqUrls.BASEURL.toString()
                + TapdaqUrls.INTERSTITIALS.toString() + "/" + consumerId
                + TapdaqUrls.INTERSTITIALS_MORE;
        return fetchInterstitials(interstitialsUrl, auth, osVersion, deviceModel, language,
                location, TapdaqUrlValue.LANDSCAPE, deviceType, height, width);
    }

    @Override
    public JSONObject fetchMorePortraitInterstitials(String auth, String consumerId, String osVersion,
                       String deviceModel, String language, String location,
                       String deviceType, int height, int width) {
        String interstitialsUrl = TapdaqUrls.BASEURL.toString()
                + TapdaqUrls.INTERSTITIALS.toString() + "/" + consumerId
                + TapdaqUrls.INTERSTITIALS_MORE;
        return fetchInterstitials(interstitialsUrl, auth, osVersion, deviceModel, language,
                location, TapdaqUrlValue.PORTRAIT, deviceType, height, width);
    }

    /**
     * Fetches interstitials and treats them as JSON.
     *
     * @param interstitialsUrl
     *            the URL that will be used to obtain the interstitials
     * @param auth
     *            basic auth parameter
     * @param osVersion
     *            the device OS version
     * @param deviceModel
     *            the device model
     * @param language
     *            the language
     * @param location
     *            the location
     * @param landscapeOrPortrait
     *            send information that will result in fetching portrait or landscape
     *            interstitials
     * @param deviceType the device type
     * @param height the height of the application
     * @param width the width of the application
     * @return the interstitials in a JSON format
     */
    public JSONObject fetchInterstitials(String interstitialsUrl, String auth, String osVersion,
                             String deviceModel, String language, String location,
                             TapdaqUrlValue landscapeOrPortrait, String deviceType,
                             int height, int width) {
        Log.i("TAPDAQ",
                "Fetching interstitials from Tapdaq server. " + "Parameters: "
                        + TapdaqUrlParameters.OS_VERSION + "=" + osVersion + ", "
                        + TapdaqUrlParameters.DEVICE_MODEL + "=" + deviceModel + ", "
                        + TapdaqUrlParameters.LANGUAGE + "=" + language + ", "
                        + TapdaqUrlParameters.LOCATION + "=" + location + ", "
                        + TapdaqUrlParameters.OS + "=" + TapdaqUrlValue.ANDROID + ", "
                        + TapdaqUrlParameters.ORIENTATION + "=" + landscapeOrPortrait + ", "
                        + TapdaqUrlParameters.DEVICE_TYPE + "=" + deviceType + ", "
                        + TapdaqUrlParameters.HEIGHT + "=" + height + ", "
                        + TapdaqUrlParameters.WIDTH + "=" + width);

        // OS is always the ANDROID value. Height and width are sent as decimal strings, e.g. 1080
        // becomes "1080".
        List<NameValuePair> parameters = createParameters(
                createParameterPair(TapdaqUrlParameters.OS_VERSION, osVersion),
                createParameterPair(TapdaqUrlParameters.DEVICE_MODEL, deviceModel),
                createParameterPair(TapdaqUrlParameters.LANGUAGE, language),
                createParameterPair(TapdaqUrlParameters.LOCATION, location),
                createParameterPair(TapdaqUrlParameters.OS, TapdaqUrlValue.ANDROID),
                createParameterPair(TapdaqUrlParameters.ORIENTATION,
                        landscapeOrPortrait),
                createParameterPair(TapdaqUrlParameters.DEVICE_TYPE, deviceType),
                createParameterPair(TapdaqUrlParameters.HEIGHT, Integer.toString(height)),
                createParameterPair(TapdaqUrlParameters.WIDTH, Integer.toString(width)));
        // Parameters are form-encoded as UTF-8 and appended after "?". For example, a space
        // becomes "+" and pairs are joined with "&".
        String fetchInterstitialsUrl =
                generateUrlWithParameters(interstitialsUrl, parameters);
        return getRequestJSON(auth, fetchInterstitialsUrl);
    }

    /**
     * Sends an HTTP GET request to the corresponding URL with the given auth and transforms
     * the response into a JSON object.
     *
     * @param auth
     *            credentials that will be used to authenticate the request
     * @param url
     *            the URL to send a HTTP GET request
     *
     * @return the JSON object that represents the response
     */
    private JSONObject getRequestJSON(String auth, String url) {
        HttpGet httpGet = new HttpGet(url);
        // The auth string is Base64-encoded as given, e.g. "abc" becomes "YWJj". NO_WRAP keeps
        // Base64 from inserting line breaks, which would split the header value. A null auth
        // throws here, before any request.
        String encoding =
                new String(Base64.encode(auth.getBytes(),
                        Base64.NO_WRAP));
        httpGet.setHeader("Authorization", "Basic " + encoding);
        JSONObject response;
        // A new client is created for every request, so no connections are reused. It is shut
        // down once the request is done, which closes its connection.
        HttpClient httpClient = getNewHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // The status code is not checked, so an error response body is also parsed as JSON. A
            // null return means either a network failure or an unparseable body.
            response = getJsonObject(httpResponse);
        } catch (IOException e) {
            response = null;
            Log.e("TAPDAQ", "Failed to fetch the landscape interstitials.");
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }

    /**
     * Transforms an HTTP response to a JSON object.
     *
     * @param httpResponse
     *            the HTTP response that will be transformed to a JSON object.
     * @return the JSON object that represents the HTTP response
     */
    private JSONObject getJsonObject(HttpResponse httpResponse) {
        StringBuilder responseStrBuilder = new StringBuilder();
        JSONObject jsonObject = null;
        // A missing entity throws inside the try block and is caught below, giving null. The stream
        // is closed when the block ends.
        try (InputStream inputStream = httpResponse.getEntity().getContent()) {

            BufferedReader streamReader =
                new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String inputStr;
            // readLine drops line terminators and lines are joined with no separator. JSON still
            // parses, because newlines are only whitespace outside string literals.
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr);
            // Only a top-level JSON object is accepted; an array or empty body throws and yields
            // null.
            jsonObject = new JSONObject(responseStrBuilder.toString());
        } catch (Exception e) {
            Log.e("TAPDAQ", "Failed to transform response to JSON.");
            Log.e("TAPDAQ", "Exception: " + e.getClass().getName() + ", " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends an HTTP POST request to the corresponding URL with the given auth and
     * parameters.
     *
     * @param auth
     *            credentials that will be used to authenticate the request
     * @param url
     *            the URL to send a HTTP POST request
     * @param parameters
     *            the data that will accompany the HTTP POST request
     * @return the HTTP status code, or 0 if the request failed
     */
    private int postRequest(String auth, String url, List<NameValuePair> parameters) {
        // Stays 0 if no response was received.
        int status = 0;
        HttpPost httppost = new HttpPost(url);

        String encoding =
                new String(Base64.encode(auth.getBytes(),
                        Base64.NO_WRAP));
        httppost.setHeader("Authorization", "Basic " + encoding);

        HttpClient httpClient = getNewHttpClient();
        try {
            // An encoding failure here is an IOException, so it also ends with status 0.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters);
            httppost.setEntity(formEntity);

            HttpResponse response = httpClient.execute(httppost);
            // Any status, including 4xx and 5xx, is returned unchanged to the caller.
            status = response.getStatusLine().getStatusCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting the client down closes its connection; the response body is not read.
            httpClient.getConnectionManager().shutdown();
        }
        return status;
    }

    private BasicNameValuePair createParameterPair(TapdaqUrlParameters parameterKey,
                                                   TapdaqUrlValue parameterValue) {
        // The enum value is sent as its toString() form.
        return new BasicNameValuePair(parameterKey.toString(), parameterValue.toString());
    }

    private BasicNameValuePair createParameterPair(TapdaqUrlParameters parameterKey,
                                                   String parameterValue) {
        return new BasicNameValuePair(parameterKey.toString(), parameterValue);
    }

    private List<NameValuePair> createParameters(NameValuePair ... parameterPairs) {
        // The returned list is fixed-size and backed by the varargs array; adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList(parameterPairs);
    }

    private String generateUrlWithParameters(String baseUrl, List<NameValuePair> queryParameters) {
        return baseUrl + "?" + URLEncodedUtils.format(queryParameters, "UTF-8");
    }

    /**
     * Package-visible and returns a fresh DefaultHttpClient on each call.
     */
    HttpClient getNewHttpClient() { return new DefaultHttpClient(); }
}
