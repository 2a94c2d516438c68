/*
 * Gives callers one shared entry point that asks UnitConfigLoader for an ad unit's configuration
 * and passes the unit or the error on to a UnitCallback.
 */
package com.platform.configure;

import com.platform.configure.callback.UnitCallback;
import com.platform.configure.loader.UnitConfigLoader;
import com.platform.core.configure.AdUnit;

public final class ConfigForwarder {

    private ConfigForwarder() {
    }

    private static final ConfigForwarder instance = new ConfigForwarder();

    public static ConfigForwarder getInstance() {
        return instance;
    }

    public void load(String unitId, final UnitCallback callback) {
        // The wrapper handed to fetchUnit is never null, so fetchUnit's own null checks always
        // pass; a null callback here only means the results are dropped.
        UnitConfigLoader.fetchUnit(unitId, new UnitConfigLoader.LoaderCallback() {
            @Override
            public void onUnit(AdUnit unit) {
                super.onUnit(unit);
                if(callback!=null) {
                    callback.onUnit(unit);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if(callback!=null) {
                    callback.onError(code,message);
                }
            }
        });
    }

}
