/*
 * Receives either the resolved ad unit or an error code with message.
 */
package com.platform.configure.callback;

import com.platform.core.configure.AdUnit;

public interface UnitCallback {

    void onUnit(AdUnit unit);

    void onError(int code, String message);
}
