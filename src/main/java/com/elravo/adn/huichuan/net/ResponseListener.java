/*
 * Turns a network result into an ad response for the requester's callback by reading the body
 * bytes, decoding them to a JSON string and parsing that. Each failure, whether in reading,
 * decoding, parsing or the request itself, reaches onError with a null first argument.
 */
package com.elravo.adn.huichuan.net;

import android.text.TextUtils;

import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.NetResult;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestInfo;

import java.io.IOException;

final class ResponseListener implements RequestCallback {

    final AdRequester.ResponseCallback callback;

    ResponseListener(AdRequester.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(final NetResult response) {

        byte[] bytes;
        // A read failure sets bytes to null, so it ends in the same null-bytes error as a missing
        // body.
        try {
            bytes = response.body.bytes();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        }

        if (bytes == null) {
            callback.onError(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION");
            return;
        }
        String json = HcPacketCodec.decodeBody(bytes);
        if (TextUtils.isEmpty(json)) {
            callback.onError(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES");
            return;
        }
        // A null result is the only sign that the JSON could not be parsed.
        AdResponse result = AdRequester.parseResponse(json);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(null, "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES");
        }

    }

    @Override
    public void onRequestFailed(NetResponse request, RequestInfo ex) {
        // The message comes from the RequestInfo argument, not from the NetResponse.
        callback.onError(null, ex.getMessage());
    }
}
