/*
 * Shows the dialog that asks whether to stop or keep watching a rewarded video. It inflates a
 * layout with continue and close buttons into a CloseLayout and puts it in a centred, transparent,
 * cancelable dialog. The continue button, a tap on the layout's root and a cancel all lead to
 * onContinueVideo. The close button leads to onCancel. Button events go through
 * DismissingCloseListener, which dismisses the dialog before calling the caller's listener. Cancel
 * events go straight to the listener, because cancelling already closes the dialog.
 */
package com.elravo.adn.huichuan.view.rewardvideo.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elravo.adn.huichuan.view.ui.dialog.DialogViews;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 激励视频关闭窗
 */
public final class RewardVideoCloseDialog {

    /**
     * The caller's two outcomes: onCancel for the close button, onContinueVideo for every other
     * way out.
     */
    public interface CloseListener {
        void onCancel();

        void onContinueVideo();
    }

    public static void showCloseDialog(Context activity, CloseListener listener) {

        CloseLayout layout = new CloseLayout(activity);
        DialogViews.AlertDialogBuilder builder = new DialogViews.AlertDialogBuilder(activity).setView(layout);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        builder.backgroundDrawable = new ColorDrawable(0);
        // 17 is Gravity.CENTER, the horizontal and vertical centre flags combined.
        builder.gravity = 17;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.fullScreen = false;
        // A cancel is routed without dismissing again, so it reaches the caller's listener
        // directly.
        builder.onCancelListener = new ContinueOnCancelListener(listener);

        final DialogViews dialogViews = builder.create();

        // 监听关闭事件
        layout.setOnRewardVideoCloseListener(new DismissingCloseListener(dialogViews, listener));
        // The close listener is set before showing, so no tap can arrive while the layout has no
        // listener.
        dialogViews.show();
    }

    /**
     * Root view of the dialog; it routes clicks on the two buttons and on itself to the
     * CloseListener it holds.
     */
    public static final class CloseLayout extends RelativeLayout implements View.OnClickListener {

        private CloseListener listener;

        public CloseLayout(Context context) {
            super(context, null);
            initComponents(context);
        }

        public final void setOnRewardVideoCloseListener(CloseListener listener) {
            this.listener = listener;
        }

        private void initComponents(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(
                    ResourceUtil.getLayoutId(context, "adn_dialog_rewardvideo_close"), this);

            View continueButton = findViewById(ResourceUtil.getId(context, "dialog_rewardvideo_btn_continue"));
            continueButton.setOnClickListener(this);

            View closeButton = findViewById(ResourceUtil.getId(context, "dialog_rewardvideo_btn_close"));
            closeButton.setOnClickListener(this);

            // dialog 组件 : 阻止点击穿透
            View mainLayout = findViewById(ResourceUtil.getId(context, "dialog_rewardvideo_close_main"));
            mainLayout.setOnClickListener(null);

            // dialog 根组件：点击后直接继续播放
            this.setOnClickListener(this);

        }

        @Override
        public final void onClick(View v) {
            // Ids are looked up by resource name on each click, so they have to match the names
            // used when the listeners were set.
            int id = v.getId();
            if (id == ResourceUtil.getId(getContext(), "dialog_rewardvideo_btn_continue")) {
                if (null != listener) {
                    listener.onContinueVideo();
                }
            } else if (id == ResourceUtil.getId(getContext(), "dialog_rewardvideo_btn_close")) {
                if (null != listener) {
                    listener.onCancel();
                }
            } else {
                // Only the root itself falls through here; mainLayout has a null listener, so it
                // never reaches onClick.
                if (v == this) {
                    if (null != listener) {
                        listener.onContinueVideo();
                    }
                }
            }
        }
    }
}
