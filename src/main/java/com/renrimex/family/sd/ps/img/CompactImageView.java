/*
 * ImageView that loads its picture through the shared ImageLoader and can also play an animated
 * Movie, which it draws itself on a software layer. Every loadUrl variant ends in loadUrlFull,
 * which stores the request; the first layout pass runs the load, and after that a call loads at
 * once. Results arrive through applyBitmap or setGifSource, and the mark methods track load state
 * and notify an optional ImageLoadListener. While a movie is set, measuring, layout and drawing
 * scale it, and each drawn frame posts the next one while the view is visible and not paused.
 */
package com.renrimex.family.sd.ps.img;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renrimex.family.ad.LogUtils;

import java.io.FileInputStream;

public class CompactImageView extends ImageView {
    public interface ImageLoadListener {
        void onImageReady();
        void loadFail();
    }

    private String url;
    private int sampleSize = DEFAULT_SAMPLE_SIZE;
    private int defaultImageResId;
    private boolean loading = false;
    private boolean loaded = false;
    private boolean loadFailed = false;
    private ImageLoadListener loadListener;
    private ImageRequest.SourceType sourceType;
    private ImageLoader imageLoader;
    private ImageRequest.ResultCallback shape;

    private int roundPixels = 5;
    private boolean fadeIn = false;
    private int sourceWidth = 0;
    private int sourceHeight = 0;

    private int reqSize = 0;//0:default, 1:small, 2:mediaum, 3:large
    /**
     * Cleared by the first onLayout, which then runs the deferred load; until then
     * loadImage(false) returns early.
     */
    private boolean needLayout = true;

    public CompactImageView(Context context) {
        super(context);
        init();
    }

