/*
 * Fixes the holder type to ViewHolder, so subclasses only implement bindViewHolder; each row's
 * holder comes from ViewHolder.obtain, which inflates layoutId for a new row or reuses the holder
 * tagged on a recycled view.
 */
package com.ad.lib.cash.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseListAdapter<T, ViewHolder> {

    public SimpleListAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView,
                                          ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutId, position);
    }
}
