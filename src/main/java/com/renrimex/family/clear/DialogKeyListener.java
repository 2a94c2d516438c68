package com.renrimex.family.clear;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回键: 关闭对话框与页面
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    final PxActivity activity;

    DialogKeyListener(PxActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