    public CompactImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }


    private volatile boolean paused = false;
    /**
     * Playback position in milliseconds, from 0 to duration-1, kept while paused so resumeMovie
     * can continue from it.
     */
    private int movieTime;
    private boolean visible = true;
    private Movie movie;
    private int scaledWidth;
    private int scaledHeight;
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    /**
     * Uptime taken as movie position zero; 0 means playback has not started.
     */
    private long startTime;

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Pausing and dropping the movie ends the redraw loop, and paused is reset so a movie set
     * later plays again.
     */
    protected void onDetachedFromWindow() {
        pauseMovie();
        movie = null;
        paused = false;
        super.onDetachedFromWindow();
    }

    /**
     * When playing, each frame advances the time, draws and posts the next frame; when paused it
     * redraws the frozen frame and schedules nothing.
     */
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }

        if (!paused) {
            updateMovieTime();
            drawMovie(canvas);
            scheduleRedraw();
        } else {
            drawMovie(canvas);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (movie != null) {
            offsetX = (getWidth() - scaledWidth) / 2.0f;
            offsetY = (getHeight() - scaledHeight) / 2.0f;
            visible = getVisibility() == View.VISIBLE;
            scheduleRedraw();
        }

        // This runs the load deferred by loadUrlFull; passing true also keeps an empty URL from
        // replacing the current image with the default.
        if (needLayout) {
            needLayout = false;
            loadImage(true);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int movieWidth = movie.width();
        final int movieHeight = movie.height();

        float scaleW = 1.0f;
        float scaleH = 1.0f;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            scaleW = (float) movieWidth / (float) maximumWidth;
            LogUtils.log("on Measure movie width = " + movieWidth + " max width===>" + maximumWidth + " scale width==>" + scaleW);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            final int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
            scaleH = (float) movieHeight / (float) maximumHeight;
            LogUtils.log("on Measure movie height = " + movieHeight + " max height===>" + maximumHeight + " scale height==>" + scaleH);
        }

        // Inverting gives available/movie: a 200x100 movie in a 400x400 spec gives scaleW 2 and
        // scaleH 4.
        scaleW = 1 / scaleW;
        scaleH = 1 / scaleH;

        final ScaleType scaleType = getScaleType();
        // FIT_XY stretches each axis apart; other scale types use the smaller factor on both axes
        // to keep the aspect ratio, so the example scales by 2 to 400x200.
        if (scaleType == ScaleType.FIT_XY) {
            scaleX = scaleW;
            scaleY = scaleH;
        } else {
            scaleX = Math.min(scaleW, scaleH);
            scaleY = Math.min(scaleW, scaleH);
        }

        scaledWidth = (int) (movieWidth * scaleX);
        scaledHeight = (int) (movieHeight * scaleY);
        // getWidth and getHeight still hold the previous layout here; onLayout recomputes the
        // offsets once the new size is known.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;


        setMeasuredDimension(scaledWidth, scaledHeight);

        LogUtils.log("on Measure w = " + movieWidth + " h = " + movieHeight + " mw = " + scaledWidth + " mh = " + scaledHeight);
    }

    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    /**
     * Canvas scaling also scales draw coordinates, so the offsets are divided by the factors to
     * place the movie at offsetX/offsetY in view pixels.
     */
    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
        canvas.restore();
    }

    /**
     * isNeedLayout is true only from onLayout; an empty URL shows the default image only on direct
     * calls, and loader exceptions are logged, not thrown.
     */
    private void loadImage(boolean isNeedLayout) {
        if (!isNeedLayout && needLayout) {
            LogUtils.log("loadImageForMe isNeedLayout return");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (!isNeedLayout) {
                showDefaultImage();
            }
            return;
        }

        try {
            imageLoader.loadImage(this, url, sourceType, shape, sampleSize, reqSize);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    private void init() {
        imageLoader = ImageLoader.getInstance();
        setSoftwareLayer();
    }

    /**
     * Returning without a movie or while invisible is what stops the frame loop; from API 16 the
     * redraw follows the next animation frame.
     */
    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        if (movie == null) {
            return;
        }

        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    @SuppressLint("NewApi")
    private void setSoftwareLayer() {
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Example: startTime 1000, now 3500 and duration 1000 give movieTime 2500 % 1000 = 500; a zero
     * duration becomes 1 so the modulo never divides by zero, pinning time at 0.
     */
    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        int dur = movie.duration();
        if (dur == 0) {
            dur = 1;
        }

        movieTime = (int) ((now - startTime) % dur);
    }

    // Opens the stream of the URL already set on this view; the argument is not used
    public FileInputStream openImageStream(String url) {
        if (TextUtils.isEmpty(this.url))
            return null;

        FileInputStream fis;
        try {
            fis = imageLoader.getZipInputStream(this.url);
        } catch (Exception e) {
            LogUtils.log(e);
            return null;
        }

        return fis;
    }

    /**
     * Clearing the movie sends onDraw and onMeasure back to plain ImageView behaviour. The
     * recorded source size is that of the reshaped bitmap, and a null bitmap keeps the previous
     * size.
     */
    protected void applyBitmap(Bitmap bitmap, ImageRequest.ResultCallback type) {
        movie = null;

        if (type == ImageRequest.ResultCallback.ROUND) {
            bitmap = BitmapDecoder.toRound(bitmap);
        } else if (type == ImageRequest.ResultCallback.ROUND_CORNER) {
            bitmap = BitmapDecoder.toRoundCorner(bitmap, roundPixels);
        }

        // Fades from transparent to the bitmap over 400 ms.
        if (fadeIn) {
            BitmapDrawable bdrawable = new BitmapDrawable(getContext().getResources(), bitmap);

            final TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), bdrawable   //最后显示
            });
            setImageDrawable(transition);
            transition.startTransition(400);
        } else {
            setImageBitmap(bitmap);
        }

        if (bitmap != null)
            sourceWidth = bitmap.getWidth();

        if (bitmap != null)
            sourceHeight = bitmap.getHeight();
    }

    public void loadUrl(String url, int sampleSize) {
        loadUrlFull(url, ImageRequest.SourceType.NET, ImageRequest.ResultCallback.NORMAL, sampleSize, 0);
    }

    public void loadUrlWithSize(String url, int sampleSize, int size) {
        loadUrlFull(url, ImageRequest.SourceType.NET, ImageRequest.ResultCallback.NORMAL, sampleSize, size);
    }

    public void loadUrlFromSource(String url, ImageRequest.SourceType st) {
        loadUrlWithShape(url, st, ImageRequest.ResultCallback.NORMAL);
    }

    public void loadUrlWithShape(String url, ImageRequest.SourceType st, ImageRequest.ResultCallback shape) {
        loadUrlFull(url, st, shape, 1, 0);
    }

    /**
     * An empty URL is ignored and the previous request stays; otherwise every parameter goes into
     * a field first, because the deferred load in onLayout reads them from there.
     */
    public void loadUrlFull(String url, ImageRequest.SourceType st, ImageRequest.ResultCallback type, int sampleSize, int reqSize) {
        if (TextUtils.isEmpty(url))
            return;

        this.sampleSize = sampleSize;
        this.reqSize = reqSize;
        this.url = url;
        sourceType = st;
        shape = type;

        loadImage(false);
    }

    public void loadUrlWithShapeSize(String url, ImageRequest.ResultCallback type, int sampleSize) {
        loadUrlFull(url, ImageRequest.SourceType.NET, type, sampleSize, 0);
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return !paused;
    }

    public void pauseMovie() {
        if (movie != null && !paused) {
            paused = true;
            invalidate();
        }
    }

    public void resumeMovie() {
        if (movie != null && paused) {
            paused = false;
            // Backdates startTime so updateMovieTime returns the paused position: paused at 500 ms
            // and resumed at uptime 9000 gives startTime 8500.
            startTime = SystemClock.uptimeMillis() - movieTime;
            invalidate();
        }
    }

    void showDefaultImage() {
        LogUtils.log("setDefaultImageOrNull");
        try {
            // A resource id of 0 means none was set, so the image is cleared instead.
            if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageBitmap(null);
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * The three mark methods set all flags together, so after any of them exactly one of loading,
     * loaded and failed is true.
     */
    protected void markLoading() {
        loading = true;
        loaded = false;
        loadFailed = false;
    }

    protected void markLoadFailed() {
        loading = false;
        loaded = false;
        loadFailed = true;

        if (loadListener != null)
            loadListener.loadFail();
    }

    public boolean getIsLoad() {
        return loaded;
    }

    public boolean getIsLoadFail() {
        return loadFailed;
    }

    public boolean getIsLoading() {
        return loading;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    protected void markLoaded() {
        loading = false;
        loaded = true;
        loadFailed = false;

        if (loadListener != null)
            loadListener.onImageReady();
    }

    public void setDefaultImageResId(int resId) {
        this.defaultImageResId = resId;
    }

    public void setFadeInBitmap(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * requestLayout forces a new measure so the view takes the scaled movie size.
     */
    protected void setGifSource(Movie movie) {
        this.movie = movie;
        if (this.movie != null)
            sourceWidth = this.movie.width();

        if (this.movie != null)
            sourceHeight = this.movie.height();

        requestLayout();
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.loadListener = listener;
    }

    public void setImageUrl(String url) {
        loadUrlFromSource(url, ImageRequest.SourceType.NET);
    }

    public void setRoundPixels(int roundPixels) {
        this.roundPixels = roundPixels;

    }

    private static final int DEFAULT_SAMPLE_SIZE = 1;
}
