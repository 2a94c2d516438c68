package com.oz.adwrapper;

/**
 * An ad already loaded elsewhere that a screen may show instead of loading its own.
 */
public class AdWrapper {
}
