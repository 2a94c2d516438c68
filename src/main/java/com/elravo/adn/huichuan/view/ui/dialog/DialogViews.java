package com.elravo.adn.huichuan.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 无标题对话框，内容与窗口属性由 AlertDialogBuilder 给出。
 */
public final class DialogViews extends Dialog {

    private DialogViews(Context context) {
        super(context);
        // Must be requested before the content is set; create sets the content only after
        // construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static final class AlertDialogBuilder {
        private final Context context;
        private View view;
        public Drawable backgroundDrawable;
        public int gravity;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean fullScreen;
        public DialogInterface.OnCancelListener onCancelListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Unset fields stay at gravity 0 and false, so a bare builder gives a dialog that Back
         * cannot dismiss.
         */
        public DialogViews create() {
            DialogViews dialog = new DialogViews(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(onCancelListener);
            Window window = dialog.getWindow();
            if (window != null) {
                // Without a drawable the window keeps its theme background.
                if (backgroundDrawable != null) {
                    window.setBackgroundDrawable(backgroundDrawable);
                }
                window.setGravity(gravity);
                // fullScreen fills both width and height; otherwise the window wraps its content.
                int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(size, size);
            }
            return dialog;
        }
    }
}
