package com.uc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oz.news.R;

/**
 * The row view of a news item: one layout per category (0 an ad slot, 8 a UC ad, else an
 * article). A row hides the image slots its item has no url for, so one layout serves every style.
 */
public class NewsItemFactory {

    /**
     * styleType does not pick the layout; only category does, and any category other than 0 and 8
     * gets the article row.
     */
    public static View getNewsItem(ViewGroup parent, int category, int styleType) {
        int layout;
        if (category == 0) {
            layout = R.layout.news_item_ad_slot;
        } else if (category == 8) {
            layout = R.layout.news_item_uc_ad;
        } else {
            layout = R.layout.news_item_article;
        }
        // The row is not attached to parent, because the RecyclerView adds it itself; parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
