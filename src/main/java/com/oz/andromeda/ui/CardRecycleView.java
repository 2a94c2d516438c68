package com.oz.andromeda.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list of cards. Each card inflates its own layout; binding hands the view to the card
 * (onViewClicked) with the view's tag set to its position.
 */
public class CardRecycleView extends RecyclerView {

    public CardRecycleView(Context context) {
        super(context);
    }

    public CardRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardAdapter newAdapter() {
        return new CardAdapter();
    }

    public static class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SelectionItem> items = new ArrayList<>();

        /**
         * With notify false the item is added silently, so a later notifyDataSetChanged or
         * setAdapter has to show it.
         */
        public void insertItem(SelectionItem item, boolean notify) {
            items.add(item);
            if (notify) {
                notifyItemInserted(items.size() - 1);
            }
        }

        public void addItem(SelectionItem item) {
            insertItem(item, true);
        }

        public void removeItem(int position) {
            if (position >= 0 && position < items.size()) {
                // Calling initView on removal lets the card go of its events, as
                // onDetachedFromRecyclerView does for all cards. Out-of-range positions are
                // ignored.
                items.remove(position).item.initView();
                notifyDataSetChanged();
            }
        }

        public SelectionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id doubles as the view type, so onCreateViewHolder can inflate it
            // directly. Cards with the same layout share recycled views.
            return items.get(position).layoutId;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The card reads its position from this tag, so the tag must be set before
            // onViewClicked.
            holder.itemView.setTag(position);
            items.get(position).item.onViewClicked(holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The list is gone: each card lets go of its events.
         */
        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            for (SelectionItem item : items) {
                item.item.initView();
            }
        }
    }
}
