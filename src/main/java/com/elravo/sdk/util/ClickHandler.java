package com.elravo.sdk.util;

/**
 * Handles the clicks of the engine's ads.
 */
public interface ClickHandler {
}
