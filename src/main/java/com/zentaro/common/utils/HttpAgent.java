/*
 * Sends HTTP requests through one lazily created, shared OkHttpClient and wraps each response for
 * reading. The post helpers build a body with a JSON, XML or form-urlencoded media type, and get
 * appends query parameters; each builds a Request and hands it to execute, which returns a
 * ResponseWrapper or null when the call throws IOException. ResponseWrapper then reads the body as
 * text, stream or JSONObject, choosing XML or JSON parsing by the response content subtype.
 * setSSLContext changes the shared client, so it affects every later request.
 */
package com.zentaro.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import lombok.extern.slf4j.Slf4j;

/**
 * OkHttp wrapper to simplify http request.
 */
@Slf4j
public class HttpAgent {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_XML = MediaType.parse("application/xml; charset=utf-8");
    private static final MediaType MEDIA_TYPE_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final String SUBTYPE_JSON = "json";
    private static final String SUBTYPE_XML = "xml";
    private static final Set<String> SUPPORT_MEDIA_TYPES = Sets.newHashSet(SUBTYPE_XML, SUBTYPE_JSON);
    private static final boolean CHECK_MEDIA_TYPES = false;

    private static OkHttpClient innerClient;

    /**
     * Synchronized so concurrent first callers cannot create two clients; every later call returns
     * the same instance.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (innerClient == null) {
            innerClient = new OkHttpClient();
        }
        return innerClient;
    }

    /**
     * Replaces the socket factory on the shared client, so the setting applies to all requests
     * made afterward, not to a single call.
     */
    public static void setSSLContext(SSLContext sslContext) {
        getOkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Runs the call synchronously on the calling thread; an IOException is swallowed and becomes
     * null, so callers of every public request method must check the result for null before use.
     */
    private static ResponseWrapper execute(Request request) {
        try {
            return new ResponseWrapper(getOkHttpClient().newCall(request).execute());
        } catch (IOException e) {
            return null;
        }
    }

    public static ResponseWrapper postXml(String url, String xmlBody) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_XML, xmlBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return execute(request);
    }

    public static ResponseWrapper postJson(String url, String jsonBody) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return execute(request);
    }

    public static ResponseWrapper postAsJson(String url, Map<String, Object> jsonBody) {
        return postJson(url, JSON.toJSONString(jsonBody));
    }

    /**
     * Serializes the map to XML with the XStream instance from XmlUtils, then posts it with the
     * XML media type.
     */
    public static ResponseWrapper postAsXml(String url, Map<String, Object> xmlBody) {
        return postXml(url, XmlUtils.getXStream().toXML(xmlBody));
    }

    public static ResponseWrapper get(String url, Map<String, String> entity) {
        if (entity.size() > 0) {
            char paramFlag = (url.indexOf('?') >= 0 ? '&' : '?');
            url = url + paramFlag + RequestUtils.paramsToStr(new JSONObject().fluentPutAll(entity), false);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        return execute(request);
    }

    public static ResponseWrapper get(String url) {
        // An empty map makes the size check in get skip the query string, so the URL is requested
        // unchanged.
        return get(url, Maps.newHashMap());
    }

    /**
     * The text is sent as given under the form-urlencoded type; nothing here encodes it, so the
     * caller must pass an already encoded body.
     */
    public static ResponseWrapper post(String url, String textBody) {
        RequestBody body = RequestBody.create(MEDIA_TYPE_URLENCODED, textBody);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        return execute(request);
    }

    /**
     * Holds one response whose body OkHttp lets you consume only once, so use just one of
     * asString, asStream or asJSONObject per wrapper.
     */
    public static class ResponseWrapper {
        private Response response;

        ResponseWrapper(Response response) {
            this.response = response;
        }

        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        public String asString() {
            // On a non-success status the body is closed unread and an empty string is returned,
            // so a failure looks the same as an empty body.
            if (!isSuccessful()) {
                Util.closeQuietly(response.body());
                return "";
            }

            try {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * The returned stream stays open; the caller owns it and must close it to release the
         * connection.
         */
        public InputStream asStream() {
            if (!isSuccessful()) {
                Util.closeQuietly(response.body());
                return null;
            }

            try {
                return response.body().byteStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        public JSONObject asJSONObject() {
            if (!isSuccessful()) {
                Util.closeQuietly(response.body());
                return null;
            }

            try {
                // Reads the subtype before consuming the body: "application/xml; charset=utf-8"
                // gives "xml" and takes the XmlUtils path, while "json" or any other subtype is
                // parsed as JSON.
                String mediaType = response.body().contentType().subtype();
                String rawContent = response.body().string();

                if (mediaType.equalsIgnoreCase(SUBTYPE_XML)) {
                    Map<String, Object> xmlMap = XmlUtils.xmlToMap(rawContent);
                    return new JSONObject(xmlMap);
                } else {  // Default use json.
                    return JSON.parseObject(rawContent);
                }
            } catch (IOException e) {
                log.error("{}", e);
            }

            return null;
        }

        /**
         * Exposes the raw response for status codes or headers that the reading helpers do not
         * cover.
         */
        public Response getResponse() {
            return response;
        }
    }
}
