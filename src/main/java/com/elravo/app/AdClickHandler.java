package com.elravo.app;

import com.elravo.sdk.util.ClickHandler;

/**
 * The engine's click handler; the networks open their own landing pages.
 */
public class AdClickHandler implements ClickHandler {
}
