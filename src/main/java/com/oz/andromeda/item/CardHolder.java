/*
 * Caches the views of a junk-file card and of its file rows, looked up once by id from the
 * inflated layouts so binding code can reuse them.
 */
package com.oz.andromeda.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oz.andromeda.R;

public class CardHolder {
    public View view;
    public TextView nameText;
    public Button cleanButton;
    /**
     * Not set by the constructor; it stays null until the caller fills it with one FileHolder per
     * row.
     */
    public FileHolder[] items;
    public TextView sizeText;

    public static class FileHolder {
        public View view;
        public ImageView icon;
        public TextView nameText;
        public TextView durationText;
        public TextView countText;

        /**
         * Any of these ids missing from the row layout leaves its field null.
         */
        public FileHolder(View view) {
            this.view = view;
            this.icon = view.findViewById(R.id.image);
            this.nameText = view.findViewById(R.id.name);
            this.durationText = view.findViewById(R.id.duration);
            this.countText = view.findViewById(R.id.count);
        }
    }

    public CardHolder(View view) {
        this.view = view;
        this.nameText = view.findViewById(R.id.card_name);
        this.cleanButton = view.findViewById(R.id.clean);
        this.sizeText = view.findViewById(R.id.junk_file_size);
    }
}
