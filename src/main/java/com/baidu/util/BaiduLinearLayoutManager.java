package com.baidu.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the Baidu feed lists.
 */
public class BaiduLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds no behaviour, so every call goes to LinearLayoutManager.
     */
    public BaiduLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
