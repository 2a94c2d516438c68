/*
 * Shows WeChat junk totals on a home-screen card and opens the WeChat cleaner when tapped.
 * loadInBackground asks the shared WechatJunkScanner to scan, reads its size getters into a
 * WeixinState and passes that state to updateItem. onRefresh formats those sizes into four text
 * views. The holder is created in onViewClicked and tied to the last bound view, and onRefresh
 * does nothing before that. Taps pass a storage-permission check before the cleaner opens.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardItem;
import com.oz.basefunction.monitor.WechatJunkScanner;
import com.oz.sdk.SdkCore;
import com.oz.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信专清
 */
public class WeixinManager extends CardItem<WeixinManager.WeixinState> implements View.OnClickListener {
    private static class WeixinHolder {
        View view;
        Button cleanButton;

        TextView junkFileSizeText;
        TextView junkSizeText;
        TextView snsSizeText;
        TextView othersSizeText;

        WeixinHolder(View view) {
            this.view = view;
            junkFileSizeText = (TextView) view.findViewById(R.id.junk_file_size);
            cleanButton = (Button) view.findViewById(R.id.clean);
            junkSizeText = (TextView) view.findViewById(R.id.junk_size);
            snsSizeText = (TextView) view.findViewById(R.id.sns_size);
            othersSizeText = (TextView) view.findViewById(R.id.others_size);
        }
    }

    public WeixinManager(Activity context) {
        super(context);
    }

    @Override
    protected void loadInBackground() {
        // The size getters are read right after startScan returns, so they report whatever the
        // scanner holds at that moment.
        WechatJunkScanner.getInstance().startScan(null);

        WeixinState info = new WeixinState();
        info.junkSize = WechatJunkScanner.getInstance().getJunkSize();
        info.snsSize = WechatJunkScanner.getInstance().getSnsSize();
        // Emoji and cache sizes are merged into one figure for others; for example, 2 MB of emoji
        // plus 3 MB of cache shows as 5 MB. The headline total comes from getTotalSize, not from
        // adding up the three parts shown.
        info.othersSize = WechatJunkScanner.getInstance().getEmojiSize() +
                WechatJunkScanner.getInstance().getCacheSize();
        info.totalSize = WechatJunkScanner.getInstance().getTotalSize();
        updateItem(info);
    }

    @Override
    public void initView() {

    }

    private View view;

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("WeixinManager", "onBindView: view is null");
            return;
        }
        // The last bound view is kept in its own field. A new holder and listeners are created
        // only when a different view arrives, so rebinding the same view reuses them.
        if (this.view != view) {
            this.view = view;
            holder = new WeixinHolder(view);
            holder.view.setOnClickListener(this);
            holder.cleanButton.setOnClickListener(this);
        }
        refresh(false);
    }

    private WeixinHolder holder;

    @Override
    protected void onRefresh() {
        if (holder == null) {
            return;
        }

        WeixinState info = getCurrentItem();
        // totalSize is the CardData field filled from getTotalSize; the other three sizes are
        // WeixinState's own fields.
        holder.junkFileSizeText.setText(StorageUtils.formatSize(info.totalSize));
        holder.junkSizeText.setText(StorageUtils.formatSize(info.junkSize));
        holder.snsSizeText.setText(StorageUtils.formatSize(info.snsSize));
        holder.othersSizeText.setText(StorageUtils.formatSize(info.othersSize));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Without storage permission, and unless SdkCore reports the feature disabled, the launch
        // is deferred inside a posted StoragePermissionEvent and the method returns early.
        if (!SdkCore.isFeatureDisabled() && !StorageUtils.hasStoragePermission(context)) {
            EventBus.getDefault().post(new StoragePermissionEvent() {
                @Override
                public void run() {
                    ActivityLauncher.openWechatCleaner((Activity) WeixinManager.this.context);
                }
            });
            return;
        }
        ActivityLauncher.openWechatCleaner((Activity) context);
    }

    @Override
    protected String getTitle() {
        return "home_c_w_c_c";
    }

    protected static class WeixinState extends CardData {
        long junkSize;
        long snsSize;
        long othersSize;
    }
}
