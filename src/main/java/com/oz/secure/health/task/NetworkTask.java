/*
 * Type 6 task that checks whether Wi-Fi is connected to a configured network whose security type
 * is 0. It publishes 2 in that case and 1 in every other case, and HealthManager gives full score
 * only to 1.
 */
package com.oz.secure.health.task;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oz.andromeda.clean.task.Task;
import com.oz.secure.health.HealthManager;
import com.oz.util.WifiUtils;

import java.util.List;

public class NetworkTask extends Task {

    private Context context;

    public NetworkTask(Context context, String name) {
        super(context, 6, name);
        this.context = context;
    }

    @Override
    public boolean execute() {
        super.execute();
        // The Wi-Fi service is looked up from the application context.
        Context c = context.getApplicationContext();
        WifiManager manager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        // Starts at 1, so every path that finds no match reports 1.
        int ret = 1;
        // The label lets the loop leave the whole if statement at the first match instead of only
        // the for loop.
        ret:
        if (manager != null && manager.isWifiEnabled()) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
                // state 2 when the connected network's security type is 0
                for (WifiConfiguration configuration : configurations) {
                    // The connected network is found by comparing its network id with each
                    // configured entry.
                    if (info.getNetworkId() == configuration.networkId
                            && WifiUtils.getSecurityType(configuration) == 0) {
                        ret = 2;
                        break ret;
                    }
                }
            }
        } else {
            // Wi-Fi turned off, or no WifiManager at all, also reports 1.
            ret = 1;
        }
        result = new NetworkTask.NetworkResult(ret);
        publishResult(result);
        return true;
    }

    @Override
    protected void onResult(TaskResult result) {
        reportResult((NetworkResult) result);
    }

    protected void reportResult(NetworkResult result) {
        HealthManager.getInstance(appContext).updateHealth(getType(), this, result);
    }

    public static class NetworkResult extends TaskResult {

        public int networkState;

        public NetworkResult(int networkState) {
            this.networkState = networkState;
        }

        @Override
        public String toString() {
            return "NetworkTask --> " +
                    "Result{" +
                    "networkState=" + networkState +
                    "} " + super.toString();
        }
    }
}
