/*
 * Tests HttpAgent against a MockWebServer whose dispatcher echoes each request. A GET gets its
 * path back as plain text, a POST gets its body under its own content type, and /fail answers 500.
 * Each test reads that echo through ResponseWrapper to see what the agent sent, covering query
 * building, posted content types, failed answers, parsing back to a map, HTTPS and an unreachable
 * host.
 */
package com.zentaro.common.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.CharStreams;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class HttpAgentTest {

    /**
     * ImmutableMap keeps insertion order, so the JSON and XML bodies list a before b_c; the space
     * in x y checks that values survive as text.
     */
    private static final Map<String, Object> MAP = ImmutableMap.<String, Object>of("a", "1", "b_c", "x y");

    @Rule
    public MockWebServer server = new MockWebServer();

    /** A GET gets its path back, a POST its body and content type; /fail answers 500. */
    @Before
    public void echo() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean get = request.getMethod().equals("GET");
                return new MockResponse().setResponseCode(request.getPath().equals("/fail") ? 500 : 200)
                        .setHeader("Content-Type", get ? "text/plain" : request.getHeader("Content-Type"))
                        .setBody(get ? request.getPath() : request.getBody().readUtf8());
            }
        });
    }

    private String url(String path) {
        return server.getUrl(path).toString();
    }

    private static String echoed(HttpAgent.ResponseWrapper response) {
        return response.getResponse().header("Content-Type") + " " + response.asString();
    }

    @Test
    public void getAppendsParamsToTheQuery() {
        assertEquals("/a", HttpAgent.get(url("/a")).asString());
        assertEquals("/a?k=v", HttpAgent.get(url("/a"), ImmutableMap.of("k", "v")).asString());
        // An existing query string stays in place and the new pair is appended after an &.
        assertEquals("/a?x=1&k=v", HttpAgent.get(url("/a?x=1"), ImmutableMap.of("k", "v")).asString());
    }

    @Test
    public void postsSendTheBodyWithItsContentType() {
        assertEquals("application/x-www-form-urlencoded; charset=utf-8 a=1", echoed(HttpAgent.post(url("/"), "a=1")));
        assertEquals("application/json; charset=utf-8 {\"a\":\"1\",\"b_c\":\"x y\"}", echoed(HttpAgent.postAsJson(url("/"), MAP)));
        // XStream may indent its output, so whitespace between tags is removed before comparing.
        assertEquals("application/xml; charset=utf-8 <xml><a>1</a><b_c>x y</b_c></xml>",
                echoed(HttpAgent.postAsXml(url("/"), MAP)).replaceAll(">\\s+<", "><"));
    }

    @Test
    public void answersGiveTheBodyOnlyOnSuccess() throws Exception {
        assertEquals("/", CharStreams.toString(new InputStreamReader(HttpAgent.get(url("/")).asStream())));
        HttpAgent.ResponseWrapper failed = HttpAgent.get(url("/fail"));
        assertFalse(failed.isSuccessful());
        // Emptying the pool first means the idle count checked below can only come from asString
        // on the failed answer releasing its connection.
        ConnectionPool.getDefault().evictAll();
        assertEquals("", failed.asString());
        assertEquals(1, ConnectionPool.getDefault().getIdleConnectionCount());
        // On a failed answer asStream gives null rather than the error body.
        assertNull(HttpAgent.get(url("/fail")).asStream());
    }

    @Test
    public void jsonAndXmlAnswersReadBackAsJsonObject() {
        assertEquals(MAP, HttpAgent.postAsJson(url("/"), MAP).asJSONObject());
        // The XML answer parses back to the same map as the JSON one, with element names as keys
        // and their text as values.
        assertEquals(MAP, HttpAgent.postAsXml(url("/"), MAP).asJSONObject());
    }

    @Test
    public void httpsWorksWithTheGivenSslContext() throws Exception {
        char[] password = "password".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The same key store backs both the key managers and the trust managers, so the client
        // trusts the certificate this server presents.
        keyStore.load(getClass().getResourceAsStream("/localhost.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server.useHttps(sslContext.getSocketFactory(), false);

        HttpAgent.setSSLContext(sslContext);
        assertEquals("/", HttpAgent.get(url("/")).asString());
    }

    @Test
    public void transportFailureGivesNull() {
        // Nothing normally listens on port 1, so the connection fails and get returns null instead
        // of throwing.
        assertNull(HttpAgent.get("http://localhost:1/"));
    }
}
