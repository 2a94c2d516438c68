package com.oz.sdk.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    public static void loadFileImage(Context context, ImageView view, File file, RequestOptions options) {
        // Glide ties each load to the lifecycle of the given context.
        Glide.with(context).load(file).apply(options).into(view);
    }

    public static void loadResourceImage(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadUrlImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }
}
