/*
 * Fills a home-screen card with the current Wi-Fi name, a connection-type label and a randomly
 * chosen speed-up percentage, and opens the Wi-Fi screen when the card is tapped. loadInBackground
 * builds a CleanState and passes it to updateItem. onRefresh later copies that state into the
 * three text views held by CleanHolder. The holder exists only after onViewClicked has bound a
 * view, so onRefresh does nothing until then.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.wifi.WifiActivity;
import com.oz.notify.wifi.WifiUtils;
import com.oz.sdk.SdkCore;
import com.oz.sdk.f.NetworkUtils2;

import java.util.Random;

/**
 * WiFi加速
 */
public class CleanManager2 extends CardItem<CleanManager2.CleanState> implements View.OnClickListener {
    /**
     * Keeps the three text views looked up once from the card layout, so each refresh does not
     * repeat findViewById.
     */
    private static class CleanHolder extends com.oz.andromeda.item.CardHolder {
        TextView wifiNameText;
        TextView connectStatusText;
        TextView boosterWifiText;

        CleanHolder(View view) {
            super(view);
            boosterWifiText = (TextView) view.findViewById(R.id.booster_wifi_id);
            wifiNameText = (TextView) view.findViewById(R.id.wifi_name);
            connectStatusText = (TextView) view.findViewById(R.id.connect_status);
        }
    }

    private CleanHolder holder;

    public CleanManager2(Activity context) {
        super(context);
    }

    // 0: none, 1: wifi, 2/3/4: mobile 2G/3G/4G
    private String getType() {
        // Any code outside 0 to 4 falls through to the generic mobile-network label; for example,
        // a type of 5 yields that label.
        int type = NetworkUtils2.getNetworkType(context);
        if (type == 0) {
            return "无网络";
        }
        if (type == 2) {
            return "移动网络 2G";
        } else if (type == 3) {
            return "移动网络 3G";
        } else if (type == 4) {
            return "移动网络 4G";
        } else if (type == 1) {
            return "WI-FI网络";
        }
        return "移动网络";
    }

    @Override
    public void loadInBackground() {
        final CleanState info = new CleanState();
        info.wifiName = WifiUtils.getWifiName(context);
        info.connectStatus = getType();
        // nextInt(30) returns 0 to 29, so the message always shows a value from 30 to 59 percent.
        // It is drawn fresh on every load and is not measured from the network.
        info.boostMessage = "本次已为您加速" + (new Random().nextInt(30) + 30) + "%";
        updateItem(info);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onRefresh() {
        if (holder == null) {
            return;
        }

        CleanState info = getCurrentItem();
        holder.boosterWifiText.setText(info.boostMessage);
        holder.connectStatusText.setText(info.connectStatus);
        holder.wifiNameText.setText(info.wifiName);
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("CleanManager", "onBindView: view is null");
            return;
        }
        // A new holder and click listener are set up only when no holder exists or a different
        // view is bound; binding the same view again reuses them.
        if (holder == null || holder.view != view) {
            holder = new CleanHolder(view);
            holder.view.setOnClickListener(this);
        }
        refresh(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        SdkCore.getReporter().logEvent(context, "well_fuli_more_task", "wifi");
        // The cast relies on the context given to the constructor, which the constructor signature
        // already requires to be an Activity.
        ActivityLauncher.openActivity((Activity) context, WifiActivity.class);
    }

    @Override
    protected String getTitle() {
        return "home_c_j_c_c";
    }

    protected static class CleanState extends CardData {
        String wifiName;
        String connectStatus;
        String boostMessage;
    }
}
