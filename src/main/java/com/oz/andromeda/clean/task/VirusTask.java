/*
 * Publishes a VirusResult whose viruses list is null, right after startTime is stamped. In mode 2
 * the base class still holds the result back to the minimum duration, and consumers must handle
 * the null list.
 */
package com.oz.andromeda.clean.task;

import android.content.Context;

import java.util.List;

public class VirusTask extends Task<VirusTask.VirusResult> {

    public VirusTask(Context context, String tag) {
        super(context, -1, tag);
    }

    @Override
    public boolean execute() {
        super.execute();
        VirusResult result = new VirusResult(null);
        this.result = result;
        publishResult(result);

        return true;
    }

    public static class VirusResult extends Task.TaskResult {
        public List<String> viruses;
        VirusResult(List<String> viruses) {
            this.viruses = viruses;
        }

        @Override
        public String toString() {
            return "VirusTask --> Result{" +
                    "virusList=" + viruses +
                    "} " + super.toString();
        }
    }
}
