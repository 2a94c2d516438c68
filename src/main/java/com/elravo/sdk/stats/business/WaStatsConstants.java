/*
 * Holds stats key constants in nested static holder classes; EmptyConstants declares no members.
 */
package com.elravo.sdk.stats.business;

public final class WaStatsConstants {
    public static final class StringConstants{

        public static final String categoryKey="";
        public static final String actionKey="";
    }

    public static final class EmptyConstants{

    }
}
