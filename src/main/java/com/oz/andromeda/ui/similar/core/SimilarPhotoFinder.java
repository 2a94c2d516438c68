/*
 * Keeps a context and an optional scan listener, and starts a ScanTask handed this finder. Group
 * results and progress are passed on to the listener through the notify methods. Context has no
 * constructor parameter and is set only through setContext.
 */
package com.oz.andromeda.ui.similar.core;

import android.content.Context;

import com.oz.andromeda.ui.similar.matcher.FingerprintMatcher;
import com.oz.andromeda.ui.similar.matcher.ImageMatcher;
import com.oz.andromeda.ui.similar.model.PhotoGroup;

import java.util.List;

public class SimilarPhotoFinder {
    private Context context;
    private ScanListener listener;
    public static String defaultKey = "a";

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public ImageMatcher createMatcher() {
        // Returns a new FingerprintMatcher on each call rather than a shared instance.
        return new FingerprintMatcher();
    }
    public void setContext(Context context)
    {
        this.context=context;
    }
    public Context getContext(){
        return this.context;
    }
    public void notifyGroupsFound(List<PhotoGroup> groups) {
        // With no listener set, results are dropped silently.
        if(this.listener!=null)
            this.listener.onGroupsFound(groups);
    }
    public void notifyProgress(int level,int maxLevel,long milliseconds)
    {
        if(this.listener!=null)
            this.listener.onProgress(level,maxLevel,milliseconds);
    }
    public void startScan()
    {
        // A new task is built on every call, so calling again starts another scan alongside any
        // that is still running.
        ScanTask task=new ScanTask(this);
        task.execute();
    }

    /**
     * 监听相似照片扫描
     */
    public interface ScanListener {
        /**
         * 分组完成
         */
        void onGroupsFound(List<PhotoGroup> photoGroups);

        /**
         * 更新进度
         */
        void onProgress(int curLevel, int maxLevel,long milliseconds);
    }
}
