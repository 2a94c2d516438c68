/*
 * Backs a ListView with a private copy of the caller's items plus an optional trailing loading
 * row. getCount adds one row while showLoading is true. getItemViewType returns 0 for real items
 * and 1 for that extra row, so the ListView recycles each kind of view only among rows of the same
 * kind. For real items, getView asks the subclass for a holder and then has it bind the item; for
 * the extra row it builds a centred ProgressBar.
 */
package com.ad.lib.cash.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter {
    protected static final String TAG = "b";
    protected final int layoutId;
    protected final List<T> items;
    protected final Context context;
    protected boolean showLoading = false;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        // ArrayList's copy constructor detaches the adapter from the caller's list, so items the
        // caller adds later do not appear here; null becomes an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        this.layoutId = layoutId;
    }

    public int getCount() {
        // Example: 3 items with showLoading true gives 4 rows, and position 3 is the loading row.
        return items.size() + (showLoading ? 1 : 0);
    }

    public T getItem(int position) {
        // The loading row's position returns null instead of throwing from items.get.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;   // view + loading
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < items.size())
        {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // The loading row cannot be clicked or selected.
        return position < items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            // The order is create, then bindViewHolder with the item, then setData, and the
            // holder's root view becomes the row.
            H holder = createViewHolder(position, convertView, parent);
            T item = getItem(position);
            bindViewHolder(holder, item);
            holder.setData(item);
            return holder.getRootView();
        } else {
             convertView = createLoadingView(convertView, parent);
        }
        return convertView;
    }

    private View createLoadingView(View convertView, ViewGroup parent)
    {
        // A non-null convertView can be reused as is, because view type 1 is only ever recycled
        // from another loading row.
        if (convertView == null)
        {
            FrameLayout layout = new FrameLayout(context);
            convertView = layout;
            layout.setForegroundGravity(Gravity.CENTER);
            ProgressBar pb = new ProgressBar(context);
            layout.addView(pb);
        }
        return convertView;
    }

    protected abstract void bindViewHolder(H holder, T item);

    protected abstract H createViewHolder(int position, View convertView, ViewGroup parent);
}
