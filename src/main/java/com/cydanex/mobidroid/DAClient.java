package com.cydanex.mobidroid;

import java.io.IOException;

/**
 * Carries the SDK's outbound HTTP requests (event uploads, experiment fetches).
 */
public interface DAClient {

    /**
     * POSTs the body and returns the response body.
     *
     * @throws IOException when the request fails or the server does not answer 2xx.
     */
    String post(String url, String contentType, byte[] body) throws IOException;
}
