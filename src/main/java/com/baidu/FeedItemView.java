package com.baidu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobads.sdk.api.IBasicCPUData;

/**
 * The row of one Baidu feed item: its title, its source and text, and its picture when it has one.
 */
public class FeedItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView infoView;
    private final ImageView imageView;

    public FeedItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding and the 360 image height are in pixels, not dp.
        setPadding(24, 16, 24, 16);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff222222);
        infoView = new TextView(context);
        infoView.setTextSize(12);
        infoView.setTextColor(0xff888888);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(titleView);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 360));
        addView(infoView);
    }

    public void bind(IBasicCPUData data, AQuery query) {
        titleView.setText(data.getTitle());
        String author = data.getAuthor();
        String desc = data.getDesc();
        // Author and text are joined by two spaces, e.g. "A" and "B" give "A  B". When one is
        // empty, only the other shows.
        infoView.setText(TextUtils.isEmpty(author) ? desc : TextUtils.isEmpty(desc) ? author : author + "  " + desc);
        // The full image is preferred and the thumbnail is the fallback. With neither, the picture
        // is hidden.
        String image = !TextUtils.isEmpty(data.getImage()) ? data.getImage() : data.getThumbUrl();
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            // Made visible again because the row may have been bound before to an item without a
            // picture.
            imageView.setVisibility(View.VISIBLE);
            query.id(imageView).image(image);
        }
    }
}
