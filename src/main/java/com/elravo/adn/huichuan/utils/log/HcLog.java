/*
 * Static logging front end that forwards to a replaceable Logger2 delegate, a SystemLogger by
 * default. Nearly every method logs only when enabled is set, and enabled is fixed from
 * ApiConfig.testMode at class load. Each tag combines the id with the current thread's id, so
 * lines from different threads can be told apart. The debug, info and error forms put a dash
 * between the two, while the verbose and trace forms join them directly.
 */
package com.elravo.adn.huichuan.utils.log;

import com.elravo.adn.huichuan.api.ApiConfig;

public final class HcLog {
    private static final String EMPTY_PREFIX = "";

    /**
     * Read once when the class initializes, so a later change to ApiConfig.testMode has no effect
     * here.
     */
    public static final boolean enabled = ApiConfig.testMode;

    private static Logger2 delegate = new SystemLogger();

    private static void setLogger(Logger2 logger2) {
        delegate = logger2;
    }

    private static void logVerbose(String id, String message) {
        if (enabled) {
            // No separator here: id "net" on thread 12 gives the tag "net12".
            delegate.verbose(EMPTY_PREFIX + id + Thread.currentThread().getId(), message);
        }
    }

    private static void logVerbose(String id, String message, Throwable throwable) {
        if (enabled) {
            delegate.verbose(EMPTY_PREFIX + id + Thread.currentThread().getId(), message, throwable);
        }
    }

    public static void logDebug(String id, String message) {
        if (enabled) {
            // With a dash: id "net" on thread 12 gives the tag "net-12".
            delegate.debug(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message);
        }
    }

    private static void logDebug(String id, String message, Throwable throwable) {
        if (enabled) {
            delegate.debug(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message, throwable);
        }
    }

    public static void logInfo(String id, String message) {
        if (enabled) {
            delegate.info(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message);
        }
    }

    private static void logInfo(String id, String message, Throwable throwable) {
        if (enabled) {
            delegate.info(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message, throwable);
        }
    }

    private static void logTrace(String id, String message) {
        if (enabled) {
            delegate.verbose(EMPTY_PREFIX + id + Thread.currentThread().getId(), message);
        }
    }

    private static void logVerbose(String id, Throwable throwable) {
        if (enabled) {
            delegate.verbose(EMPTY_PREFIX + id + Thread.currentThread().getId(), throwable);
        }
    }

    /**
     * The warn call runs even when logging is disabled and uses the bare id; only the verbose echo
     * depends on enabled.
     */
    private static void logWarn(String id, String message, Throwable throwable) {
        delegate.warn(id, message, throwable);
        if (enabled) {
            delegate.verbose(EMPTY_PREFIX + id + Thread.currentThread().getId(), message);
        }
    }

    public static void logError(String id, String message) {
        if (enabled) {
            delegate.error(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message);
        }
    }

    private static void logError(String id, String message, Throwable throwable) {
        if (enabled) {
            delegate.error(EMPTY_PREFIX + id + "-" + Thread.currentThread().getId(), message, throwable);
        }
    }

    /**
     * Passes the empty prefix as the id, so the tag becomes "-" followed by the thread id.
     */
    private static void logInfo(String message) {
        if (enabled) {
            logInfo(EMPTY_PREFIX, message);
        }
    }

    private static void logDebug(String message) {
        if (enabled) {
            logDebug(EMPTY_PREFIX, message);
        }
    }

    private static void logError(String message) {
        logError(EMPTY_PREFIX, message);
    }

    /**
     * The tag is only the thread id, since the empty prefix adds nothing.
     */
    private static void logVerbose(String message) {
        if (enabled) {
            delegate.verbose(Thread.currentThread().getId() + EMPTY_PREFIX, message);
        }
    }

    private static void logError(String message, Throwable throwable) {
        if (enabled) {
            delegate.error(Thread.currentThread().getId() + EMPTY_PREFIX, message, throwable);
        }
    }
}
