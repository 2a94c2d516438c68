package com.elravo.sdk.business.engine;

/**
 * Extra parameters a task carries for its stats.
 */
public class LoadParams {
}
