/*
 * Fixes the event type to ev and hands ct and ac to EventModel.
 */
package com.elravo.sdk.common.model;

public final class SimpleEvent extends EventModel {

    private SimpleEvent(String ct, String ac) {
        super("ev", ct, ac);
    }
}
