package com.oz.sdk.http;

import java.io.Serializable;

/**
 * Base of the response beans that a ResponseCallback parses.
 */
public class HttpResponse implements Serializable {
}
