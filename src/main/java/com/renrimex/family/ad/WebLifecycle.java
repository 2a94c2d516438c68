package com.renrimex.family.ad;

import android.content.Intent;
import android.view.View;

/**
 * PxActivity 承载的页面
 */
public interface WebLifecycle {
    void loadFromIntent(Intent intent);

    /** 返回 true 表示已处理返回键 */
    boolean handleBack();

    View getView();

    void onPause();

    void onResume();

    void onDestroy();
}
