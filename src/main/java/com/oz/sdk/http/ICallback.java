package com.oz.sdk.http;

/**
 * Marker for the request callbacks a RequestSender takes.
 */
public interface ICallback {
}
