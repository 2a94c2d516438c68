/*
 * Turns the raw bytes from an HTTP ad request into a parsed AdResponse and forwards the outcome to
 * the wrapped AdCallback. Null bytes, an empty decoded body and an unparseable body each end in
 * onError with its own protocol message. Only a parsed response reaches onSuccess.
 */
package com.elravo.adn.huichuan.net;

import android.text.TextUtils;

import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.adn.huichuan.utils.http.HttpCallback;
import com.elravo.adn.huichuan.utils.log.HcLog;

final class AdRequestCallback implements HttpCallback {
    /**
     * May be null. Every delivery checks it, so with no callback errors are still logged but
     * nothing is reported.
     */
    final AdCallback callback;

    AdRequestCallback(AdCallback adCallback) {
        this.callback = adCallback;
    }

    @Override // com.elravo.adn.huichuan.utils.http.HttpCallback
    public final void onFailure(Throwable th, String str) {
        AdCallback adCallback = this.callback;
        if (adCallback != null) {
            adCallback.onError(th, str);
        }
        if (HcLog.enabled) {
            HcLog.logError("HC.AdRequester", "HCAdRequester, onError(),  errorMsg: ".concat(String.valueOf(str)));
        }
    }

    @Override // com.elravo.adn.huichuan.utils.http.HttpCallback
    public final void onSuccess(byte[] bArr) {
        // Null bytes and an empty decoded body go through onFailure, so they are logged as well as
        // reported.
        if (bArr == null) {
            onFailure(null, "PROTOCOL_ERROR_GOT_NULL_BYTES_FROM_CONNECTION");
            return;
        }
        String decodeBody = HcPacketCodec.decodeBody(bArr);
        if (TextUtils.isEmpty(decodeBody)) {
            onFailure(null, "PROTOCOL_ERROR_GOT_EMPTY_RESPONSE_STRING_FROM_BYTES");
            return;
        }
        if (HcLog.enabled) {
            HcLog.logDebug("HC.AdRequester", "HCAdRequester, onBodyReceived(),  response json string: ".concat(String.valueOf(decodeBody)));
        }
        // A null result means the JSON could not be resolved. It goes straight to onError, so
        // unlike the cases above it is not logged.
        AdResponse response = AdRequester.parseResponse(decodeBody);
        AdCallback adCallback = this.callback;
        if (adCallback != null) {
            if (response != null) {
                adCallback.onSuccess(response);
            } else {
                adCallback.onError(null, "PROTOCOL_ERROR_CANNOT_RESOLVE_JSON_STRING_FROM_BYTES");
            }
        }
    }
}
