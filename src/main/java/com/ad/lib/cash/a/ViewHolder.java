package com.ad.lib.cash.a;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps one inflated row and caches its child views by id. The holder is stored as the root view's
 * tag so a recycled row gives back the same holder.
 */
public class ViewHolder {
    private final SparseArray<View> views;
    private      View               itemView;
    private final Context context;
    private int position;
    Object data;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // obtain() reads this tag back when the row is recycled. Replacing the tag breaks that
        // cast.
        itemView.setTag(this);
    }

    /**
     * A non-null convertView must have been inflated by this class; otherwise the tag cast throws
     * ClassCastException. Only the position is refreshed on reuse, so context and layoutId come
     * from the first inflation.
     */
    static ViewHolder obtain(Context context, View convertView,
                             ViewGroup parent, int layoutId, int position)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param text   The text to put in the text view.
     * @return This holder for chaining.
     */
    public ViewHolder setText2(int viewId, CharSequence text)
    {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Will set the resource of a ImageView.
     *
     * @param viewId     The view id.
     * @param resourceId The image resource id.
     * @return This holder for chaining.
     */
    public ViewHolder setImageResource2(int viewId, int resourceId)
    {
        ImageView view = findViewById(viewId);
        view.setImageResource(resourceId);
        return this;
    }


    /**
     * Will set click listener of a view.
     *
     * @param viewId        The view id.
     * @param clickListener The click listener;
     * @return This holder for chaining.
     */
    public ViewHolder setOnClickListener2(int viewId, View.OnClickListener clickListener)
    {
        View view = findViewById(viewId);
        view.setOnClickListener(clickListener);
        return this;
    }

    public View getRootView()
    {
        return itemView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id)
    {
        // Each id is searched in the tree once; later calls hit the SparseArray.
        View view = views.get(id);
        if(view == null){
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
