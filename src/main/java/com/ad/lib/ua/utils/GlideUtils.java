/*
 * Static helpers that load an image from a URL string or a drawable resource id into an ImageView
 * through Glide, keeping no state between calls. Most helpers build a fresh RequestOptions and set
 * a fixed mix of values on it: a DiskCacheStrategy constant, a loading resource id, a Priority, or
 * a RoundedCorners or CircleCrop transformation. They then chain the source, the options and the
 * target view on a request started from the given context. Only the two plain load methods check
 * arguments for null. The last two helpers act on Glide.a(context) instead of starting a request.
 */
package com.ad.lib.ua.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载库
 */
public class GlideUtils {


    //***************默认加载图片

    /**
     * 通过图片url加载图片
     */
    public static void load(Context context, String url, ImageView imageView) {
        // Either null check ends the call before any request is built, so nothing loads and no
        // error is raised.
        if (context == null) {
            return;
        }
        if (imageView == null) {
            return;
        }

        Glide.b(context).a(url).a(imageView);
    }

    /**
     * 通过加载本地图片
     */
    public static void load(Context context, int resourceId, ImageView imageView) {
        // Only the view is checked here; the context goes to Glide as given.
        if (imageView == null) {
            return;
        }


        Glide.b(context).a(resourceId).a(imageView);
    }
    //*****************各种参数请求图片******************

    /**
     * 加载指定大小的图片
     */
    public static void loadSize(Context context, String url, int width, int height, ImageView imageView) {
        // A new RequestOptions per call keeps these settings from reaching any other request.
        RequestOptions option = new RequestOptions();
        option.b(width, height);
        option.b(false);
        option.a(DiskCacheStrategy.d);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载带占位图片
     */
    public static void loadLoding(Context context, String url, ImageView imageView, int loadingId) {
        RequestOptions option = new RequestOptions();
        // loadingId is given to the options through both a and b, as in loadRadius,
        // loadLocalRadius and loadLodingSize.
        option.a(loadingId);
        option.b(true);
        option.b(true);
        option.a(DiskCacheStrategy.d);
        option.b(loadingId);

        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRadius(Context context, String url, ImageView imageView, int loadingId) {
        RequestOptions option = new RequestOptions();
        option.a(loadingId);
        option.b(true);

        option.a(DiskCacheStrategy.d);
        option.b(loadingId);
        // RoundedCorners takes its radius in raw pixels, so this 5-pixel curve is a third of the
        // 15 used by loadLocalRadius and does not scale with screen density.
        option.a(new RoundedCorners(5));
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载本地圆角图片
     */
    public static void loadLocalRadius(Context context, int resourceId, ImageView imageView, int loadingId) {
        RequestOptions option = new RequestOptions();
        option.a(loadingId);
        option.b(true);
        option.b(true);
        option.a(DiskCacheStrategy.d);
        option.b(loadingId);
        option.a(new RoundedCorners(15));

        // The source is a resource id rather than a URL, so the image comes from the app's own
        // drawables.
        Glide.b(context).a(resourceId).a(option).a(imageView);
    }

    /**
     * 加载方形头像
     */
    public static void loadSquareAvatar(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        // No transformation is set, so the image keeps the shape the ImageView's scale type gives
        // it; loadCricleAvatar is the same request plus CircleCrop.
        option.b(false);
        option.a(DiskCacheStrategy.d);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    public static void loadCricleAvatar(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();

        option.b(false);

        option.a(DiskCacheStrategy.d);
        option.a(new CircleCrop());
        Glide.b(context).a(url).a(option).a(imageView);

    }

    /**
     * 加载指定大小并带占位的图片
     */
    public static void loadLodingSize(Context context, String url, int width, int height, ImageView imageView, int loadingId, int doorId) {
        RequestOptions option = new RequestOptions();
        option.b(width, height);
        option.b(false);
        option.a(DiskCacheStrategy.d);
        option.a(loadingId);
        option.b(loadingId);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载到内存缓存
     */
    public static void loadCache(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        option.b(true);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载指定级别
     */
    public static void loadPriority(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        // Apart from Priority.NORMAL, the options match loadSquareAvatar.
        option.a(Priority.NORMAL);
        option.b(false);
        option.a(DiskCacheStrategy.d);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载到磁盘
     */
    public static void loadDiskCache(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        // Only this helper passes DiskCacheStrategy.a; the others that set a strategy pass d.
        option.a(DiskCacheStrategy.a);
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载动画
     */
    public static void loadAnim(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        option.j();
        Glide.b(context).a(url).a(option).a(imageView);
    }

    /**
     * 加载缩略图
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {

        // No RequestOptions is built; the float 0.1f is the one value passed between the source
        // and the target view.
        Glide.b(context).a(url).a(0.1f).a(imageView);
    }

    /**
     * 加载裁剪图片
     */
    public static void loadCrop(Context context, String url, ImageView imageView) {
        RequestOptions option = new RequestOptions();
        option.g();
        Glide.b(context).a(url).a(option).a(imageView);
    }
    //*****************************辅助方法******************************

    /**
     * 清除硬盘缓存
     */
    public static void guideClearDiskCache(Context context) {
        // Both cache helpers start from Glide.a(context), while every loading helper starts from
        // Glide.b(context).
        Glide.a(context).f();
    }

    /**
     * 清除内存缓存
     */
    public static void guideClearMemory(Context context) {
        Glide.a(context).e();
    }
}
