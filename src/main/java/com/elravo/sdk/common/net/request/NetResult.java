package com.elravo.sdk.common.net.request;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The response to a NetResponse request: status code and body.
 */
public final class NetResult {
    public final int code;
    public final Body body;
    public final NetResponse response;

    public NetResult(int code, byte[] data, NetResponse response) {
        this.code = code;
        // Body is never null; a missing body shows up as an IOException from bytes().
        this.body = new Body(data);
        this.response = response;
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success, so redirects and errors are both false.
        return code >= 200 && code < 300;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    public int getResponseCode() {
        return code;
    }

    public static final class Body {
        private final byte[] data;

        Body(byte[] data) {
            this.data = data;
        }

        public byte[] bytes() throws IOException {
            if (data == null) {
                throw new IOException("no body");
            }
            return data;
        }

        public String string() throws IOException {
            // Always decodes as UTF-8, whatever charset the response declares.
            return new String(bytes(), Charset.forName("UTF-8"));
        }
    }
}
