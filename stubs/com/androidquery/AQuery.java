// Stand-in for AQuery (com.androidquery, only ever a downloadable jar, served by no registry): the
// view-binding helper the news rows use, with the members they call; images are handed on to Glide.
package com.androidquery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AQuery {
    private final Context context;
    private View view;

    public AQuery(Context context) {
        this.context = context;
    }

    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    public AQuery image(String url) {
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into((ImageView) view);
        }
        return this;
    }
}
