// Stand-in for the ad workflow library (com.workflow) that runs the ad flows configured for a named
// trigger ("tt_show" before a tracked activity start, "cash_show" on the cash page). No flow is
// configured here: it keeps the names triggered and runs nothing.
package com.workflow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class WorkflowManager {

    private static final WorkflowManager instance = new WorkflowManager();

    public final List<String> triggered = new ArrayList<>();

    public static WorkflowManager getInstance() {
        return instance;
    }

    public void trigger(String name, Activity activity) {
        triggered.add(name);
    }
}
