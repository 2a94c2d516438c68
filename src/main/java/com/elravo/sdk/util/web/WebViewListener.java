package com.elravo.sdk.util.web;

/**
 * Listens to a WebViewContainer's page.
 */
public interface WebViewListener {
}
