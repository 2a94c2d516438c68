/*
 * Feeds a RecyclerView a flat list built from date groups: each group takes one header position
 * showing its date, followed by one position per photo. setGroups fills in each group's date text
 * and caches the total count. Binding, view type and item lookup each work out a position's group
 * and index by walking the groups in order. Photo cells are square thumbnails loaded with Glide,
 * and clicks on a cell or on its select icon go to the listener that was handed to the holder when
 * it was created.
 */
package com.oz.andromeda.ui.similar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oz.andromeda.R;
import com.oz.andromeda.ui.similar.model.PhotoGroup;
import com.oz.andromeda.ui.similar.model.PhotoItem;
import com.oz.andromeda.ui.similar.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cached total of header and photo positions, refreshed only by setGroups; assigning the
     * public groups field directly leaves it stale.
     */
    private int itemCount;
    private PhotoItemClickListener listener;
    private final int thumbSize;
    public List<PhotoGroup> groups = new ArrayList<>();
    private Context context;
    public PhotoGridAdapter(Context context) {
        this.context=context;
        // Side of each square photo cell, a quarter of the screen width, e.g. 1080 px gives 270
        // px.
        thumbSize = DisplayUtils.getScreenWidth(context)/4;
    }

    public void setGroups(List<PhotoGroup> groups) {
        for(PhotoGroup g:groups){
            // Each group needs at least one item, because its date comes from the first item's
            // time; multiplying by 1000L makes the product a long, so large times do not overflow
            // int.
            g.date= DisplayUtils.formatDate(context,g.getItems().get(0).time*1000L);
        }
        this.groups = groups;
        updateItemCount();
    }
    private void updateItemCount() {
        int count = 0;
        for (PhotoGroup group : groups) {
            // One slot for the header plus one per photo, e.g. groups of 2 and 3 photos give 3 + 4
            // = 7.
            count+=1;
            count+=group.getItems().size();
        }

        this.itemCount=count;
    }
    /**
     * Holders capture the listener when they are created, so this must be called before the list
     * first creates its views.
     */
    public void setListener(PhotoItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View view;
        switch (viewType){
            // View type 0 is a header and 1 is a photo, matching getViewType; any other type
            // returns null.
            case 0:
                view=LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_header_item,parent,false);
                holder= new HeaderViewHolder(view);
                break;
            case 1:
                view= LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item_similar_layout,parent,false);
                holder= new PhotoViewHolder(view,listener);
                ViewGroup.LayoutParams params=view.getLayoutParams();
                // Forces the photo cell to be a thumbSize square regardless of the layout's own
                // size.
                params.width=params.height=thumbSize;
                view.setLayoutParams(params);
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(holder);
        int groupIndex = 0;
        int itemIndex = 0;
        int offset = 0;

        // With groups of 2 and 3 photos, position 4 passes group 0 (offset ends at 3), then skips
        // header 3 and gives itemIndex 0 in group 1.
        for (PhotoGroup group : groups) {
            // Is this a header?
            if (position == offset) {
                bindHeader((HeaderViewHolder) holder, groupIndex);
                return;
            }
            offset++;
            // Image?
            itemIndex = position - offset;
            if (itemIndex < group.getItems().size()) {
                bindPhoto((PhotoViewHolder) holder, groupIndex, itemIndex);
                return;
            }
            offset += group.getItems().size();
            groupIndex++;
        }
    }
    /**
     * Subtracts each group's header-plus-photos size until the running value drops below zero,
     * e.g. sizes 3 and 4 put position 5 in group 1 (5-3=2, then 2-4=-2); past the end it returns
     * -1.
     */
    public int findGroupIndex(int offset) {
        for (int g = 0, k = groups.size(); g < k; ++g) {
            offset -= getGroupSize(g);
            if (offset < 0) {
                return g;
            }
        }
        return -1;
    }
    /**
     * Returns null for header positions and for positions past the end, so callers can pass any
     * adapter position.
     */
    public PhotoItem getItem(int position) {
        final int groupIndex = findGroupIndex(position);
        if (groupIndex == -1) {
            return null;
        }
        final int itemIndex = findItemIndex(groupIndex, position);
        if (itemIndex == -1) {
            return null;
        }
        return groups.get(groupIndex).getItems().get(itemIndex);
    }
    public int findItemIndex(int groupIndex, int offset) {
        int firstIndexInGroup;
        if (groupIndex >= groups.size()) {
            return -1;
        }

        // Despite its name, this holds the position just after the group's last photo, e.g. 7 for
        // group 1 when the sizes are 3 and 4.
        firstIndexInGroup = countItemsInRange(0, groupIndex + 1);
        final int endIndex = firstIndexInGroup - offset;
        // Counting back from the group's end: position 5 gives 7-5=2 and 3-2=1, the second photo,
        // while the header position 3 gives 3-4=-1, which is rejected.
        final int itemIndex = groups.get(groupIndex).getItems().size() - endIndex;
        if (itemIndex >= 0) {
            return itemIndex;
        }
        return -1;
    }
    public int countItemsInRange(final int startGroupIndex, final int count) {
        int result = 0;
        // Sums at most count groups from startGroupIndex, stopping early at the last group.
        for (int g = startGroupIndex, k = groups.size(); g < k && g < startGroupIndex + count; ++g) {
            result += getGroupSize(g);
        }

        return result;
    }
    public int getGroupSize(int groupIndex) {
        if (groupIndex >= groups.size()) {
            return 0;
        }
        int size = 0;

        size += 1; // this is the header
        size += groups.get(groupIndex).getItems().size(); // these are images

        return size;
    }
    @Override
    public int getItemCount() {
        return itemCount;

    }
    @Override
    public int getItemViewType(int position) {
        // Walks the groups on every call, so the cost grows with the number of groups.
        return getViewType(position);
    }
    /**
     * Binds the header for a section.
     * <p/>
     * Override to set your own custom view types.
     *
     * @param holder the header view holder
     * @param section the current section
     */
    void bindHeader(HeaderViewHolder holder, int section) {
        PhotoGroup date=groups.get(section);
        // The text was prepared in setGroups, so binding does no date formatting.
        holder.dateText.setText(date.date);
    }

    /**
     * Binds an image.
     * <p/>
     * Override to set your own custom view types.
     *
     * @param photoHolder the photo view holder
     * @param groupIndex the current section
     * @param photoIndex the current index within the section
     */
    void bindPhoto(PhotoViewHolder photoHolder, int groupIndex, int photoIndex) {
        PhotoItem item = groups.get(groupIndex).getItems().get(photoIndex);
        // Restores the selection state on every bind, because recycled holders still show the
        // previous photo's state.
        photoHolder.setChecked(item.selected);
        Glide.with(context)
                .load(new File(item.path))
                .thumbnail(0.1f)
                .into(photoHolder.photo);
    }
    public int getViewType(int offset) {
        int currentOffset = 0;

        for (PhotoGroup group : groups) {

            // Is this a header?
            if (offset == currentOffset) {
                return 0;
            }
            currentOffset ++;

            // Image?
            if (offset == currentOffset) {
                return 1;
            }
            currentOffset += group.getItems().size();
            if (offset < currentOffset) {
                return 1;
            }
        }
        // Reached for any position at or beyond the total count.
        throw new IllegalStateException("Could not find item getItemType for item position " + offset);

    }

    /**
     * Flipping the flag alone would not update the screen; notifyItemChanged triggers a rebind,
     * which calls setChecked with the new state.
     */
    public void toggleSelected(int position) {
        if (groups == null || groups.isEmpty()) {
            return;
        }


        final PhotoItem item = getItem(position);

        if (item != null) {
            item.selected=!item.selected;
            notifyItemChanged(position);
        }
    }
    /**
     * Callbacks for clicks on a photo and on its selection icon.
     */
    public interface PhotoItemClickListener {
        public void onItemClick(View view, int position);
        public void onItemSelect(View view,int position);
    }

    /**
     * The type Header view holder.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Date text.
         */
        public TextView dateText;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateText= itemView.findViewById(R.id.tv_date);
        }
    }
    /**
     * The type Photo view holder.
     */
    protected class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The Photo.
         */
        public ImageView photo;
        /**
         * The Select icon.
         */
        public ImageView selectIcon;
        private PhotoItemClickListener listener;
        public PhotoViewHolder(View itemView, PhotoItemClickListener listener) {
            super(itemView);
            photo=itemView.findViewById(R.id.content);
            selectIcon=itemView.findViewById(R.id.item_selected);
            selectIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
            this.listener=listener;
        }

        @Override
        public void onClick(View view) {
            if ( listener != null ) {
                // Clicks on items without an adapter position are ignored
                if ( getAdapterPosition() != RecyclerView.NO_POSITION ) {
                    // The icon and the whole cell share this handler, so the id of the clicked
                    // view decides which callback runs.
                    if ( view.getId() == R.id.item_selected ) {
                        listener.onItemSelect(view, getAdapterPosition());
                    } else {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            }
        }

        /**
         * Sets checked.
         *
         * @param checked the checked
         */
        public void setChecked(boolean checked) {
            selectIcon.setSelected(checked);
            // The icon is made visible on every bind; only its selected state changes.
            selectIcon.setVisibility(View.VISIBLE);
        }

    }
}
