package com.elravo.sdk.common.net.request;

import okhttp3.MediaType;

/**
 * The content type of a request body.
 */
public final class MediaType2 {
    final MediaType type;

    private MediaType2(MediaType type) {
        this.type = type;
    }

    public static MediaType2 parse(String value) {
        return new MediaType2(MediaType.parse(value));
    }

    public static MediaType2 create(String value) {
        return parse(value);
    }
}
