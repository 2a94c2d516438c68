/*
 * Adds item clicks and scroll-edge callbacks to a RecyclerView. setOnItemClick builds one shared
 * View.OnClickListener that maps the clicked row to its adapter position; it is handed to the
 * BaseItemAdapter and attached to each row in onBindViewHolder. setOnScrollToEndListener installs
 * one scroll listener that records the last scroll direction and, when scrolling stops, asks
 * dispatchScrollEdge whether the first or last item is showing. Both user callbacks are read from
 * fields at event time, so replacing one needs no new wiring.
 */
package com.oz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ExRecyclerView extends RecyclerView {
    public interface OnItemClickListener {
        /**
         * item单击事件
         *
         * @param position 点击位置
         * @param parent   父级容器
         * @param adapter  当前adapter
         */
        void onItemClick(int position, RecyclerView parent, Adapter adapter);
    }

    /**
     * A subclass that overrides onBindViewHolder without calling super leaves its rows without the
     * click listener.
     */
    public abstract static class BaseItemAdapter<VH extends ViewHolder> extends Adapter<VH> {
        private int               layoutResId;
        private List              items;
        protected Context         context;
        private   OnClickListener itemClickListener;

        public BaseItemAdapter() {
        }

        public BaseItemAdapter(Context context, @LayoutRes int layoutResId, List items) {
            this.context = context;
            this.layoutResId = layoutResId;
            this.items = items;
        }

        /**
         * Private, yet ExRecyclerView can call it because a nested class shares private access
         * with its outer class.
         */
        private void setItemClickListener(OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With the no-argument constructor both values are unset, so this returns null;
            // otherwise the row is inflated against parent without attaching it.
            if (context == null || layoutResId <= 0) return null;
            View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            return createViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // The tag holds the position at bind time; the click listener asks the list for the
            // current one, as range inserts and removes move rows without rebinding them.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns null unless a subclass overrides it to wrap the inflated row.
         */
        protected VH createViewHolder(View view) {
            return null;
        }
    }

    public interface OnScrollToEndListener {
        /**
         * 滚动到顶部
         */
        void onScrollToStart();

        /**
         * 滚动到底部
         */
        void onScrollToEnd();


    }

    private OnItemClickListener      onItemClickListener;
    private OnScrollToEndListener    scrollToEndListener;
    private View.OnClickListener     itemClickListener;
    private RecyclerView.OnScrollListener scrollListener;

    public ExRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ExRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An overload of RecyclerView.setAdapter(Adapter), chosen only when the argument's static type
     * is BaseItemAdapter; it passes on the current click listener, possibly null, before
     * attaching.
     */
    public void setAdapter(@Nullable BaseItemAdapter adapter) {
        if (adapter != null)
            adapter.setItemClickListener(itemClickListener);
        super.setAdapter(adapter);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (listener == null) {
            itemClickListener = null;
        } else if (itemClickListener == null) {
            itemClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Can be RecyclerView.NO_POSITION (-1) when the clicked view is no longer
                        // tied to an adapter row.
                        int position = getChildAdapterPosition(v);
                        onItemClickListener.onItemClick(position, ExRecyclerView.this, getAdapter());
                    }
                }
            };
        }

        // Assumes any adapter already set is a BaseItemAdapter; rebinding every row moves the new
        // listener onto rows already on screen.
        BaseItemAdapter adapter = (BaseItemAdapter) getAdapter();
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        }

    }

    public void setOnScrollToEndListener(OnScrollToEndListener listener) {
        this.scrollToEndListener = listener;
        // Dropping the scroll listener means a later non-null call builds a fresh one with
        // scrollingDown back at false.
        if (listener == null) {
            removeOnScrollListener(scrollListener);
            scrollListener = null;
        } else if (scrollListener == null) {
            scrollListener = new OnScrollListener() {
                private boolean scrollingDown;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    dispatchScrollEdge(scrollingDown, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Holds the sign of the latest dy; zero counts as downward, and before any
                    // onScrolled call it is false, so the start check runs.
                    scrollingDown = dy >= 0;
                }
            };
            addOnScrollListener(scrollListener);
        }
    }

    /**
     * Acts only on a change to idle. Positions come only from a LinearLayoutManager or a subclass;
     * with another manager itemPosition stays -1, so the start check never passes.
     */
    private void dispatchScrollEdge(boolean scrollingDown, int newState) {
        if (scrollToEndListener != null && newState == SCROLL_STATE_IDLE) {
            int itemPosition = -1;

            if (scrollingDown) {
                LayoutManager layoutManager = getLayoutManager();
                if (null == layoutManager) {
                    Log.e("ExRecycleView", "onScrollStateChanged: layoutManager is null");
                    return;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    itemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                int totalCount = layoutManager.getItemCount();
                // With 20 items the end fires when the last visible position is 19; with no items,
                // -1 equals 0 - 1, so it fires as well.
                if (itemPosition == totalCount - 1) {

                    scrollToEndListener.onScrollToEnd();
                }
            } else {
                LayoutManager layoutManager = getLayoutManager();
                if (null == layoutManager) {
                    Log.e("ExRecycleView", "onScrollStateChanged: layoutManager is null");
                    return;
                }
                if (layoutManager instanceof LinearLayoutManager) {
                    itemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                if (itemPosition == 0) {
                    scrollToEndListener.onScrollToStart();
                }
            }
        }
    }
}
