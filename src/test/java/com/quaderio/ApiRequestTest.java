/*
 * Checks that PUT, PATCH and POST requests built from a base URL join it with the path under one
 * slash and send the body as UTF-8 bytes.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class ApiRequestTest {
    /** The request goes to the base URL plus the path, with the body as its content, in UTF-8 whatever its script. */
    private static void assertSends(ApiRequest request, String method) throws Exception {
        request.setPath("players/7");
        // The body holds non-Latin letters, which would not survive a charset other than UTF-8.
        request.setBody("{\"name\":\"Мия\"}");
        final HttpRequestBase sent = request.createRequest();
        assertEquals(method, sent.getMethod());
        assertEquals("http://localhost/api/players/7", sent.getURI().toString());
        // The entity is read back as raw bytes and decoded as UTF-8, so any other encoding on the
        // way out fails the comparison.
        assertEquals("{\"name\":\"Мия\"}", new String(EntityUtils.toByteArray(((HttpEntityEnclosingRequest) sent).getEntity()), StandardCharsets.UTF_8));
    }

    @Test
    public void putPatchAndPostSendTheirBodyToTheirPath() throws Exception {
        // All three requests share the same base URL and flag and differ only in the HTTP method
        // expected.
        assertSends(new PutRequest("http://localhost/api", true), "PUT");
        assertSends(new PatchRequest("http://localhost/api", true), "PATCH");
        assertSends(new PostRequest("http://localhost/api", true), "POST");
    }
}
