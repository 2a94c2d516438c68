/*
 * Shows a bitmap downloaded from a URL and falls back to a placeholder when the download fails.
 * loadImage hands the request to ThreadUtils.execute, and HttpClient.get fetches the bytes there.
 * The decoded bitmap is posted through ViewUtils.runOnMainThread, where setBitmap and the listener
 * run. Placeholders and the listener are read when a result arrives, so they should be set before
 * loadImage.
 */
package com.elravo.adn.huichuan.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elravo.adn.huichuan.utils.http.HttpCallback;
import com.elravo.adn.huichuan.utils.http.HttpClient;
import com.elravo.adn.huichuan.utils.ThreadUtils;
import com.elravo.adn.huichuan.utils.ViewUtils;

/**
 * 支持从指定地址下载图片的图片控件
 */
public class HCNetImageView extends ImageView {

    /**
     * Checked before placeholderBitmap in showPlaceholder whenever it is greater than zero; the
     * default 0 counts as unset.
     */
    private int placeholderResId;
    private Bitmap placeholderBitmap;
    private LoadCompleteListener loadCompleteListener;


    public HCNetImageView(Context context) {
        super(context);
    }

    public HCNetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap at once and also keeps it for showPlaceholder to use after a failed or
     * empty load.
     */
    public void setPlaceHolderImage(Bitmap bitmap) {
        placeholderBitmap = bitmap;
        setBitmap(placeholderBitmap);
    }

    public void setPlaceHolderImage(int resId) {
        placeholderResId = resId;
        setImageResource(placeholderResId);
    }

    public void setNetImageLoaderListener(LoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    public final void loadImage(final String url) {
        // A null or empty url skips the request and goes straight to the placeholder path, which
        // also reports onComplete(false, null).
        if(TextUtils.isEmpty(url)) {
            showPlaceholder();
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                HttpClient.get(url, new HttpCallback() {
                    @Override
                    public final void onSuccess(byte[] bytes) {
                        final Bitmap bitmap = ViewUtils.decodeBitmap(bytes);
                        // Bytes that decode to no usable bitmap return here, so the view keeps its
                        // current image and the listener is not called for this request.
                        if(bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        ViewUtils.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                setBitmap(bitmap);
                                if (loadCompleteListener != null) {
                                    loadCompleteListener.onComplete(true, bitmap);
                                }
                            }
                        });
                    }

                    @Override
                    public final void onFailure(Throwable throwable, String string) {
                        // A failed request takes the same placeholder path as an empty url.
                        showPlaceholder();
                    }
                });
            }
        });
    }

    private void showPlaceholder() {
        ViewUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // Checks run in order: resource id, then bitmap, else the view is hidden with
                // GONE. For example, with resId 0 and no bitmap set, a failed load hides the view.
                if(placeholderResId > 0) {
                    setImageResource(placeholderResId);
                } else if(placeholderBitmap != null) {
                    setBitmap(placeholderBitmap);
                } else {
                    setVisibility(View.GONE);
                }
                if(loadCompleteListener != null) {
                    loadCompleteListener.onComplete(false, null);
                }
            }
        });
    }

    protected void setBitmap(@NonNull Bitmap bitmap) {
        // Passing the view's resources lets the drawable take its target density from the display.
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public interface LoadCompleteListener {
        /**
         * Both the success and the placeholder paths invoke this through runOnMainThread; loaded
         * is true only when a decoded bitmap is passed.
         */
        @UiThread
        void onComplete(boolean loaded, Bitmap bitmap);
    }
}
