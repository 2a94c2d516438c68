/*
 * Stats event of type ev. Its constructors add pub, session_id and exp_ids, taken either from
 * explicit arguments or from an AdTask's slot key, task id and engine config.
 */
package com.elravo.sdk.common.model;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdTask;

public final class StatsEvent extends EventModel {

    public StatsEvent(@NonNull String ct, @NonNull String ac, @NonNull String pub, @NonNull String slttid, String expIds) {
        this(ct, ac);
        // putValue drops empty values, so an empty expIds leaves exp_ids out of the output.
        putValue("pub", pub);
        putValue("session_id", slttid);
        putValue("exp_ids", expIds);
    }

    public StatsEvent(@NonNull String ct, @NonNull String ac, @NonNull AdTask task) {
        this(ct, ac);
        putValue("pub", task.slotKey);
        putValue("session_id", task.taskId);
        putValue("exp_ids", task.engine.getConfig().getExpIdsFor(task.slotKey));
    }

    public StatsEvent(@NonNull String ct, @NonNull String ac) {
        super("ev", ct, ac);
    }


    private String getEventCt() {
        return getValue(eventCtKey);
    }

    private String getEventAc() {
        return getValue(eventAcKey);
    }

}
