/*
 * A live wallpaper service whose engine repaints its surface once each time it becomes visible.
 * The static isPreview flag picks the picture. When true, it is a bundled guide image stretched to
 * the screen size from AppSettings. When false, it is the device's current static wallpaper drawn
 * at the top-left corner. Both bitmaps are loaded lazily into service fields and reused by later
 * draws, and a fixed fill color is used whenever a bitmap could not be loaded. Nothing in this
 * class changes isPreview, so its value at the moment of becoming visible decides the picture.
 */
package com.oz.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.oz.sdk.settings.AppSettings;

public class wpservice extends WallpaperService {

    /**
     * Cached guide image. It stays null if loading fails, and the next visible event then tries
     * again.
     */
    private Bitmap liveBitmap;
    /**
     * Cached system wallpaper bitmap, loaded on the first non-preview draw and never reset in this
     * class, so later changes to the system wallpaper are not redrawn.
     */
    private Bitmap systemBitmap;

    /**
     * Static, so one value is shared by every engine this service creates.
     */
    public static boolean isPreview = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Realwpservice", "onCreate() called");
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        Log.d("Realwpservice", "onCreateEngine() called");
        return new LiveEngine();
    }

    class LiveEngine extends WallpaperService.Engine {
        LiveEngine() {
            super();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d("Realwpservice", "onVisibilityChanged() called with: visible = [" + visible + "]  isPreview=" + isPreview);
                // Hidden events draw nothing. Each visible event runs one lock, paint,
                // unlock-and-post cycle on the surface holder.
                if (visible) {
                    if (isPreview) {
                        Canvas canvas;
                        try {
                            // lockCanvas gives null when the surface is not ready. The method then
                            // returns without drawing, and nothing retries until the next
                            // visibility change.
                            canvas = getSurfaceHolder().lockCanvas();
                            if (canvas == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }

                        if (wpservice.this.liveBitmap == null) {
                            try {
                                Drawable drawable = wpservice.this.getResources().getDrawable(R.drawable.wallpaper_guide_bg);
                                if (drawable instanceof BitmapDrawable) {
                                    wpservice.this.liveBitmap = ((BitmapDrawable) drawable).getBitmap();
                                }
                            } catch (Exception e) {
                            }
                        }
                        try {
                            if (wpservice.this.liveBitmap != null) {
                                // The destination rectangle spans the whole screen, so the guide
                                // image is scaled to it whatever its own size.
                                RectF rectF = new RectF(0, 0, AppSettings.getInstance().getScreenWidth(), AppSettings.getInstance().getScreenHeight());
                                Paint paint = new Paint();
                                canvas.drawBitmap(wpservice.this.liveBitmap, null, rectF, paint);
                            } else {
                                canvas.drawColor(-16777216);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            // Posting hands the frame to the display and releases the lock. It
                            // runs even if drawing threw.
                            getSurfaceHolder().unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                        }
                    } else {
                        Canvas canvas;
                        try {
                            canvas = getSurfaceHolder().lockCanvas();
                            if (canvas == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    /* 获取当前系统壁纸 */
                        if (systemBitmap == null) {
                            try {
                                Drawable drawable = WallpaperManager.getInstance(wpservice.this.getApplicationContext()).getDrawable();
                                if (drawable instanceof BitmapDrawable) {
                                    systemBitmap = ((BitmapDrawable) drawable).getBitmap();
                                }
                            } catch (Exception e) {
                            }
                        }
                        try {
                            if (systemBitmap != null) {
                                // Drawn unscaled at the origin, so a wallpaper larger than the
                                // surface is cropped and a smaller one leaves the rest undrawn.
                                canvas.drawBitmap(systemBitmap, 0.0f, 0.0f, new Paint());
                            } else {
                                canvas.drawColor(-16777216);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            getSurfaceHolder().unlockCanvasAndPost(canvas);
                        } catch (Exception e) {

                        }
                    }
                }


        }
    }
}
