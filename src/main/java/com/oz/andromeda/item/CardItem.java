/*
 * Base for a card that loads its data of type T off the UI thread and redraws on it. refresh
 * either submits loadInBackground to the card's own thread pool or redraws straight away.
 * updateItem saves an item under the instance lock and posts onRefresh to the Activity's UI
 * thread. Clicks show the title through the SDK reporter, and dispatchClick forwards a view to the
 * ClickListener if one is set.
 */
package com.oz.andromeda.item;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.oz.sdk.SdkCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CardItem<T extends CardData> implements View.OnClickListener{

    protected Context context;
    /**
     * One pool per card instance; threads are created as submitted tasks need them.
     */
    private ExecutorService executor= Executors.newCachedThreadPool();
    private ClickListener listener;
    protected int count;
    protected T currentItem;

    public CardItem(Context context) {
        this.context = context;
    }

    protected void updateItem(T item){
        setCurrentItem(item);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    protected abstract void onRefresh();

    public abstract void initView();

    protected abstract String getTitle();

    public void refresh(boolean loadIfNeeded){
        // Loads when asked to or when no item is stored yet; otherwise redraws from the stored
        // item.
        if(loadIfNeeded||getCurrentItem()==null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    loadInBackground();
                }
            });
        }else {
            // onRefresh is called directly on the main thread and posted otherwise, so here it
            // runs on the UI thread.
            if(Thread.currentThread()== Looper.getMainLooper().getThread()) {
                onRefresh();
            }else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        }
    }

    /**
     * Empty by default, so a card that does not override it gets no data from refresh.
     */
    protected void loadInBackground(){

    }

    public void refreshWith(boolean loadIfNeeded,Object parms){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Unlike refresh, both branches run on the executor thread, onRefresh included.
                if(loadIfNeeded||getCurrentItem()==null) {
                    onDataUpdated(parms);
                }else {
                    onRefresh();
                }
            }
        });
    }

    protected void onDataUpdated(Object parms){
       //do nothing
    }

    private void setCurrentItem(T item){
        synchronized (this){
            currentItem=item;
        }
    }

    protected T getCurrentItem() {
        synchronized (this) {
            return currentItem;
        }
    }

    @Override
    public void onClick(View view) {
        // A null title means a click shows nothing.
        if(getTitle()!=null){
            showToast(getTitle());
        }
    }

    public void onViewClicked(View view){
    }

    public void setCount(int count) {
        this.count = count;
    }

    protected void showToast(String msg){
        SdkCore.getReporter().report(context,msg);
    }


    protected void dispatchClick(View view){
        if(listener!=null){
            listener.onItemClick(view);
        }
    }




    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener{
        void onItemClick(View v);
    }
}
