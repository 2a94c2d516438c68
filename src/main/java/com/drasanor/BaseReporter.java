package com.drasanor;

/**
 * Base of the one-shot reporters.
 */
public class BaseReporter {
}
